// Stand-in for javiersantos' AppUpdater (not on Maven Central): the update source is not served,
// so each check reports that the network is not available.
package com.github.javiersantos.appupdater;

import android.content.Context;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;

public class AppUpdaterUtils {

    private UpdateListener listener;

    public AppUpdaterUtils(Context context) {
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    /** Runs the check: with no update source served it fails at once. */
    public void start() {
        if (listener != null) {
            listener.onFailed(AppUpdaterError.NETWORK_NOT_AVAILABLE);
        }
    }

    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }
}
