/*
 * Certificate chain cleaner that delegates to a method found by reflection. It calls that method
 * on target with the chain as an X509Certificate array, the auth type "RSA" and the host string,
 * and returns its result as a List. Failures inside the target surface as an
 * SSLPeerUnverifiedException that the method signature does not declare.
 */
package app.tls;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import app.trial.TrialUtils;

public final class ReflectiveChainCleaner extends TrialUtils
{
    public final Object target;
    public final Method method;

    public ReflectiveChainCleaner(Object target, Method method) {
        super(0);
        this.target = target;
        this.method = method;
    }

    @Override
    public List getPeerCertificates(String str, List list) {
        try {
            return (List) this.method.invoke(
                    this.target,
                    ( new Object[]
                            {
                            ( X509Certificate[]) list.toArray( new X509Certificate[list.size()] ),
                            "RSA",
                            str
                            }
                    )
            );
        } catch (InvocationTargetException e) {
            // The target's own failure is wrapped so callers see a peer-verification error, with
            // the original exception kept as the cause.
            SSLPeerUnverifiedException sSLPeerUnverifiedException =
                    new SSLPeerUnverifiedException(e.getMessage());
            sSLPeerUnverifiedException.initCause(e);
            throw sneakyThrow(sSLPeerUnverifiedException);
        } catch (IllegalAccessException e2) {
            // An access failure is treated as impossible and becomes an AssertionError.
            throw new AssertionError(e2);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Every instance equals every other and all share hash 0, whatever their target and
        // method.
        return obj instanceof ReflectiveChainCleaner;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    // Throws a checked exception without it being declared on the method
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
