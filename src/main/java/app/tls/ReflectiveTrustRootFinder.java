/*
 * Finds the trusted issuer of a certificate by invoking a reflected method on an X509TrustManager.
 * That method returns a TrustAnchor, and the finder yields the anchor's certificate or null.
 * Equality and the hash both combine the trust manager and the method, so two finders match only
 * when both fields match.
 */
package app.tls;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import app.trust.TrustAnchorFinder;

import app.util.ResourceCloser;

public final class ReflectiveTrustRootFinder implements TrustAnchorFinder
{
    public final Method method;
    public final X509TrustManager trustManager;

    public ReflectiveTrustRootFinder(X509TrustManager trustManager, Method method) {
        this.method  = method;
        this.trustManager = trustManager;
    }

    @Override
    public X509Certificate findTrustedIssuer(X509Certificate x509Certificate) {
        try {
            // The certificate is passed as the single argument, and the result is cast to
            // TrustAnchor.
            TrustAnchor trustAnchor = (TrustAnchor) this.method.invoke(this.trustManager, x509Certificate);
            return trustAnchor != null ? trustAnchor.getTrustedCert() : null;
        } catch (IllegalAccessException e) {
            throw ResourceCloser.wrapError("unable to get issues and signature", e);
        } catch (InvocationTargetException unused) {
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ReflectiveTrustRootFinder))
            return false;
        ReflectiveTrustRootFinder reflectiveTrustRootFinder = (ReflectiveTrustRootFinder) obj;
        return this.trustManager.equals(reflectiveTrustRootFinder.trustManager)
                && this.method.equals(reflectiveTrustRootFinder.method);
    }

    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals, so equal finders always hash alike.
        return this.method.hashCode() * 31
                + this.trustManager.hashCode();
    }
}
