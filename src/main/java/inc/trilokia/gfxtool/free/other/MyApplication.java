/*
 * On process start, constructs a CrashHandler with the application, then keeps the application
 * context in a static field readable from anywhere.
 */
package inc.trilokia.gfxtool.free.other;

import android.app.Application;
import android.content.Context;

import app.settings.CrashHandler;

public class MyApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        /* Custom CrashHandler */
        new CrashHandler(this);
        /* Grab App Context */
        appContext = this.getApplicationContext();
    }
}
