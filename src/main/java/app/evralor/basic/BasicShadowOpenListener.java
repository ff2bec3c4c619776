/*
 * Opens the shadow picker popup. It preselects the saved choice and shows a new bottom-aligned
 * PopupWindow around the fragment's popup view. It also dims the activity window and registers a
 * dismiss listener that undoes the dim.
 */
package app.evralor.basic;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import inc.trilokia.gfxtool.free.R;

public class BasicShadowOpenListener implements View.OnClickListener {

    public final BasicShadowFragment fragment;

    public BasicShadowOpenListener(BasicShadowFragment optionFragment) {
        this.fragment = optionFragment;
    }

    @Override
    public void onClick(View v) {

        // Stored indexes start at 0 but picker values start at 1, so a saved 1 selects value 2,
        // the enable label.
        fragment.picker.setValue(fragment.settings.getBasicEvraLor4()+1);

        fragment.popupWindow = new PopupWindow(fragment.popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fragment.popupWindow.setFocusable(true);
        fragment.popupWindow.setAnimationStyle(R.style.AnimBottom);
        // Allowing outside touches together with a non-null background lets a tap outside the
        // popup dismiss it.
        fragment.popupWindow.setOutsideTouchable(true);
        fragment.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        fragment.popupWindow.showAtLocation(fragment.popupView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Dim the activity window while the popup is shown.
        WindowManager.LayoutParams lp = fragment.getActivity().getWindow().getAttributes();
        lp.alpha = 0.9f;
        fragment.getActivity().getWindow().setAttributes(lp);


        // Set after showing; any later dismissal, whether from submit or from an outside tap, runs
        // this listener.
        fragment.popupWindow.setOnDismissListener(new BasicShadowDismissListener(this));
    }
}
