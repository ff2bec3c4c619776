/* Stand-in for android.sun.security.x509 (sun-security-android, not on Maven Central): only what adb/shell/AdbKeyManager calls, encoded by hand in DER. */
package android.sun.security.x509;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

/** Stand-in: key identifier, the SHA-1 of the subjectPublicKey bits (RFC 5280 4.2.1.2 method 1). */
public class KeyIdentifier {

    private final byte[] id;

    public KeyIdentifier(PublicKey key) throws IOException {
        byte[] spki = key.getEncoded();
        int[] outer = Der.read(spki, 0);
        int[] alg = Der.read(spki, outer[0]);
        int bitsAt = alg[0] + alg[1];
        int[] bits = Der.read(spki, bitsAt);
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(spki, bits[0] + 1, bits[1] - 1);
            id = sha1.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public byte[] getIdentifier() {
        return id.clone();
    }
}
