/*
 * Content provider through which a shell or root server process registers its binder with the app.
 * call accepts only the "server" method with a binder in the extras. It stores the wrapped
 * IShellService and its version in the ShellServerManager singleton, wakes threads waiting on the
 * manager's lock, runs its listeners, and returns the manager's token binder. All other provider
 * operations return null or 0.
 */
package inc.trilokia.cyvolio.core.shell.server;

import app.layout.LayoutHelpers;

import app.shell.BinderDeathRecipient;
import app.shell.ShellServerManager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import inc.trilokia.cyvolio.core.shell.shizuku.IShellService;


public class ShellServerProvider extends ContentProvider {

    private static final String TAG = "GltShellServer";

    @Override
    public final boolean onCreate() {
        // No state is set up at creation; the manager is fetched on each call.
        return true;
    }

    @Override
    public final Bundle call(String meth, String arg, Bundle extras) {
        final int callingUid = Binder.getCallingUid();
        // Only the shell or root may call
        if (callingUid != 2000 && callingUid != 0) {
            throw new SecurityException("uid " + callingUid + " may not call this provider");
        }
        // Any other method name, or missing extras, is rejected before the manager is touched.
        if (!"server".equals(meth) || extras == null) {
            throw new IllegalArgumentException(LayoutHelpers.concatStrings("Unknown call ", meth));
        }
        IBinder binder = extras.getBinder("binder");
        if (binder == null) {
            throw new IllegalArgumentException("No binder");
        }
        final ShellServerManager manager = ShellServerManager.getInstance(getContext());
        final IShellService service = IShellService.Stub.asInterface(binder);
        try {
            // A death recipient is linked before the service is published. If the server's binder
            // is already dead, linkToDeath throws and the call returns null without updating the
            // manager.
            binder.linkToDeath(new BinderDeathRecipient(1, manager, service), 0);
        } catch (RemoteException e) {
            return null;
        }
        // A missing version key reads as -1. The log line below compares the stored value with
        // ShellServerManager.getLastUpdateTime to flag a server from an earlier install.
        manager.lastUpdateTime = extras.getLong("version", -1);
        manager.service = service;
        Log.i(TAG, "Server " + extras.getInt("pid") + " (uid " + extras.getInt("uid") + ") is here" +
                (manager.lastUpdateTime == ShellServerManager.getLastUpdateTime(manager.context) ?
                        "" : ", from an earlier install"));
        // notifyAll needs the lock's monitor held; any thread waiting on manager.lock wakes and
        // can then see the service set above.
        synchronized (manager.lock) {
            manager.lock.notifyAll();
        }
        // Listeners run synchronously on the binder thread that handles this call, before the
        // reply goes back to the server.
        for (Runnable runnable : manager.listeners) {
            runnable.run();
        }
        Bundle ret = new Bundle();
        ret.putBinder("token", manager.token);
        return ret;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
