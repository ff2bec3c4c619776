/*
 * Receives the result of an AppUpdater check. It logs the latest version, version code, release
 * notes, download URL and availability. When an update exists, it stores ISUPDATE and UPDATEURL in
 * the activity's preferences editor before calling MainActivity.onUpdateAvailable with the URL.
 * Failures are only logged.
 */
package app.listeners;

import android.util.Log;

import inc.trilokia.gfxtool.free.activity.MainActivity;

public class UpdateCheckListener implements com.github.javiersantos.appupdater.AppUpdaterUtils.UpdateListener {
    public final MainActivity activity;

    public UpdateCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(com.github.javiersantos.appupdater.objects.Update update, Boolean isUpdateAvailable) {
        Log.d("Latest Version", update.getLatestVersion());
        // Concatenating with "" turns the version code, notes and URL into strings, and a missing
        // value prints as "null" instead of failing.
        Log.d("Latest Version Code", update.getLatestVersionCode()+"");
        Log.d("Release notes", update.getReleaseNotes()+"");
        Log.d("URL", update.getUrlToDownload()+"");
        Log.d("Is update available?", Boolean.toString(isUpdateAvailable));

        if(isUpdateAvailable) {
            // Remember the available update and its download URL
            activity.prefs.editor.putBoolean("ISUPDATE", true);
            activity.prefs.editor.apply();
            activity.prefs.editor.putString("UPDATEURL", update.getUrlToDownload().toString());
            activity.prefs.editor.apply();
            MainActivity.onUpdateAvailable(activity, update.getUrlToDownload().toString());
        }
    }

    @Override
    public void onFailed(com.github.javiersantos.appupdater.enums.AppUpdaterError error) {
        Log.d( "AppUpdater Error", "Something went wrong");
    }
}
