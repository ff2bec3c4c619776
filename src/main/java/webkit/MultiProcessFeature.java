/*
 * Reports multi-process WebView as supported only when the base check passes, the feature is
 * advertised and the provider's statics say multi-process is enabled.
 */
package webkit;

import app.util2.AppUtils;

import webview.WebViewUtils;

public final class MultiProcessFeature extends BaseFeature {
    public MultiProcessFeature(String str, int i, String str2) {
        super(str, i, str2);
    }

    @Override
    public final boolean isSupported() {
        if (super.isSupported()) {
            if (AppUtils.hasFeature("MULTI_PROCESS")) {
                int i = WebViewUtils.initMarker;
                // Once the advertised check passes, a failing multiProcess check throws the
                // unsupported exception instead of returning false.
                if (FeatureSupport.multiProcess.isSupported()) {
                    return WebViewProvider.factory.getStatics().isMultiProcessEnabled();
                }
                throw FeatureSupport.unsupported();
            }
            return false;
        }
        return false;
    }
}
