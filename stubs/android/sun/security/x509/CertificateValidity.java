/* Stand-in for android.sun.security.x509 (sun-security-android, not on Maven Central): only what adb/shell/AdbKeyManager calls, encoded by hand in DER. */
package android.sun.security.x509;

import java.util.Date;

/** Stand-in: the validity period of a certificate. */
public class CertificateValidity {

    final Date notBefore;
    final Date notAfter;

    public CertificateValidity(Date notBefore, Date notAfter) {
        this.notBefore = notBefore;
        this.notAfter = notAfter;
    }

    byte[] encode() {
        return Der.seq(Der.time(notBefore), Der.time(notAfter));
    }
}
