/* Stand-in for android.sun.security.x509 (sun-security-android, not on Maven Central): only what adb/shell/AdbKeyManager calls, encoded by hand in DER. */
package android.sun.security.x509;

/** Stand-in: the signature algorithm field of a certificate. */
public class CertificateAlgorithmId {

    final AlgorithmId algorithm;

    public CertificateAlgorithmId(AlgorithmId algorithm) {
        this.algorithm = algorithm;
    }
}
