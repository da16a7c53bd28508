package com.dorlario.gulamchor;

public final class R {

    public static final class attr {
        public static final int cropImageStyle = 0x7f040074;
        public static final int coordinatorLayoutStyle = 0x7f04006f;
        public static final int font = 0x7f040098;
        public static final int fontProviderAuthority = 0x7f04009a;
        public static final int fontProviderCerts = 0x7f04009b;
        public static final int fontProviderFetchStrategy = 0x7f04009c;
        public static final int fontProviderFetchTimeout = 0x7f04009d;
        public static final int fontProviderPackage = 0x7f04009e;
        public static final int fontProviderQuery = 0x7f04009f;
        public static final int fontStyle = 0x7f0400a0;
        public static final int fontWeight = 0x7f0400a1;
        public static final int highlightColor = 0x7f0400a8;
        public static final int keylines = 0x7f0400be;
        public static final int layout_anchor = 0x7f0400c1;
        public static final int layout_anchorGravity = 0x7f0400c2;
        public static final int layout_behavior = 0x7f0400c3;
        public static final int layout_dodgeInsetEdges = 0x7f0400c6;
        public static final int layout_insetEdge = 0x7f0400c7;
        public static final int layout_keyline = 0x7f0400c8;
        public static final int showCircle = 0x7f04011c;
        public static final int showHandles = 0x7f04011e;
        public static final int showThirds = 0x7f040120;
        public static final int statusBarBackground = 0x7f04012e;
    }
    public static final class id {
        public static final int action0 = 0x7f090014;
        public static final int action_container = 0x7f09001c;
        public static final int action_divider = 0x7f09001e;
        public static final int action_image = 0x7f09001f;
        public static final int action_text = 0x7f090025;
        public static final int actions = 0x7f090026;
        public static final int always = 0x7f09002e;
        public static final int async = 0x7f09002f;
        public static final int blocking = 0x7f090033;
        public static final int bottom = 0x7f090035;
        public static final int btn_cancel = 0x7f09005b;
        public static final int btn_done = 0x7f09005c;
        public static final int cancel_action = 0x7f090069;
        public static final int changing = 0x7f09006d;
        public static final int chronometer = 0x7f09006f;
        public static final int crop_image = 0x7f09007f;
        public static final int done_cancel_bar = 0x7f09008b;
        public static final int end = 0x7f09008d;
        public static final int end_padder = 0x7f09008e;
        public static final int forever = 0x7f09009a;
        public static final int icon = 0x7f0900e2;
        public static final int icon_group = 0x7f0900e3;
        public static final int info = 0x7f0900ed;
        public static final int italic = 0x7f0900ee;
        public static final int left = 0x7f090155;
        public static final int line1 = 0x7f090159;
        public static final int line3 = 0x7f09015a;
        public static final int media_actions = 0x7f090181;
        public static final int never = 0x7f090189;
        public static final int none = 0x7f09018a;
        public static final int normal = 0x7f09018b;
        public static final int notification_background = 0x7f09018c;
        public static final int notification_main_column = 0x7f09018d;
        public static final int notification_main_column_container = 0x7f09018e;
        public static final int right = 0x7f0901b0;
        public static final int right_icon = 0x7f0901b2;
        public static final int right_side = 0x7f0901b4;
        public static final int start = 0x7f0901e0;
        public static final int status_bar_latest_event_content = 0x7f0901e1;
        public static final int tag_transition_group = 0x7f0901e5;
        public static final int text = 0x7f0901e6;
        public static final int text2 = 0x7f0901e7;
        public static final int time = 0x7f0901f0;
        public static final int title = 0x7f0901f2;
        public static final int top = 0x7f0901f6;
    }
    public static final class layout {
        public static final int crop__activity_crop = 0x7f0b0020;
        public static final int crop__layout_done_cancel = 0x7f0b0021;
        public static final int notification_action = 0x7f0b004c;
        public static final int notification_action_tombstone = 0x7f0b004d;
        public static final int notification_media_action = 0x7f0b004e;
        public static final int notification_media_cancel_action = 0x7f0b004f;
        public static final int notification_template_big_media = 0x7f0b0050;
        public static final int notification_template_big_media_custom = 0x7f0b0051;
        public static final int notification_template_big_media_narrow = 0x7f0b0052;
        public static final int notification_template_big_media_narrow_custom = 0x7f0b0053;
        public static final int notification_template_custom_big = 0x7f0b0054;
        public static final int notification_template_icon_group = 0x7f0b0055;
        public static final int notification_template_lines_media = 0x7f0b0056;
        public static final int notification_template_media = 0x7f0b0057;
        public static final int notification_template_media_custom = 0x7f0b0058;
        public static final int notification_template_part_chronometer = 0x7f0b0059;
        public static final int notification_template_part_time = 0x7f0b005a;
    }
    public static final class string {
        public static final int crop__cancel = 0x7f0e0062;
        public static final int crop__done = 0x7f0e0063;
        public static final int crop__pick_error = 0x7f0e0064;
        public static final int crop__saving = 0x7f0e0065;
        public static final int crop__wait = 0x7f0e0066;
        public static final int status_bar_notification_info_overflow = 0x7f0e0096;
    }
    public static final class styleable {
        public static final int[] CoordinatorLayout = {
            0x7f0400be, 0x7f04012e
        };
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout_Layout = {
            0x010100b3, 0x7f0400c1, 0x7f0400c2, 0x7f0400c3,
            0x7f0400c6, 0x7f0400c7, 0x7f0400c8
        };
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] CropImageView = {
            0x7f0400a8, 0x7f04011c, 0x7f04011e, 0x7f040120
        };
        public static final int CropImageView_highlightColor = 0;
        public static final int CropImageView_showCircle = 1;
        public static final int CropImageView_showHandles = 2;
        public static final int CropImageView_showThirds = 3;
        public static final int[] FontFamily = {
            0x7f04009a, 0x7f04009b, 0x7f04009c, 0x7f04009d,
            0x7f04009e, 0x7f04009f
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {
            0x01010532, 0x01010533, 0x0101053f, 0x7f040098,
            0x7f0400a0, 0x7f0400a1
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
