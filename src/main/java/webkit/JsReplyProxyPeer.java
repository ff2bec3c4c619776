/*
 * Holds the boundary interface for a JavaScript reply proxy in one final field, adding no
 * behaviour.
 */
package webkit;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public final class JsReplyProxyPeer {
    public final JsReplyProxyBoundaryInterface boundary;

    public JsReplyProxyPeer(JsReplyProxyBoundaryInterface jsReplyProxyBoundaryInterface) {
        this.boundary = jsReplyProxyBoundaryInterface;
    }
}
