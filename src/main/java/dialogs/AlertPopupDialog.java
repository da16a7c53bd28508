/*
 * Builds the popup in its constructor: it sizes the frame from screen height, sets the title image
 * and message, hides the close button and wires one or two buttons. The instance keeps no state,
 * and the dialog is shown only while the activity is not finishing.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlario.gulamchor.R;

import utility.GameUtils;
import utility.SoundPlayer;
import utility.TitleImage;

/**
 * A message popup with a title image, shown at once. Type 1 has one button that closes it; type 10
 * has two, and the second opens the coin offer.
 */
public class AlertPopupDialog {

    public AlertPopupDialog(final Activity activity, TitleImage title, String message,
                            String leftText, String rightText, final int type) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alertpopup);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;

        // Sizes scale from a 640-unit screen height; e.g. height 1920 gives a 1110 px wide, 690 px
        // high frame, keeping the 370:230 shape.
        int width = scale(370);
        FrameLayout.LayoutParams lp_frmouter = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmouter).getLayoutParams();
        lp_frmouter.width = width;
        lp_frmouter.height = width * 230 / 370;

        ((ImageView) dialog.findViewById(R.id.ivTitle)).setImageResource(title.getIconRes());
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        // Message text size is given in pixels from the same scale, e.g. 66 px at height 1920.
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(22));
        tvMessage.setTypeface(GameUtils.regularTypeface);
        tvMessage.setText(message);
        dialog.findViewById(R.id.btnClose).setVisibility(View.GONE);

        Button btnLeft = (Button) dialog.findViewById(R.id.btnLeft);
        btnLeft.setText(leftText);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundPlayer.getInstance(activity).play(SoundPlayer.soundClick);
                dialog.dismiss();
            }
        });

        Button btnRight = (Button) dialog.findViewById(R.id.btnRight);
        // Only type 10 shows the second button; any other type hides it and ignores rightText.
        if (type == 10) {
            btnRight.setText(rightText);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundPlayer.getInstance(activity).play(SoundPlayer.soundClick);
                    dialog.dismiss();
                    // The coin offer opens after this popup is dismissed.
                    new SpecialOfferDialog().show(activity);
                }
            });
        } else {
            btnRight.setVisibility(View.GONE);
        }

        // A dialog is not shown over an activity that is finishing.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Integer scaling truncates, e.g. 22 at height 1000 gives 34.
     */
    private int scale(int value) {
        return GameUtils.height * value / 640;
    }
}
