package app.listeners;

import android.util.Log;

import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.mobileads.MoPubErrorCode;

import inc.trilokia.gfxtool.free.activity.MainActivity;

/**
 * Shows the MoPub consent dialog as soon as it has loaded.
 */
public class ConsentDialogCallback implements ConsentDialogListener {
    public final MainActivity activity;

    public ConsentDialogCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentDialogLoaded() {
        // The consent dialog has been loaded and can be shown.
        if(activity.personalInfoManager != null) {
            activity.personalInfoManager.showConsentDialog();
        }
    }

    /**
     * A load failure is only logged, with no retry, so the dialog stays unshown until another load
     * is requested.
     */
    @Override
    public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
        // The consent dialog has failed to load.
        Log.i("MoPub", "Consent dialog failed to load.");
    }
}
