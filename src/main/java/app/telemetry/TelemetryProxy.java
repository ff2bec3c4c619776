/*
 * Wraps an IBinder with a descriptor and kind, passing all three to its superclass.
 */
package app.telemetry;

import android.os.IBinder;

import com.google.android.gms.internal.ads.m8;

public final class TelemetryProxy extends m8 {
    public TelemetryProxy(IBinder iBinder, String descriptor, int kind) {
        super(iBinder, descriptor, kind);
    }
}
