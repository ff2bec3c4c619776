/*
 * Decides whether algorithmic darkening can be used. From API 33 the framework supports it, and
 * otherwise the base feature check decides. Below API 29, a positive base result also requires the
 * installed WebView's major version to be at least 105.
 */
package webkit;

import webview.WebViewUtils;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AlgorithmicDarkingFeature extends FeatureFlag {
    /**
     * Matches only digits at the very start of the input, e.g. "105.0.1" yields "105".
     */
    public final Pattern versionPattern = Pattern.compile("\\A\\d+");

    public AlgorithmicDarkingFeature() {
        super("ALGORITHMIC_DARKENING", "ALGORITHMIC_DARKENING");
    }

    @Override
    public final boolean isSupportedByFramework() {
        return Build.VERSION.SDK_INT >= 33;
    }

    @Override
    public final boolean isSupported() {
        PackageInfo webViewPackageInfo;
        boolean supported = super.isSupported();
        if (supported && Build.VERSION.SDK_INT < 29) {
            int i = WebViewUtils.initMarker;
            // API 26 added a public getter for the current WebView package, so older levels use
            // the utility. A reflection failure there leaves the info null, and the result is then
            // false.
            if (Build.VERSION.SDK_INT >= 26) {
                webViewPackageInfo = WebView.getCurrentWebViewPackage();
            } else {
                PackageInfo packageInfo = null;
                try {
                    packageInfo = WebViewUtils.loadWebViewPackageInfo();
                } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException unused) {
                }
                webViewPackageInfo = packageInfo;
            }
            if (webViewPackageInfo != null) {
                // The leading number of the version name is the WebView major version.
                Matcher matcher = this.versionPattern.matcher(webViewPackageInfo.versionName);
                // A version name without leading digits fails find, so the feature is reported
                // unsupported.
                if (matcher.find() && Integer.parseInt(webViewPackageInfo.versionName.substring(matcher.start(), matcher.end())) >= 105) {
                    return true;
                }
            }
            return false;
        }
        // On API 29 and later, or when the base check fails, the base answer is returned
        // unchanged.
        return supported;
    }
}
