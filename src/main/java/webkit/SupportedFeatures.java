/*
 * Caches the WebView feature names reported by the glue factory in a static set, filled once at
 * class load.
 */
package webkit;

import java.util.Arrays;
import java.util.HashSet;

public abstract class SupportedFeatures {
    public static final HashSet features = new HashSet(Arrays.asList(androidx.webkit.internal.WebViewGlueCommunicator.getFactory().getWebViewFeatures()));
}
