package app.cyvolio.entry;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.shell.DispatchRunnable;
import app.support2.ProfileRecord;

import inc.trilokia.cyvolio.core.db.CoreDatabase;
import inc.trilokia.gfxtool.extensions.ExtensionsFragment;

import webkit.WebViewMessageHandler;

/**
 * Worker task of the extensions screen (mode 0): reads the global tweak profile from the database
 * and hands it to the screen on the main thread, which rebuilds the extension statuses from it.
 */
public final class LoadRunnable implements Runnable {

    public final ExtensionsFragment fragment;
    public final Context context;
    public final int mode;

    public LoadRunnable(ExtensionsFragment fragment, Context context, int mode) {
        this.fragment = fragment;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public final void run() {
        ProfileRecord row = CoreDatabase.getInstance(context).profileDao().findProfile("*");
        WebViewMessageHandler params;
        if (row == null) {
            params = new WebViewMessageHandler(6);
        } else {
            params = WebViewMessageHandler.fromJson(row.json);
        }
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(4, fragment, params));
    }
}
