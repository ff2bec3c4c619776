/*
 * Builds a new ExtensionController on each call to d(), filling it from the values of five
 * injected fields.
 */
package app.packageinfo;

import extensions.ExtensionController;

import appconfig.AppConfig;

import requestinfo.ContextInfo;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.android.gms.internal.ads.AN;
import com.google.android.gms.internal.ads.BN;
import com.google.android.gms.internal.ads.li;
import com.google.android.gms.internal.ads.qi;

public final class RequestInfoSupplier implements BN {

    public final li contextSupplier;
    public final qi configSupplier;
    public final AN packageInfoSupplier;
    public final AN stringSupplier;
    public final AN requestInfoSourceSupplier;

    public RequestInfoSupplier(li contextSupplier, qi configSupplier, AN packageInfoSupplier, AN stringSupplier, AN requestInfoSourceSupplier) {
        this.contextSupplier = contextSupplier;
        this.configSupplier = configSupplier;
        this.packageInfoSupplier = packageInfoSupplier;
        this.stringSupplier = stringSupplier;
        this.requestInfoSourceSupplier = requestInfoSourceSupplier;
    }

    @Override
    public final ExtensionController d() {
        // Each value is cast to the type this code expects, so a field that yields another type
        // throws ClassCastException here.
        Context context = ((Context) this.contextSupplier.d());
        AppConfig config = (AppConfig) this.configSupplier.d();
        PackageInfo packageInfo = (PackageInfo) this.packageInfoSupplier.d();
        String packageId = (String) this.stringSupplier.d();
        ContextInfo contextInfo = (ContextInfo) this.requestInfoSourceSupplier.d();

        ExtensionController configBundle = new ExtensionController();
        configBundle.context = context;
        // The package name comes from the Context, not from the string field. That string is
        // stored in name instead.
        configBundle.packageName = context.getPackageName();
        // Only config.settings is copied, not the whole AppConfig.
        configBundle.settings = config.settings;
        configBundle.packageInfo = packageInfo;
        configBundle.name = packageId;
        configBundle.contextInfo = contextInfo;

        return configBundle;
    }
}
