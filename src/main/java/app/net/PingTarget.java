package app.net;

/** Host the session recorder measures latency to (TCP connect time), from the "ping_target" setting. */
public final class PingTarget {
    public final String host;
    public final int port;

    public PingTarget(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** "host" or "host:port" (port 443 when left out); null or blank gives null, so the default ping is used. */
    public static PingTarget parse(String value) {
        if (value == null || value.trim().isEmpty()) return null;
        String v = value.trim();
        int colon = v.lastIndexOf(':');
        // A bare IPv6 address has several colons and no port.
        if (colon > 0 && v.indexOf(':') == colon) {
            try {
                return new PingTarget(v.substring(0, colon), Integer.parseInt(v.substring(colon + 1)));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return new PingTarget(v, 443);
    }
}
