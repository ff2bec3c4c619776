/*
 * Gathers tweaks from every entry in EntryRegistry by asking ExtensionController for each entry's
 * LaunchInfo. Only LaunchInfo objects that also implement loader.LogSink contribute, and their
 * tweaks are appended in registry order to one new list.
 */
package logging;

import android.content.Context;

import app.cyvolio.entry.EntryRegistry;
import app.cyvolio.entry.ExtensionInfo;

import extensions.ExtensionController;
import extensions.LaunchInfo;

import java.util.ArrayList;

/** TweakRegistry's external tweak loader: the tweaks of loaded extension modules whose entry class provides some. */
public final class LogSink implements loader.LogSink {

    public final Context context;

    public LogSink(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public ArrayList loadTweaks() {
        ArrayList tweaks = new ArrayList();
        for (ExtensionInfo info : EntryRegistry.getAllEntries()) {
            LaunchInfo entry = ExtensionController.getLaunchInfo(info);
            // Entries whose LaunchInfo does not implement loader.LogSink, including a null one,
            // add nothing.
            if (entry instanceof loader.LogSink) {
                tweaks.addAll(((loader.LogSink) entry).loadTweaks());
            }
        }
        return tweaks;
    }
}
