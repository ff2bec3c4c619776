/* Stand-in for android.sun.security.x509 (sun-security-android, not on Maven Central): only what adb/shell/AdbKeyManager calls, encoded by hand in DER. */
package android.sun.security.x509;

import java.io.IOException;

/** Stand-in: the subject key identifier extension (2.5.29.14). */
public class SubjectKeyIdentifierExtension {

    public static final String NAME = "SubjectKeyIdentifier";

    private final byte[] id;

    public SubjectKeyIdentifierExtension(byte[] keyId) throws IOException {
        this.id = keyId.clone();
    }

    byte[] encode() {
        return Der.seq(Der.oid("2.5.29.14"), Der.tlv(0x04, Der.tlv(0x04, id)));
    }
}
