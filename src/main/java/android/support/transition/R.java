package android.support.transition;

public final class R {
    public static final class id {
        public static final int blocking = 2131296307;
        public static final int chronometer = 2131296367;
        public static final int forever = 2131296410;
        public static final int icon = 2131296482;
        public static final int icon_group = 2131296483;
        public static final int info = 2131296493;
        public static final int italic = 2131296494;
        public static final int line1 = 2131296601;
        public static final int line3 = 2131296602;
        public static final int normal = 2131296651;
        public static final int notification_background = 2131296652;
        public static final int notification_main_column = 2131296653;
        public static final int notification_main_column_container = 2131296654;
        public static final int right_icon = 2131296690;
        public static final int right_side = 2131296692;
        public static final int tag_transition_group = 2131296741;
        public static final int text = 2131296742;
        public static final int text2 = 2131296743;
        public static final int time = 2131296752;
        public static final int title = 2131296754;
        public static final int parent_matrix = 2131296671;
        public static final int save_scale_type = 2131296698;
        public static final int save_non_transition_alpha = 2131296697;
        public static final int save_image_matrix = 2131296696;
        public static final int ghost_view = 2131296472;
        public static final int transition_current_scene = 2131296763;
        public static final int transition_position = 2131296765;
        public static final int transition_layout_save = 2131296764;
        public static final int transition_scene_layoutid_cache = 2131296766;
        public static final int transition_transform = 2131296767;
        public static final int action_container = 2131296284;
        public static final int action_divider = 2131296286;
        public static final int action_image = 2131296287;
        public static final int action_text = 2131296293;
        public static final int actions = 2131296294;
        public static final int async = 2131296303;
    }
}
