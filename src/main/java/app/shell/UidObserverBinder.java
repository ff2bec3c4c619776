package app.shell;

import android.os.Binder;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receives {@code IUidObserver} transactions and reschedules the watchdog
 * when a callback concerns the watched uid.
 */
public final class UidObserverBinder extends Binder {
    public final ShellServerClient holder;

    public UidObserverBinder(ShellServerClient holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        UidWatchdog watchdog = (UidWatchdog) holder.reporter;
        Handler handler = (Handler) holder.config;
        // Codes outside the call range, such as interface queries, go to Binder's default
        // handling.
        if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION)
            try {
                return super.onTransact(code, data, reply, flags);
            } catch (RemoteException e) {
                return false;
            }
        try {
            data.enforceInterface("android.app.IUidObserver");
            int uid = data.readInt();
            if (uid == ((WatchedApp) holder.watched).uid) {
                // Debounce: repeated callbacks for the watched uid collapse into one delayed run.
                handler.removeCallbacks(watchdog);
                // The watchdog runs 300 ms after the last matching callback.
                handler.postDelayed(watchdog, 300L);
            }
        } catch (RuntimeException ignored) {
        }
        return true;
    }
}
