/* Stand-in for android.sun.security.x509 (sun-security-android, not on Maven Central): only what adb/shell/AdbKeyManager calls, encoded by hand in DER. */
package android.sun.security.x509;

import java.security.NoSuchAlgorithmException;

/** Stand-in: a signature algorithm (RSA with SHA-256/384/512) and its DER AlgorithmIdentifier. */
public class AlgorithmId {

    final String name;
    final String oid;

    private AlgorithmId(String name, String oid) {
        this.name = name;
        this.oid = oid;
    }

    public static AlgorithmId get(String name) throws NoSuchAlgorithmException {
        switch (name.toUpperCase(java.util.Locale.ROOT)) {
            case "SHA256WITHRSA": return new AlgorithmId(name, "1.2.840.113549.1.1.11");
            case "SHA384WITHRSA": return new AlgorithmId(name, "1.2.840.113549.1.1.12");
            case "SHA512WITHRSA": return new AlgorithmId(name, "1.2.840.113549.1.1.13");
            default: throw new NoSuchAlgorithmException(name);
        }
    }

    byte[] encode() {
        return Der.seq(Der.oid(oid), new byte[]{0x05, 0x00});
    }
}
