/*
 * Joins m8 with ModuleInterface; the constructor hands all three arguments to m8 unchanged and
 * adds nothing else.
 */
package app.ipc;

import android.os.IBinder;

import com.google.android.gms.internal.ads.m8;

public final class AdLoaderProxy extends m8 implements ModuleInterface {
    public AdLoaderProxy(IBinder binder, String descriptor, int i) {
        super(binder, descriptor, i);
    }
}
