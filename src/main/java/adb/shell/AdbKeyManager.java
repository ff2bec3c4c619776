/*
 * Supplies the RSA private key and X.509 certificate that the base connection manager uses to
 * authenticate with the device's own ADB daemon. The constructor first tries to parse both from
 * files under the app's files directory. If either file is missing or fails to parse, it generates
 * a new 2048-bit pair, self-signs a certificate and writes both back. getInstance keeps one shared
 * instance in a static field, and the overridden getters return the stored key and certificate.
 */
package adb.shell;

import android.content.Context;
import android.os.Build;
import android.sun.security.x509.AlgorithmId;
import android.sun.security.x509.CertificateAlgorithmId;
import android.sun.security.x509.CertificateExtensions;
import android.sun.security.x509.CertificateIssuerName;
import android.sun.security.x509.CertificateSerialNumber;
import android.sun.security.x509.CertificateSubjectName;
import android.sun.security.x509.CertificateValidity;
import android.sun.security.x509.CertificateVersion;
import android.sun.security.x509.CertificateX509Key;
import android.sun.security.x509.KeyIdentifier;
import android.sun.security.x509.PrivateKeyUsageExtension;
import android.sun.security.x509.SubjectKeyIdentifierExtension;
import android.sun.security.x509.X500Name;
import android.sun.security.x509.X509CertImpl;
import android.sun.security.x509.X509CertInfo;

import io.github.beltetia.adb.AbsAdbConnectionManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Date;
import java.util.Random;

/** AdbKeyManager loads, or generates once, an RSA key pair + self-signed certificate for
 * {@link AbsAdbConnectionManager} and keeps them in the app's private files directory. */
public final class AdbKeyManager extends AbsAdbConnectionManager {
    /**
     * Filled lazily by getInstance and stays null until its first successful call.
     */
    public static AdbKeyManager instance;
    public final Certificate cert;
    public final PrivateKey key;

    public AdbKeyManager(Context ctx) throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, SignatureException, CertificateException {
        // Connects over loopback to the daemon on this device and reports the running API level to
        // the base class.
        setApi(Build.VERSION.SDK_INT);
        setHostAddress("127.0.0.1");

        // Both files live in <filesDir>/adb. The directory is created only when new files have to
        // be written.
        var dir = new File(ctx.getFilesDir(), "adb");
        var keyFile = new File(dir, "key.pk8");
        var certFile = new File(dir, "cert.der");

        PrivateKey k = null;
        Certificate c = null;
        // Any parse failure leaves k or c null and is swallowed, which forces both to be
        // regenerated below. A valid key is discarded if only the certificate fails.
        try {
            if (keyFile.exists() && certFile.exists()) {
                k = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(readFile(keyFile)));
                c = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(readFile(certFile)));
            }
        } catch (Exception ignored) {
            // regenerate below
        }

        if (k == null || c == null) {
            var pair = KeyPairGenerator.getInstance("RSA");
            pair.initialize(2048, new SecureRandom());
            var kp = pair.generateKeyPair();
            k = kp.getPrivate();

            var subject = new X500Name("CN=Gamers GLTool");
            var notBefore = new Date();
            // Validity is about 20 years: 20 × 365 × 24 × 60 × 60 × 1000 = 630,720,000,000 ms. The
            // 20L keeps the product in long, because in int it would overflow past 2,147,483,647.
            var notAfter = new Date(System.currentTimeMillis() + 20L * 365 * 24 * 60 * 60 * 1000);
            var exts = new CertificateExtensions();
            // The subject key identifier is derived from the new public key, and the
            // private-key-usage period matches the certificate's validity window.
            exts.set(SubjectKeyIdentifierExtension.NAME,
                    new SubjectKeyIdentifierExtension(new KeyIdentifier(kp.getPublic()).getIdentifier()));
            exts.set(PrivateKeyUsageExtension.NAME, new PrivateKeyUsageExtension(notBefore, notAfter));
            var info = new X509CertInfo();
            info.set(X509CertInfo.VERSION, new CertificateVersion(CertificateVersion.V3));
            info.set(X509CertInfo.SERIAL_NUMBER,
                    new CertificateSerialNumber(new Random().nextInt() & Integer.MAX_VALUE));
            info.set(X509CertInfo.ALGORITHM_ID, new CertificateAlgorithmId(AlgorithmId.get("SHA512withRSA")));
            info.set(X509CertInfo.SUBJECT, new CertificateSubjectName(subject));
            info.set(X509CertInfo.KEY, new CertificateX509Key(kp.getPublic()));
            info.set(X509CertInfo.VALIDITY, new CertificateValidity(notBefore, notAfter));
            // Issuer is the same name as subject, and the certificate is signed with its own
            // private key, so it is self-signed.
            info.set(X509CertInfo.ISSUER, new CertificateIssuerName(subject));
            info.set(X509CertInfo.EXTENSIONS, exts);
            c = new X509CertImpl(info);
            ((X509CertImpl) c).sign(k, "SHA512withRSA");

            // If the directory can't be created, the constructor throws before anything is
            // written. The key is saved as PKCS#8 DER, the same encoding that PKCS8EncodedKeySpec
            // parses on load.
            if (!dir.exists() && !dir.mkdirs()) throw new IOException("Can't create " + dir);
            writeFile(keyFile, k.getEncoded());
            writeFile(certFile, c.getEncoded());
        }
        cert = c;
        key = k;
    }

    public static synchronized AdbKeyManager getInstance(Context ctx) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException, SignatureException, CertificateException {
        // The application context is passed so the cached object holds no shorter-lived context.
        // If the constructor throws, instance stays null and the next call tries again.
        if (instance == null) instance = new AdbKeyManager(ctx.getApplicationContext());
        return instance;
    }

    @Override
    public final PrivateKey getPrivateKey() {
        return key;
    }

    @Override
    public final Certificate getCertificate() {
        return cert;
    }

    @Override
    public final String getDeviceName() {
        return "GamersGLTool";
    }

    /**
     * Sizes the array from File.length() and loops because read may return fewer bytes than
     * requested. If the file ends before that length, it throws instead of returning partial data.
     */
    public static byte[] readFile(File f) throws IOException {
        var data = new byte[(int) f.length()];
        try (var in = new FileInputStream(f)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) throw new IOException("Unexpected end of " + f.getName());
                off += n;
            }
        }
        return data;
    }

    /**
     * Replaces any existing contents and syncs the descriptor before closing, so the bytes are
     * flushed to storage before the constructor continues.
     */
    public static void writeFile(File f, byte[] data) throws IOException {
        try (var out = new FileOutputStream(f)) {
            out.write(data);
            out.getFD().sync();
        }
    }
}
