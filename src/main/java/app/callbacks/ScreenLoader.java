package app.callbacks;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.cyvolio.entry.PermissionSection;

/**
 * Lifecycle observer of a permission screen (mode 1): grants may change while the screen is away,
 * so the section is refreshed on resume, and its header preview is stopped on destroy.
 */
public final class ScreenLoader implements DefaultLifecycleObserver {

    public final int mode;
    public final PermissionSection section;

    public ScreenLoader(int mode, PermissionSection section) {
        this.mode = mode;
        this.section = section;
    }

    @Override
    public final void onResume(@NonNull LifecycleOwner owner) {
        section.refresh();
    }

    @Override
    public final void onDestroy(@NonNull LifecycleOwner owner) {
        section.resetDrawable();
    }
}
