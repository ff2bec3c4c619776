/*
 * Called when the MoPub SDK finishes initializing: if the activity's personal-info manager exists
 * and reports that the dialog should be shown, it starts loading the consent dialog and reports to
 * the listener from MainActivity.getConsentDialogListener.
 */
package app.listeners;

import com.mopub.common.SdkInitializationListener;

import inc.trilokia.gfxtool.free.activity.MainActivity;

public class SdkInitListener implements SdkInitializationListener {
    public final MainActivity activity;

    public SdkInitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override public void onInitializationFinished() {
        // Load the consent dialog if it should be shown.
        if (activity.personalInfoManager != null && activity.personalInfoManager.shouldShowConsentDialog()) {
            activity.personalInfoManager.loadConsentDialog(MainActivity.getConsentDialogListener(activity));
        }
    }
}
