/* Stand-in for android.sun.security.x509 (sun-security-android, not on Maven Central): only what adb/shell/AdbKeyManager calls, encoded by hand in DER. */
package android.sun.security.x509;

/** Stand-in: the subject field of a certificate. */
public class CertificateSubjectName {

    final X500Name name;

    public CertificateSubjectName(X500Name name) {
        this.name = name;
    }
}
