package inc.trilokia.gfxtool.pgt;

import adb.core.PrivilegeManager;

/** Runs after 30 s without an exec from PGT: closes the wireless adb connection opened for it. */
public final class AccessRevoker implements Runnable {

    public final PgtAccessProvider provider;
    public final int kind;

    public AccessRevoker(PgtAccessProvider provider, int kind) {
        this.provider = provider;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (provider.getContext() != null) {
            PrivilegeManager.getInstance(provider.getContext()).closeAdb();
        }
    }
}
