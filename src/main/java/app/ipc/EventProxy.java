/*
 * Sends one call through m8: three strings, a bundle and an optional watcher binder are written to
 * a parcel in that order and passed with code 2.
 */
package app.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import app.info.BuildInfo;

import com.google.android.gms.internal.ads.m8;

public final class EventProxy extends m8 implements EventListener {
    public EventProxy(IBinder binder, String descriptor, int i) {
        super(binder, descriptor, i);
    }

    public final void sendEvent(String first, String second, String third, Bundle bundle, BackendStateWatcher backendStateWatcher) {
        Parcel parcel = f0();
        parcel.writeString(first);
        parcel.writeString(second);
        parcel.writeString(third);
        int i = BuildInfo.value;
        // The 1 marks a bundle as present, so bundle must not be null, since writeToParcel on null
        // throws NullPointerException.
        parcel.writeInt(1);
        bundle.writeToParcel(parcel, 0);
        // A null watcher is still written, as a null binder, so the field order stays fixed. A
        // non-null watcher must itself be an IBinder or the cast fails.
        if (backendStateWatcher == null) {
            parcel.writeStrongBinder((IBinder) null);
        } else {
            parcel.writeStrongBinder((IBinder) backendStateWatcher);
        }
        g0(parcel, 2);
    }
}
