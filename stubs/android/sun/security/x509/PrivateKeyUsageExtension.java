/* Stand-in for android.sun.security.x509 (sun-security-android, not on Maven Central): only what adb/shell/AdbKeyManager calls, encoded by hand in DER. */
package android.sun.security.x509;

import java.io.IOException;
import java.util.Date;

/** Stand-in: the private key usage period extension (2.5.29.16). */
public class PrivateKeyUsageExtension {

    public static final String NAME = "PrivateKeyUsage";

    private final Date notBefore;
    private final Date notAfter;

    public PrivateKeyUsageExtension(Date notBefore, Date notAfter) throws IOException {
        this.notBefore = notBefore;
        this.notAfter = notAfter;
    }

    byte[] encode() {
        byte[] value = Der.seq(Der.generalized(0x80, notBefore), Der.generalized(0x81, notAfter));
        return Der.seq(Der.oid("2.5.29.16"), Der.tlv(0x04, value));
    }
}
