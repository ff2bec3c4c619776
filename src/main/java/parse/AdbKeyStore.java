package parse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shell.ShellResult;

/**
 * Parses the output of a command run as {@code ( cmd ) 2>&1; echo "__GLT_EXIT:$?"}: the last
 * line carries the exit status and is not part of the output.
 */
public final class AdbKeyStore {

    private static final Pattern EXIT = Pattern.compile("__GLT_EXIT:(-?\\d+)");

    private AdbKeyStore() {
    }

    /** The exit-status match of a line that is exactly the exit line, else null. */
    public static Matcher findMatch(String line) {
        Matcher m = EXIT.matcher(line.trim());
        return m.matches() ? m : null;
    }

    /** The exit code a line carries, or null when it is not the exit line. */
    public static Integer parseExitCode(String line) {
        Matcher m = findMatch(line);
        return m == null ? null : Integer.valueOf(m.group(1));
    }

    /** Splits raw output into the output before the exit line and its code; -1 with no exit line. */
    public static ShellResult parseResult(String raw) {
        int end = raw.endsWith("\n") ? raw.length() - 1 : raw.length();
        int start = raw.lastIndexOf('\n', end - 1) + 1;
        Integer code = end > start ? parseExitCode(raw.substring(start, end)) : null;
        if (code == null) {
            return new ShellResult(-1, 2, raw);
        }
        return new ShellResult(code, 2, raw.substring(0, start));
    }

    /** Same as parseResult. */
    public static ShellResult parseShellResult(String raw) {
        return parseResult(raw);
    }
}
