/* Stand-in for android.sun.security.x509 (sun-security-android, not on Maven Central): only what adb/shell/AdbKeyManager calls, encoded by hand in DER. */
package android.sun.security.x509;

import java.io.ByteArrayInputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/** Stand-in: a certificate built from an X509CertInfo; after sign() it is the platform's X.509 certificate. */
public class X509CertImpl extends Certificate {

    private final X509CertInfo info;
    private Certificate signed;

    public X509CertImpl(X509CertInfo info) {
        super("X.509");
        this.info = info;
    }

    /**
     * The library refuses to sign twice; this stub just signs again.
     */
    public void sign(PrivateKey key, String algorithm) throws CertificateException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchProviderException, SignatureException {
        byte[] tbs = info.encode();
        Signature s = Signature.getInstance(algorithm);
        s.initSign(key);
        s.update(tbs);
        byte[] sig = s.sign();
        byte[] bits = new byte[sig.length + 1];
        System.arraycopy(sig, 0, bits, 1, sig.length);
        // The outer algorithm comes from the info's ALGORITHM_ID here, while the library takes it
        // from the algorithm argument.
        byte[] der = Der.seq(tbs, info.algorithm().encode(), Der.tlv(0x03, bits));
        signed = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    private Certificate signed() throws CertificateEncodingException {
        if (signed == null) throw new CertificateEncodingException("Not signed");
        return signed;
    }

    @Override
    public byte[] getEncoded() throws CertificateEncodingException {
        return signed().getEncoded();
    }

    @Override
    public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchProviderException, SignatureException {
        signed().verify(key);
    }

    @Override
    public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchProviderException, SignatureException {
        signed().verify(key, sigProvider);
    }

    @Override
    public String toString() {
        return signed == null ? "X509CertImpl (unsigned)" : signed.toString();
    }

    @Override
    public PublicKey getPublicKey() {
        // This is null until sign(), whereas the library returns the key set in the info.
        return signed == null ? null : signed.getPublicKey();
    }
}
