package startup;

import android.content.Context;

import androidx.emoji2.text.EmojiCompat;

/**
 * Work for the end of the application's start: emoji support, set up from the downloadable
 * emoji font when the device offers one (the manifest's startup provider runs the process
 * lifecycle).
 */
public final class StartupTasks {

    private StartupTasks() {
    }

    public static void run(Context context) {
        EmojiCompat.init(context);
    }
}
