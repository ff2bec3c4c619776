/*
 * Builds shell command strings that find small files under a directory, save their relative paths
 * to a list file, and tar the files named in such a list. Every path and pattern goes through
 * shellQuote first. The three find builders end the same way: cache-like directories are excluded,
 * errors are dropped, and the list is written to listFile and then printed with cat.
 * parseSafeEntries checks that kind of output line by line.
 */
package app.backup;

import java.util.ArrayList;
import java.util.List;

import app.profile.ProfileSupport;

public abstract class BackupCommands {
    public static final String[] CACHE_DIR_NAMES = {
        "cache", "caches", "log", "logs", "crash", "crashes", "tmp", "temp"
    };
    public static final String[] DATA_DIR_NAMES = {"shared_prefs", "files", "databases"};
    /**
     * Used only by findFilesCommand with an empty list, where these become OR-ed -iname tests, so
     * only files matching one of them are listed.
     */
    public static final String[] IGNORED_FILE_PATTERNS = {
        "*.ini",
        "*.cfg",
        "*.conf",
        "*.config",
        "*.json",
        "*.xml",
        "*.sav",
        "*.save",
        "*.prefs",
        "*.plist"
    };

    public static String dirExistsCommand(String path) {
        return "[ -d " + shellQuote(path) + " ]";
    }

    public static String findDataDirsCommand(String directory, String listFile) {
        StringBuilder sb = new StringBuilder("cd ");
        sb.append(shellQuote(directory));
        sb.append(" && find");
        for (String dataDir : DATA_DIR_NAMES) {
            sb.append(' ').append(shellQuote("./" + dataDir));
        }
        sb.append(" -type f -size -1024k");
        for (String cacheDir : CACHE_DIR_NAMES) {
            sb.append(" ! -ipath ").append(shellQuote("*/" + cacheDir + "/*"));
        }
        // The ; instead of && lets cat run even when find exits nonzero, for example when a start
        // directory is missing, so the partial list is still printed.
        sb.append(" 2>/dev/null > ").append(shellQuote(listFile)).append("; cat ").append(shellQuote(listFile));
        return sb.toString();
    }

    public static String findFilesCommand(String directory, String listFile, List<String> list) {
        StringBuilder sb = new StringBuilder("cd ");
        sb.append(shellQuote(directory));
        sb.append(" && find ");
        // An empty list searches the whole directory but keeps only names matching
        // IGNORED_FILE_PATTERNS; a non-empty list searches just those entries with no name test.
        if (list.isEmpty()) {
            sb.append(".");
        } else {
            for (int i = 0; i < list.size(); i++) {
                sb.append(i == 0 ? "" : " ").append(shellQuote("./" + list.get(i)));
            }
        }
        sb.append(" -type f -size -1024k");
        if (list.isEmpty()) {
            // The backslashes pass literal parentheses to find to group the -o alternatives.
            // Without the group, -o binds looser than the implied -a, and -type and -size would
            // apply only to the first pattern.
            sb.append(" \\(");
            for (int j = 0; j < IGNORED_FILE_PATTERNS.length; j++) {
                sb.append(j == 0 ? " " : " -o ").append("-iname ").append(shellQuote(IGNORED_FILE_PATTERNS[j]));
            }
            sb.append(" \\)");
        }
        for (String cacheDir : CACHE_DIR_NAMES) {
            sb.append(" ! -ipath ").append(shellQuote("*/" + cacheDir + "/*"));
        }
        sb.append(" 2>/dev/null > ").append(shellQuote(listFile)).append("; cat ").append(shellQuote(listFile));
        return sb.toString();
    }

    public static String findFilesWithPatternsCommand(String directory, String listFile, List<String> list) {
        StringBuilder sb = new StringBuilder("cd ");
        sb.append(shellQuote(directory));
        sb.append(" && find ");
        if (list.isEmpty()) {
            sb.append(".");
        } else {
            for (int i = 0; i < list.size(); i++) {
                sb.append(i == 0 ? "" : " ").append(shellQuote("./" + list.get(i)));
            }
        }
        sb.append(" -type f -size -1024k \\(");
        // Only the first three patterns are used
        for (int j = 0; j < 3; j++) {
            // ProfileSupport.CONFIG_PATTERNS must hold at least three entries, or this throws
            // ArrayIndexOutOfBoundsException.
            sb.append(j == 0 ? " " : " -o ").append("-iname ").append(shellQuote(ProfileSupport.CONFIG_PATTERNS[j]));
        }
        sb.append(" \\)");
        for (String cacheDir : CACHE_DIR_NAMES) {
            sb.append(" ! -ipath ").append(shellQuote("*/" + cacheDir + "/*"));
        }
        sb.append(" 2>/dev/null > ").append(shellQuote(listFile)).append("; cat ").append(shellQuote(listFile));
        return sb.toString();
    }

    public static boolean isValidPackageName(String name) {
        // The name must start with a letter and contain at least one dot: com.app_1 and a.1b pass,
        // while app, 1a.b and a..b fail. Null or anything over 255 characters gives false.
        return name != null && name.length() <= 255 && name.matches("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z0-9_]+)+");
    }

    // Returns null if any entry is absolute or escapes the directory; directory entries are skipped
    public static ArrayList<String> parseSafeEntries(String output) {
        ArrayList<String> arrayList = new ArrayList<>();
        // A null output throws NullPointerException here; split drops trailing empty lines, and
        // blank lines are skipped below.
        for (String line : output.split("\n")) {
            if (!line.trim().isEmpty()) {
                // For example, a/../b, a/.. or .. rejects the whole output, while ./a and a..b are
                // kept.
                if (line.startsWith("/") || line.equals("..") || line.startsWith("../") || line.contains("/../") || line.endsWith("/..")) {
                    return null;
                }
                if (!line.endsWith("/")) {
                    arrayList.add(line);
                }
            }
        }
        return arrayList;
    }

    public static String shellQuote(String arg) {
        // Each embedded quote becomes '\'' (close, escaped quote, reopen), so it's turns into
        // 'it'\''s' and the shell sees one word.
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    public static String tarCommand(String outputDirectory, String inputFileName, String inputFileNameJustName) {
        // Changing into outputDirectory first puts the archive there and resolves relative paths
        // in the -T list, and a relative inputFileName, against that directory.
        return "cd " + shellQuote(outputDirectory) + " && tar -czf " + shellQuote(inputFileNameJustName) + " -T " + shellQuote(inputFileName);
    }

    public static String tarCommandWithChmod(String outputDirectory, String inputFileName, String outputFileName) {
        // chmod 644 runs only after tar succeeds, leaving the archive readable by everyone and
        // writable only by its owner.
        return "cd " + shellQuote(outputDirectory) + " && tar -czf " + shellQuote(outputFileName) + " -T " + shellQuote(inputFileName) + " && chmod 644 " + shellQuote(outputFileName);
    }
}
