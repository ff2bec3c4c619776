/* Stand-in for android.sun.security.x509 (sun-security-android, not on Maven Central): only what adb/shell/AdbKeyManager calls, encoded by hand in DER. */
package android.sun.security.x509;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

/** Stand-in: the extensions of a certificate, in the order set. */
public class CertificateExtensions {

    final LinkedHashMap<String, Object> map = new LinkedHashMap<>();

    public CertificateExtensions() {
    }

    public void set(String name, Object extension) throws IOException {
        map.put(name, extension);
    }

    byte[] encode() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object e : map.values()) {
            byte[] b = e instanceof SubjectKeyIdentifierExtension
                    ? ((SubjectKeyIdentifierExtension) e).encode()
                    : ((PrivateKeyUsageExtension) e).encode();
            out.write(b, 0, b.length);
        }
        return Der.seq(out.toByteArray());
    }
}
