/*
 * Carries a numeric pack-read error code, with a message built from that code's name and an
 * optional detail.
 */
package app.profile;

/** Why a read refused a pack. */
public final class PackException extends Exception {
    public final int errorCode;
    public PackException(int error, String detail) {
        super(messageFor(error, detail));
        errorCode = error;
    }
    /**
     * Codes 1 to 6 map to names, and a null or empty detail gives the bare name; for example, code
     * 4 with detail "2 MB" gives "TOO_BIG: 2 MB".
     */
    private static String messageFor(int error, String detail) {
        String name;
        switch (error) {
            case 1: name = "NOT_A_PACK"; break;
            case 2: name = "FORMAT_TOO_NEW"; break;
            case 3: name = "UNSAFE"; break;
            case 4: name = "TOO_BIG"; break;
            case 5: name = "EMPTY"; break;
            case 6: name = "IO"; break;
            default: name = "null"; break;
        }
        if (detail == null || detail.isEmpty()) return name;
        return name + ": " + detail;
    }
}
