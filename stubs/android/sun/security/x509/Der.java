/*
 * Stand-in for android.sun.security.x509 (sun-security-android, not on Maven Central; the JDK's
 * sun.security is not reachable on Android). Only what adb/shell/AdbKeyManager calls to make its
 * self-signed adb certificate; this class writes the DER by hand.
 */
package android.sun.security.x509;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Stand-in helper: minimal DER writer and reader. */
final class Der {

    private Der() {
    }

    static byte[] tlv(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts) body.write(p, 0, p.length);
        byte[] b = body.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (b.length < 0x80) {
            out.write(b.length);
        } else {
            byte[] len = BigInteger.valueOf(b.length).toByteArray();
            int off = len[0] == 0 ? 1 : 0;
            out.write(0x80 | (len.length - off));
            out.write(len, off, len.length - off);
        }
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    static byte[] seq(byte[]... parts) {
        return tlv(0x30, parts);
    }

    static byte[] integer(BigInteger v) {
        return tlv(0x02, v.toByteArray());
    }

    static byte[] oid(String dotted) {
        String[] p = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(p[0]) * 40 + Integer.parseInt(p[1]));
        for (int i = 2; i < p.length; i++) {
            long v = Long.parseLong(p[i]);
            byte[] tmp = new byte[10];
            int n = 0;
            do {
                tmp[n++] = (byte) (v & 0x7f);
                v >>>= 7;
            } while (v != 0);
            for (int k = n - 1; k >= 0; k--) out.write(k == 0 ? tmp[k] : (tmp[k] | 0x80));
        }
        return tlv(0x06, out.toByteArray());
    }

    static byte[] utf8(String s) {
        return tlv(0x0c, s.getBytes(StandardCharsets.UTF_8));
    }

    /** UTCTime before 2050, GeneralizedTime from then on (RFC 5280). */
    static byte[] time(Date d) {
        SimpleDateFormat year = new SimpleDateFormat("yyyy", Locale.ROOT);
        year.setTimeZone(TimeZone.getTimeZone("UTC"));
        boolean utc = Integer.parseInt(year.format(d)) < 2050;
        return utc ? tlv(0x17, format(d, "yyMMddHHmmss'Z'")) : generalized(0x18, d);
    }

    static byte[] generalized(int tag, Date d) {
        return tlv(tag, format(d, "yyyyMMddHHmmss'Z'"));
    }

    private static byte[] format(Date d, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d).getBytes(StandardCharsets.US_ASCII);
    }

    /** The contents of the element starting at off: {contentStart, contentLength}. */
    static int[] read(byte[] der, int off) {
        int len = der[off + 1] & 0xff;
        int start = off + 2;
        if (len >= 0x80) {
            int n = len & 0x7f;
            len = 0;
            for (int i = 0; i < n; i++) len = (len << 8) | (der[start + i] & 0xff);
            start += n;
        }
        return new int[]{start, len};
    }

    static byte[] contents(byte[] der, int off) {
        int[] r = read(der, off);
        return Arrays.copyOfRange(der, r[0], r[0] + r[1]);
    }
}
