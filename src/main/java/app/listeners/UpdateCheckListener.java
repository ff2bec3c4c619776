package app.listeners;

import android.util.Log;

import inc.trilokia.gfxtool.free.activity.MainActivity;

/**
 * Receives the result of an update check for the main screen and logs every field of it.
 */
public class UpdateCheckListener implements c.d.a.a.b_2.a_2 {
    public final MainActivity activity;

    public UpdateCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c.d.a.a.c.a_2 update, Boolean isUpdateAvailable) {
        Log.d("Latest Version", update.a);
        Log.d("Latest Version Code", update.b+"");
        Log.d("Release notes", update.c+"");
        Log.d("URL", update.d+"");
        Log.d("Is update available?", Boolean.toString(isUpdateAvailable));

        if(isUpdateAvailable) {
            // Remember the available update and its download URL
            activity.prefs.editor.putBoolean("ISUPDATE", true);
            activity.prefs.editor.apply();
            // Stores the download URL next to the ISUPDATE flag before the activity is told about
            // the update.
            activity.prefs.editor.putString("UPDATEURL", update.d.toString());
            activity.prefs.editor.apply();
            MainActivity.onUpdateAvailable(activity, update.d.toString());
        }
    }

    @Override
    public void a(c.d.a.a.a.a_2 error) {
        Log.d( "AppUpdater Error", "Something went wrong");
    }
}
