/* Stand-in for android.sun.security.x509 (sun-security-android, not on Maven Central): only what adb/shell/AdbKeyManager calls, encoded by hand in DER. */
package android.sun.security.x509;

/** Stand-in: the issuer field of a certificate. */
public class CertificateIssuerName {

    final X500Name name;

    public CertificateIssuerName(X500Name name) {
        this.name = name;
    }
}
