/* Stand-in for android.sun.security.x509 (sun-security-android, not on Maven Central): only what adb/shell/AdbKeyManager calls, encoded by hand in DER. */
package android.sun.security.x509;

/** Stand-in: the version field of a certificate (V3 = 2). */
public class CertificateVersion {

    public static final int V3 = 2;

    final int version;

    public CertificateVersion(int version) {
        this.version = version;
    }
}
