// Library internals merged into DispatchTask; nothing in the program calls them; left out of the build.
package app.render.text;

import android.content.ServiceConnection;
import android.os.IBinder;
import app.content.CacheEntryAction;
import app.content.ContentItem;
import app.content.ContentSource;
import app.concurrent.LockedRunner;
import app.service.ServiceBinding;
import java.util.HashSet;

/** Holder of the roles moved out of DispatchTask, unchanged. */
final class DispatchTaskLibraryRoles {
    /**
     * Selects which of the three roles run() performs; a value other than 1, 9 or 13 makes run()
     * return without doing anything.
     */
    public final int kind;
    /**
     * Cast according to kind: the source for kind 1, the runner for 9, the binding for 13; second
     * is paired the same way.
     */
    public final Object first;
    public final Object second;

    public final void run() {
        switch (this.kind) {
            case 1: {
                ContentSource source = (ContentSource) this.first;
                ContentItem item = (ContentItem) this.second;
                // Kind 1 hands the dispatcher a CacheEntryAction with code 0 built from the item
                // and its source.
                source.dispatcher.dispatch(new CacheEntryAction(0, item, source));
                return;
            }
            case 9: {
                LockedRunner runner = (LockedRunner) this.first;
                Runnable task = (Runnable) this.second;
                try {
                    task.run();
                } finally {
                    runner.release();
                }
                return;
            }
            case 13: {
                ServiceBinding binding = (ServiceBinding) this.first;
                IBinder service = (IBinder) this.second;
                // Every registered connection receives the same component and binder.
                for (ServiceConnection connection : (HashSet<ServiceConnection>) binding.connections) {
                    connection.onServiceConnected(binding.component, service);
                }
                return;
            }
        }
    }
}
