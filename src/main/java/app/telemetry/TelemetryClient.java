/*
 * API client whose static block builds the shared TweakEngine once at class load, named
 * "ClientTelemetry.API" and given a factory of apiType 0, for which TelemetryClientFactory builds
 * a TelemetryService.
 */
package app.telemetry;

import app.tweak.TweakEngine;

import android.content.Context;

import apiclient.ApiSettings;
import apiclient.BaseApi;
import apiclient.ClientOptions;

import common.RenderCache;

public final class TelemetryClient extends BaseApi {
    public static final TweakEngine API;

    static {
        RenderCache renderCache = new RenderCache();
        TelemetryClientFactory factory = new TelemetryClientFactory(0);
        API = new TweakEngine("ClientTelemetry.API", factory, renderCache);
    }

    public TelemetryClient(Context context, TweakEngine tweakEngine, ClientOptions clientOptions, ApiSettings apiSettings) {
        super(context, tweakEngine, clientOptions, apiSettings);
    }
}
