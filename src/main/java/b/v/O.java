package b.v;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;

import app.settings.DismissClickListener;
import app.settings.RateActivityClickListener;

import inc.trilokia.gfxtool.free.R;

/**
 * The old free app's message helper: a toast with an icon, cancelling the toast on screen, and the
 * pro-version dialog shown for locked options.
 */
public final class O {

    /** The toast shown last, so cancelToast() can take it off the screen. */
    public static Toast toast;

    private O() {
    }

    /** Shows msg in a short toast with the given icon drawn left of the text. */
    public static void showToast(Context context, String msg, int iconRes) {
        TextView text = new TextView(context);
        text.setText(msg);
        text.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        text.setCompoundDrawablePadding(16);
        text.setPadding(32, 24, 32, 24);
        toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(text);
        toast.show();
    }

    /** Cancels the toast on screen, if any. */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Shows the pro-version dialog: its button opens the store page (RateActivityClickListener),
     * the close icon only dismisses it.
     */
    public static void a(Activity activity) {
        Dialog dialog = new Dialog(new ContextThemeWrapper(activity, R.style.DialogSlideAnim));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.pro_dialog);
        Button positiveBtn = dialog.findViewById(R.id.upositiveBtn);
        dialog.show();
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        positiveBtn.setOnClickListener(new RateActivityClickListener(activity, dialog));
        ImageButton close = dialog.findViewById(R.id.close);
        close.setOnClickListener(new DismissClickListener(dialog));
    }
}
