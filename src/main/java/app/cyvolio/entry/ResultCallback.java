/*
 * Activity-result callback that makes a PermissionSection refresh when a launched activity
 * returns.
 */
package app.cyvolio.entry;

import androidx.activity.result.ActivityResultCallback;

public final class ResultCallback implements ActivityResultCallback {
    public final int mode;
    public final PermissionSection controller;

    public ResultCallback(PermissionSection configurableSection, int mode) {
        this.mode = mode;
        this.controller = configurableSection;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // Both branches call refresh and the result object is never read, so every mode value has
        // the same effect.
        switch (this.mode) {
            case 0:
                this.controller.refresh();
                return;
            default:
                this.controller.refresh();
                return;
        }
    }
}
