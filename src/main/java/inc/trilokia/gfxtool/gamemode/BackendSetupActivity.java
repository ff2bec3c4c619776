/*
 * Builds a one-line description of the privilege backend that PrivilegeManager would pick. If no
 * backend is found, it returns a fixed "unavailable" string instead.
 */
package inc.trilokia.gfxtool.gamemode;

import app.badge.BackendSetupBase;

import android.content.Context;

import inc.trilokia.gfxtool.R;

import adb.core.PrivilegeBackend;
import adb.core.PrivilegeManager;

public class BackendSetupActivity extends BackendSetupBase {
    // Describes the backend that would be picked, or that none is available.
    public static String describeBackend(Context context) {
        // Stays null when pickBackend returns null, and that null selects the "unavailable" text
        // on the return line.
        String[] names = null;
        PrivilegeBackend active = PrivilegeManager.getInstance(context).pickBackend();
        if (active != null) {
            int nameRes;
            // The name is chosen by the ordinal of the backend type, so reordering that type's
            // constants changes the label. Ordinals 1 and 2 have their own names, and any other
            // ordinal, including 0, falls back to the adb name.
            switch (active.type().ordinal()) {
                case 1: nameRes = R.string.privilege_backend_name_shizuku; break;
                case 2: nameRes = R.string.privilege_backend_name_app_process; break;
                default: nameRes = R.string.privilege_backend_name_adb; break;
            }
            // Rank 5 selects the super-user hint, and every other rank gets the pair-once hint.
            int hintRes = active.rank(context) == 5 ? R.string.privilege_backend_hint_super_su : R.string.privilege_backend_hint_pair_once;
            names = new String[] { context.getString(nameRes), context.getString(hintRes) };
        }
        return names == null ? context.getString(R.string.settings_backend_unavailable) : context.getString(R.string.settings_backend_configured, names[0], names[1]);
    }
}
