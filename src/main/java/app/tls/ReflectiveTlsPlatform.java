/*
 * TLS platform that sets and reads ALPN protocols through two reflected methods. The setter is
 * invoked on the socket's SSLParameters, which are then applied back to the socket; the getter is
 * invoked on the socket itself. Reflection failures are rethrown through ResourceCloser.wrapError
 * with a message for each direction.
 */
package app.tls;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import app.util.ResourceCloser;

public final class ReflectiveTlsPlatform extends TlsPlatform
{
    public final Method getApplicationProtocolMethod;
    public final Method setApplicationProtocolsMethod;

    public ReflectiveTlsPlatform(
            Method setApplicationProtocolsMethod,

            Method getApplicationProtocolMethod
    ) {
        this.setApplicationProtocolsMethod = setApplicationProtocolsMethod;
        this.getApplicationProtocolMethod  = getApplicationProtocolMethod;
    }

    @Override
    public void configureSocket(SSLSocket sSLSocket, String str, List list) {
        try {
            SSLParameters sSLParameters = sSLSocket.getSSLParameters();
            Method method = this.setApplicationProtocolsMethod;

            ArrayList  b = TlsPlatform.protocolNames(list);
            // The String[] is wrapped in an Object[] so that invoke passes it as one argument
            // instead of spreading it as the varargs array.
            Object[] objArr = new Object[1];
            objArr[0] = b.toArray(new String[b.size()]);
            method.invoke(sSLParameters, objArr);
            sSLSocket.setSSLParameters(sSLParameters);
        } catch ( IllegalAccessException | InvocationTargetException e) {
            throw ResourceCloser.wrapError("unable to set ssl parameters", e);
        }
    }

    @Override
    public String getSelectedProtocol(SSLSocket sSLSocket) {
        try {
            String str = (String) this.getApplicationProtocolMethod.invoke(sSLSocket, new Object[0]);
            // An empty string from the getter is treated like null, so "" and null both return
            // null.
            if (str == null || str.equals("")) {
                return null;
            }
            return str;
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw ResourceCloser.wrapError("unable to get selected protocols", e);
        }
    }
}
