/*
 * Opens the system-tuner popup when its row is tapped. It asks MainActivity.preloadedAd to load
 * when that object reports it is not ready. It then sets the picker to the stored choice, builds a
 * new PopupWindow around the shared popup view, shows it, and dims the host window. The dimming
 * lasts until TurboPopupDismissListener runs.
 */
package app.selvilio;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import common.ui.DialogHelper;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.MainActivity;

public class TurboOpenPopupListener implements View.OnClickListener {
    public final SystemTunerFragment fragment;

    public TurboOpenPopupListener(SystemTunerFragment categoryFragment) {
        this.fragment = categoryFragment;
    }

    @Override
    public void onClick(View view) {
        // load is called only when isReady reports false, so a ready object is not reloaded.
        if (!MainActivity.preloadedAd.isReady()) {
            MainActivity.preloadedAd.load();
        }
        // Stored index 0 corresponds to picker position 1.
        SystemTunerFragment.getPicker(fragment).setValue(fragment.settings.getSelviLio3() + 1);
        // A new window replaces the fragment's stored one on each tap; TurboDecrementListener
        // dismisses whichever window is stored.
        SystemTunerFragment.setPopupWindow(fragment, new PopupWindow(SystemTunerFragment.getPopupView(fragment), -1, -2));
        SystemTunerFragment.getPopupWindow(fragment).setFocusable(true);
        SystemTunerFragment.getPopupWindow(fragment).setAnimationStyle(R.style.AnimBottom);
        SystemTunerFragment.getPopupWindow(fragment).setOutsideTouchable(true);
        SystemTunerFragment.getPopupWindow(fragment).setBackgroundDrawable(new ColorDrawable(0));
        SystemTunerFragment.getPopupWindow(fragment).showAtLocation(SystemTunerFragment.getPopupView(fragment), 81, 0, 0);
        // Alpha 0.9 dims the host window while the popup is open; TurboPopupDismissListener sets
        // it back to 1.0.
        WindowManager.LayoutParams lp = DialogHelper.getWindowParams(fragment);
        lp.alpha = 0.9f;
        DialogHelper.setWindowParams(fragment, lp);
        SystemTunerFragment.getPopupWindow(fragment).setOnDismissListener(new TurboPopupDismissListener(this));
    }
}
