/*
 * Builds API clients according to the apiType fixed at construction, so one class serves several
 * APIs and each instance takes one branch per method. buildClient, given callback listeners, packs
 * sign-in extras into a Bundle for a SignInClient on type 2 and throws on type 3.
 * buildServiceClient, given ConnectionHandlers, makes a TelemetryService on type 0 and a
 * SupportClient on type 1. Other types fall through to ErrorLogger.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import apiclient.ApiClient;
import apiclient.ApiOptions;
import apiclient.ConnectionCallbacks;
import apiclient.ConnectionFailedListener;

import app.emblem.support.SupportClient;
import app.loader.ErrorLogger;

import com.google.android.gms.internal.play_billing.H0_2;

import connection.ConnectionHandler;

import extension.ExtensionController;

import service.TelemetryOptions;

import signin.SignInClient;

import signinoptions.SignInOptions;

public final class TelemetryClientFactory extends ErrorLogger {
    public final int apiType;

    public TelemetryClientFactory(int apiType) {
        this.apiType = apiType;
    }

    @Override
    public ApiClient buildClient(Context context, Looper looper, ExtensionController extensionController, Object options, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener failedListener) {
        switch (this.apiType) {
            case 2:
                // Type 2 needs SignInOptions, though only the controller's sessionId reaches the
                // bundle.
                SignInOptions signInOptions = (SignInOptions) options;
                // getClass() acts as a null check, so a null controller throws
                // NullPointerException here.
                extensionController.getClass();
                // The cast fails with ClassCastException unless sessionId is null or an Integer.
                Integer num = (Integer) extensionController.sessionId;
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.google.android.gms.signin.internal.clientRequestedAccount", null);
                // The sessionId key is written only when an id is present, so a missing id leaves
                // the key absent rather than zero.
                if (num != null) {
                    bundle.putInt("com.google.android.gms.common.internal.ClientSettings.sessionId", num.intValue());
                }
                bundle.putBoolean("com.google.android.gms.signin.internal.offlineAccessRequested", false);
                bundle.putBoolean("com.google.android.gms.signin.internal.idTokenRequested", false);
                bundle.putString("com.google.android.gms.signin.internal.serverClientId", null);
                bundle.putBoolean("com.google.android.gms.signin.internal.usePromptModeForAuthCode", true);
                bundle.putBoolean("com.google.android.gms.signin.internal.forceCodeForRefreshToken", false);
                bundle.putString("com.google.android.gms.signin.internal.hostedDomain", null);
                bundle.putString("com.google.android.gms.signin.internal.logSessionId", null);
                bundle.putBoolean("com.google.android.gms.signin.internal.waitForAccessTokenRefresh", false);
                return new SignInClient(context, looper, extensionController, bundle, connectionCallbacks, failedListener);
            case 3:
                // The result of H0_2.n(options) is thrown, so type 3 never returns a client.
                throw H0_2.n(options);
            default:
                return super.buildClient(context, looper, extensionController, options, connectionCallbacks, failedListener);
        }
    }

    @Override
    public ApiClient buildServiceClient(Context context, Looper looper, ExtensionController extensionController, Object options, ConnectionHandler connectionHandler, ConnectionHandler failureHandler) {
        switch (this.apiType) {
            case 0:
                // options must be TelemetryOptions here, else ClassCastException.
                TelemetryOptions telemetryOptions = (TelemetryOptions) options;
                return new TelemetryService(context, looper, extensionController, telemetryOptions, connectionHandler, failureHandler);
            case 1:
                ApiOptions apiOptions = (ApiOptions) options;
                // The ApiOptions cast only checks the options type; SupportClient gets the fixed
                // value 300 and the handlers instead.
                return new SupportClient(context, looper, 300, extensionController, connectionHandler, failureHandler);
            default:
                return super.buildServiceClient(context, looper, extensionController, options, connectionHandler, failureHandler);
        }
    }
}
