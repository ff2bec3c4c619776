/* Stand-in for android.sun.security.x509 (sun-security-android, not on Maven Central): only what adb/shell/AdbKeyManager calls, encoded by hand in DER. */
package android.sun.security.x509;

import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.util.HashMap;

/** Stand-in: the to-be-signed part of a certificate, set field by field. */
public class X509CertInfo {

    public static final String VERSION = "version";
    public static final String SERIAL_NUMBER = "serialNumber";
    public static final String ALGORITHM_ID = "algorithmID";
    public static final String ISSUER = "issuer";
    public static final String VALIDITY = "validity";
    public static final String SUBJECT = "subject";
    public static final String KEY = "key";
    public static final String EXTENSIONS = "extensions";

    final HashMap<String, Object> fields = new HashMap<>();

    public X509CertInfo() {
    }

    /**
     * The library rejects unknown names and wrongly typed values here, but this stub stores
     * anything, so a wrong type only fails as a ClassCastException when encode() or algorithm()
     * casts it.
     */
    public void set(String name, Object value) throws CertificateException, IOException {
        fields.put(name, value);
    }

    private Object need(String name) throws CertificateException {
        Object v = fields.get(name);
        if (v == null) throw new CertificateException("Missing " + name);
        return v;
    }

    AlgorithmId algorithm() throws CertificateException {
        return ((CertificateAlgorithmId) need(ALGORITHM_ID)).algorithm;
    }

    byte[] encode() throws CertificateException {
        int version = ((CertificateVersion) need(VERSION)).version;
        BigInteger serial = ((CertificateSerialNumber) need(SERIAL_NUMBER)).serial;
        byte[] ext = fields.containsKey(EXTENSIONS)
                ? Der.tlv(0xa3, ((CertificateExtensions) fields.get(EXTENSIONS)).encode()) : new byte[0];
        return Der.seq(
                Der.tlv(0xa0, Der.integer(BigInteger.valueOf(version))),
                Der.integer(serial),
                algorithm().encode(),
                ((CertificateIssuerName) need(ISSUER)).name.encode(),
                ((CertificateValidity) need(VALIDITY)).encode(),
                ((CertificateSubjectName) need(SUBJECT)).name.encode(),
                ((CertificateX509Key) need(KEY)).key.getEncoded(),
                ext);
    }
}
