/* Stand-in for android.sun.security.x509 (sun-security-android, not on Maven Central): only what adb/shell/AdbKeyManager calls, encoded by hand in DER. */
package android.sun.security.x509;

import java.math.BigInteger;

/** Stand-in: the serial number field of a certificate. */
public class CertificateSerialNumber {

    final BigInteger serial;

    public CertificateSerialNumber(int serial) {
        this.serial = BigInteger.valueOf(serial);
    }
}
