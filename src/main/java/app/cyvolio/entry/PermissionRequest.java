package app.cyvolio.entry;

import android.view.View;

/** One permission row of a PermissionSection: the permission id, its label, the denied flag and the row view. */
public final class PermissionRequest {
    public final int permission;
    public final CharSequence description;
    public final boolean permanentlyDenied;
    public final View view;

    public PermissionRequest(int permission, CharSequence description, boolean permanentlyDenied, View view) {
        this.permission = permission;
        this.description = description;
        this.permanentlyDenied = permanentlyDenied;
        this.view = view;
    }
}
