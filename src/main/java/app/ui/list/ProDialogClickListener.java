/*
 * Opens the pro dialog when a config card's import button is clicked. Each click builds a fresh
 * non-cancelable, untitled dialog from the pro_dialog layout with the DialogSlideAnim theme, using
 * the clicked view's context. It wires the dialog's positive button to RateAppClickListener and
 * its close button to DismissClickListener.
 */
package app.ui.list;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import app.settings.DismissClickListener;
import app.settings.RateAppClickListener;

import inc.trilokia.gfxtool.free.R;

public class ProDialogClickListener implements View.OnClickListener {
    public ProDialogClickListener(CloudConfigAdapter cloudConfigAdapter) {
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();

        final Dialog dialog = new Dialog(new androidx.appcompat.view.ContextThemeWrapper(context, R.style.DialogSlideAnim));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.pro_dialog);
        Button uPositiveBtn = dialog.findViewById(R.id.upositiveBtn);
        dialog.show();
        // The background is made transparent only after show; an exception here is printed and the
        // buttons are still wired.
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        uPositiveBtn.setOnClickListener(new RateAppClickListener(context, dialog));
        ImageButton close=dialog.findViewById(R.id.close);
        close.setOnClickListener(new DismissClickListener(dialog));
    }
}
