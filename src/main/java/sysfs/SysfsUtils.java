package sysfs;

import java.util.LinkedHashMap;

/** Shell commands and parsers for reading and writing sysfs nodes (CPU/GPU governors, thermal profile). */
public final class SysfsUtils {

    /** Known GPU governor nodes (Adreno kgsl, then devfreq). */
    public static final String[] GPU_GOVERNOR_PATHS = {
            "/sys/class/kgsl/kgsl-3d0/devfreq/governor",
            "/sys/class/devfreq/gpufreq/governor"};

    /** Where the thermal profile node is looked for. */
    public static final String searchRoot = "/sys/class/thermal";

    /** Thermal profile nodes this app knows. */
    private static final String[] THERMAL_NODES = {
            "/sys/class/thermal/thermal_message/sconfig"};

    private SysfsUtils() {
    }

    /** The path single-quoted for the shell; globs are kept outside quotes. */
    public static String shellPath(String path) {
        return "'" + path.replace("'", "'\\''") + "'";
    }

    /** Same as shellPath. */
    public static String nodePath(String path) {
        return shellPath(path);
    }

    /** Prints each readable node matching the glob as a "path=value" line. */
    public static String globCommand(String glob) {
        return "for f in " + glob + "; do [ -r \"$f\" ] && echo \"$f=$(cat \"$f\")\"; done; true";
    }

    /** Prints the quoted node as a "path=value" line. */
    public static String readCommand(String quotedPath) {
        return globCommand(quotedPath);
    }

    /** Prints the first of the paths that exists. */
    public static String existingPathCommand(String[] paths) {
        StringBuilder b = new StringBuilder("for f in");
        for (String p : paths) {
            b.append(' ').append(shellPath(p));
        }
        return b.append("; do [ -e \"$f\" ] && echo \"$f\" && break; done; true").toString();
    }

    /** Prints the first known thermal profile node found under root. */
    public static String findCommand(String root) {
        StringBuilder b = new StringBuilder("for f in");
        for (String p : THERMAL_NODES) {
            if (p.startsWith(root + "/")) b.append(' ').append(shellPath(p));
        }
        return b.append("; do [ -e \"$f\" ] && echo \"$f\" && break; done; true").toString();
    }

    /** Writes the value to the node. */
    public static String writeCommand(String path, String value) {
        return "echo " + shellPath(value) + " > " + shellPath(path);
    }

    public static boolean isSupportedNode(String path) {
        for (String p : GPU_GOVERNOR_PATHS) {
            if (p.equals(path)) return true;
        }
        return false;
    }

    public static boolean isKnownNode(String path) {
        for (String p : THERMAL_NODES) {
            if (p.equals(path)) return true;
        }
        return false;
    }

    /** A governor name: lower-case letters, digits, '_' and '-'. */
    public static boolean isValidGovernor(String name) {
        return name != null && name.matches("[a-z0-9_-]{1,32}");
    }

    /** Parses "path=value" lines, as printed by globCommand or written by encodeNodes. */
    public static LinkedHashMap<String, String> parseNodes(String text) {
        LinkedHashMap<String, String> nodes = new LinkedHashMap<>();
        if (text == null) return nodes;
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq <= 0 || !line.startsWith("/sys/")) continue;
            nodes.put(line.substring(0, eq), line.substring(eq + 1).trim());
        }
        return nodes;
    }

    public static LinkedHashMap<String, String> parseNodeMap(String text) {
        return parseNodes(text);
    }

    /** "path=value" lines, read back by parseNodes. */
    public static String encodeNodes(java.util.Map<String, String> nodes) {
        StringBuilder b = new StringBuilder();
        for (java.util.Map.Entry<String, String> e : nodes.entrySet()) {
            b.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        return b.toString();
    }

    public static String formatNodes(java.util.Map<String, String> nodes) {
        return encodeNodes(nodes);
    }
}
