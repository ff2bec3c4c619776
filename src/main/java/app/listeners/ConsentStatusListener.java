/*
 * Reacts to consent status changes from the MoPub privacy API: when the personal-info manager
 * exists and reports that the consent dialog should be shown, it starts loading that dialog.
 */
package app.listeners;

import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.ConsentStatusChangeListener;

import inc.trilokia.gfxtool.free.activity.MainActivity;

public class ConsentStatusListener implements ConsentStatusChangeListener {
    public final MainActivity activity;

    public ConsentStatusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentStateChange(
            ConsentStatus oldConsentStatus,
            ConsentStatus newConsentStatus,
            boolean canCollectPersonalInfo) {
        // Load the consent dialog if it should be shown.
        if (activity.personalInfoManager != null && activity.personalInfoManager.shouldShowConsentDialog()) {
            // The load outcome is not returned here; it goes to the listener obtained from
            // MainActivity.getConsentDialogListener.
            activity.personalInfoManager.loadConsentDialog(MainActivity.getConsentDialogListener(activity));
        }
    }
}
