package startup;

import android.content.Context;

import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.lifecycle.ProcessLifecycleInitializer;
import androidx.startup.AppInitializer;

/**
 * Starts the library components that androidx.startup runs at process start: the process
 * lifecycle and emoji support.
 */
public final class StartupTasks {

    private StartupTasks() {
    }

    public static void run(Context context) {
        AppInitializer initializer = AppInitializer.getInstance(context);
        initializer.initializeComponent(ProcessLifecycleInitializer.class);
        initializer.initializeComponent(EmojiCompatInitializer.class);
    }
}
