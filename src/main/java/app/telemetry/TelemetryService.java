/*
 * Service client built by TelemetryClientFactory for apiType 0, passing the fixed value 270 to its
 * superclass. One descriptor string names the service both for binding and for the local-interface
 * lookup, and a separate action starts it. The bound IBinder is turned into a TelemetryProxy.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import common.Feature;

import connection.ConnectionHandler;

import extension.ExtensionController;

import features.TelemetryFeatures;

import service.ServiceClient;
import service.TelemetryOptions;

public final class TelemetryService extends ServiceClient {
    public final TelemetryOptions settings;

    public TelemetryService(Context context, Looper looper, ExtensionController extensionController, TelemetryOptions telemetryOptions, ConnectionHandler connectionHandler, ConnectionHandler failureHandler) {
        super(context, looper, 270, extensionController, connectionHandler, failureHandler);
        this.settings = telemetryOptions;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // A local interface under the descriptor is reused only if it is a TelemetryProxy;
        // anything else, null included, gets a fresh proxy around the binder.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        return queryLocalInterface instanceof TelemetryProxy ? (TelemetryProxy) queryLocalInterface : new TelemetryProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 2);
    }

    @Override
    public final Feature[] getApiFeatures() {
        return TelemetryFeatures.features;
    }

    @Override
    public final Bundle getServiceRequestExtraArgs() {
        // getClass() only null-checks settings; no option reaches the request, which carries an
        // empty Bundle.
        this.settings.getClass();
        return new Bundle();
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean isAlwaysEnabled() {
        return true;
    }
}
