/* Stand-in for android.sun.security.x509 (sun-security-android, not on Maven Central): only what adb/shell/AdbKeyManager calls, encoded by hand in DER. */
package android.sun.security.x509;

import java.security.PublicKey;

/** Stand-in: the subject public key field of a certificate. */
public class CertificateX509Key {

    final PublicKey key;

    public CertificateX509Key(PublicKey key) {
        this.key = key;
    }
}
