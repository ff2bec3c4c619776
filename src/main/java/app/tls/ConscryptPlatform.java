/*
 * TLS platform backed by Conscrypt. It creates SSLContext instances from an OpenSSLProvider. On
 * Conscrypt sockets it sets session tickets, the hostname and the ALPN protocol list, and it reads
 * back the negotiated protocol. Sockets from other providers are left unchanged and report no
 * selected protocol.
 */
package app.tls;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;
import org.conscrypt.OpenSSLProvider;

public final class ConscryptPlatform extends TlsPlatform
{
    public ConscryptPlatform() {
    }

    @Override
    public void configureSocket(SSLSocket sSLSocket, String  str, List  list) {
        if ( !Conscrypt.isConscrypt( sSLSocket ) ) {
            return;
        }
        // A null host skips session tickets and the hostname, but the application protocols below
        // are still set.
        if (  str   != null ) {
            Conscrypt.setUseSessionTickets( sSLSocket, true);
            Conscrypt.setHostname( sSLSocket,  str );
        }
        Conscrypt.setApplicationProtocols(
                sSLSocket,
                (String[])TlsPlatform.protocolNames(list).toArray( new String[ 0 ] ) );
    }

    @Override
    public SSLContext createContext() {
        try {
            return SSLContext.getInstance("TLS", new OpenSSLProvider());
        } catch (NoSuchAlgorithmException e) {
            // A missing TLS algorithm becomes an unchecked IllegalStateException that keeps the
            // original cause.
            throw new IllegalStateException("No TLS provider", e);
        }
    }

    @Override
    public String getSelectedProtocol(SSLSocket sSLSocket) {
        if (Conscrypt.isConscrypt(sSLSocket)) {
            return Conscrypt.getApplicationProtocol(sSLSocket);
        }
        return null;
    }
}
