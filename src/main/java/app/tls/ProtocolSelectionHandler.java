/*
 * Dynamic-proxy handler that answers protocol-negotiation callbacks by matching method name,
 * return type and argument count, not by interface. It holds the offered protocol list and records
 * which protocol was chosen, and whether an unsupported() callback arrived. Its fields are public
 * so the outcome can be read after the proxy has been called.
 */
package app.tls;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.util.ResourceCloser;

public final class ProtocolSelectionHandler implements InvocationHandler
{
    /**
     * Set to true only when a void unsupported() call arrives; it is never reset.
     */
    public boolean unsupported;
    public final ArrayList protocols;
    /**
     * Null until one of the select or selected callbacks stores a protocol. After that it holds
     * the latest one.
     */
    public String selected;

    public ProtocolSelectionHandler(
            ArrayList protocols
    ) {
        super();
        this.protocols   = protocols;
        this.selected    = null;
        this.unsupported = false;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {

        String name = method.getName();
        Class returnType = method.getReturnType();
        if (args == null) {
            // Replacing null with an empty array lets the args.length checks below work for
            // no-argument calls.
            args = ResourceCloser.EMPTY_ARGS;
        }
        if (name.equals("supports") && Boolean.TYPE == returnType) {
            return Boolean.TRUE;
        } else if (name.equals("unsupported") && Void.TYPE == returnType) {
            this.unsupported = true;
            return null;
        } else if (name.equals("protocols") && args.length == 0) {
            return  this.protocols;
        } else if ((name.equals("selectProtocol") || name.equals("select"))
                && String.class == returnType && args.length == 1)
        {
            // Picks the first entry in the peer's list that this handler also offers. For example,
            // peer [h2, http/1.1] with own [http/1.1] gives http/1.1. If args[0] is not a List,
            // control falls through to the checks below.
            if (args[0] instanceof List) {
                List list = (List) args[0];
                int size = list.size();
                int i = 0;
                while (true) {
                    if (i >= size)
                        break;
                    if ( this.protocols.contains(list.get(i))) {
                        String str = (String)list.get(i);
                        this.selected = str;
                        return str;
                    }
                    i++;
                }
                // With no overlap it falls back to the first own protocol; get(0) throws if the
                // own list is empty.
                String str2 = (String) this.protocols.get(0);
                this.selected = str2;
                return str2;
            }
        }
        // A callback that reports the peer's choice only records it, casting args[0] to String.
        if (( name.equals("protocolSelected") || name.equals("selected"))
                && args.length == 1)
        {
            this.selected = (String) args[0];
            return null;
        }
        // Object methods such as toString reach this handler's own implementation. A method from
        // an interface this class does not implement makes invoke throw IllegalArgumentException.
        return method.invoke(this, args);
    }
}
