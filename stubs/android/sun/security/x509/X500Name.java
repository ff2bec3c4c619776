/* Stand-in for android.sun.security.x509 (sun-security-android, not on Maven Central): only what adb/shell/AdbKeyManager calls, encoded by hand in DER. */
package android.sun.security.x509;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Stand-in: a distinguished name such as "CN=Name, O=Org" (CN, O, OU, C, L, ST). */
public class X500Name {

    private final byte[] der;

    public X500Name(String dn) throws IOException {
        ByteArrayOutputStream rdns = new ByteArrayOutputStream();
        for (String part : dn.split(",")) {
            int eq = part.indexOf('=');
            if (eq < 0) throw new IOException("Bad name: " + dn);
            String key = part.substring(0, eq).trim().toUpperCase(java.util.Locale.ROOT);
            String value = part.substring(eq + 1).trim();
            String oid;
            switch (key) {
                case "CN": oid = "2.5.4.3"; break;
                case "C": oid = "2.5.4.6"; break;
                case "L": oid = "2.5.4.7"; break;
                case "ST": oid = "2.5.4.8"; break;
                case "O": oid = "2.5.4.10"; break;
                case "OU": oid = "2.5.4.11"; break;
                default: throw new IOException("Unknown name part: " + key);
            }
            byte[] rdn = Der.tlv(0x31, Der.seq(Der.oid(oid), Der.utf8(value)));
            rdns.write(rdn, 0, rdn.length);
        }
        der = Der.seq(rdns.toByteArray());
    }

    byte[] encode() {
        return der;
    }
}
