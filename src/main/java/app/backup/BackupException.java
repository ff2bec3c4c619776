/*
 * Carries a numeric failure code whose message is the code's name plus an optional detail, e.g.
 * code 5 with "40" gives "TOO_MANY_FILES: 40"; unknown codes get the name "null".
 */
package app.backup;

public final class BackupException extends Exception {

    public final int code;

    public BackupException(int code, String argument) {
        super(reasonName(code) + (argument == null || argument.isEmpty() ? "" : ": " + argument));
        this.code = code;
    }

    private static String reasonName(int code) {
        switch (code) {
            case 1: return "NO_SHELL";
            case 2: return "NO_DATA_DIR";
            case 3: return "NOTHING_FOUND";
            case 4: return "LOCKED";
            case 5: return "TOO_MANY_FILES";
            case 6: return "UNSAFE_ARCHIVE";
            case 7: return "ARCHIVE_MISSING";
            case 8: return "SHELL_FAILED";
            default: return "null";
        }
    }
}
