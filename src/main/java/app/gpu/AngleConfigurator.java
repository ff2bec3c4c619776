/*
 * Runs, through the privileged shell, the Android shell commands that set one app's game
 * downscale, frame rate and GL driver choice (ANGLE or not), and returns a transcript of what ran.
 * buildScript checks its input, builds a list of game commands suited to the API level and runs
 * them in order through appendCommand. It then reads the two global ANGLE settings lists, edits
 * them and writes them back. Last, it force-stops the app. Every command writes into the same
 * StringBuilder, and a ShellException from any exec stops the remaining steps.
 */
package app.gpu;

import adb.core.PrivilegeBackend;
import adb.core.ShellException;

import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class AngleConfigurator {
    public final PrivilegeBackend shell;

    public AngleConfigurator(PrivilegeBackend shell) {
        this.shell = shell;
    }

    public static boolean isAndroid10OrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroid12OrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isAndroid13OrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Runs the command at once rather than queuing it, and records a "$ command" line followed by
     * any non-empty output, so the caller's builder becomes a log of commands and their replies.
     */
    public final void appendCommand(String command, StringBuilder sb) throws ShellException {
        sb.append("$ ").append(command).append('\n');
        String out = shell.exec(command).toString();
        if (out != null && !out.isEmpty()) sb.append(out).append('\n');
    }

    /**
     * Turns an integer scale into a decimal string: 50 gives 50 % 10 == 0, so "0.5"; 35 gives
     * "0.35". Within the allowed 30..90 range this yields "0.3" to "0.9".
     */
    public static String scaleToString(int scale) {
        return scale % 10 == 0
                ? "0." + scale / 10
                : "0." + scale;
    }

    /**
     * Allows only letters, digits, underscores and dots; it checks the requested package and also
     * filters entries read back from settings, so concatenated shell arguments contain only these
     * characters.
     */
    public static final Pattern packagePattern = Pattern.compile("[A-Za-z0-9_.]+");

    /**
     * A scale or fps of 0 means no custom value; every validation failure throws
     * IllegalArgumentException before any shell command runs.
     */
    public String buildScript(String packageName, int scale, int fps, boolean angle) throws ShellException {
        if (packageName == null || !packagePattern.matcher(packageName).matches()) {
            throw new IllegalArgumentException("Invalid package name");
        }
        // Non-zero scales must be multiples of 5 from 30 to 90: 45 passes, while 47 and 95 throw.
        if (scale != 0 && (scale < 30 || scale > 90 || scale % 5 != 0)) {
            throw new IllegalArgumentException("Invalid scale " + scale);
        }
        if (fps != 0 && !fpsValues.contains(fps)) {
            throw new IllegalArgumentException("Invalid fps " + fps);
        }

        List<String> gameConfig = new ArrayList<>();

        // On API 33 and up, the text of "cmd game help" selects the syntax: without the word
        // "custom", it resets, sets mode 2 and switches to mode 2; with it, a single set call is
        // followed by mode 4.
        if (isAndroid13OrNewer()) {
            String help = shell.exec("cmd game help").toString();

            if (!help.contains("custom")) {
                gameConfig.add("cmd game reset " + packageName);

                int mode;
                if (scale == 0 && fps == 0) {
                    // Reset to standard

                    mode = 1;
                    gameConfig.add("cmd game mode " + mode + " " + packageName);
                } else {
                    // Customize

                    StringBuilder sb = new StringBuilder("cmd game set --mode 2");
                    if (scale != 0) {
                        sb.append(" --downscale ");
                        sb.append(scaleToString(scale));
                    }
                    if (fps != 0) {
                        sb.append(" --fps ");
                        sb.append(fps);
                    }
                    sb.append(' ').append(packageName);
                    gameConfig.add(sb.toString());

                    mode = 2;
                    gameConfig.add("cmd game mode " + mode + " " + packageName);
                }
            } else {
                StringBuilder sb = new StringBuilder("cmd game set --downscale ");
                String downscale = scale != 0 ? scaleToString(scale) : "disable";

                sb.append(downscale);

                // When help mentions "0 to disable", --fps is always passed, even as 0, so an
                // earlier fps is cleared; otherwise a zero fps leaves the flag out.
                if (fps != 0 || help.contains("0 to disable")) {
                    sb.append(" --fps ");
                    sb.append(fps);
                }

                sb.append(' ').append(packageName);

                gameConfig.add(sb.toString());

                int mode = scale == 0 && fps == 0
                        ? 1 // reset to standard if downscale and fps are not custom
                        : 4; // custom
                gameConfig.add("cmd game mode " + mode + " " + packageName);
            }
        } else if (isAndroid12OrNewer()) {
            if (scale != 0) {
                StringBuilder sb = new StringBuilder("device_config put game_overlay ");
                sb.append(packageName).append(" mode=2,downscaleFactor=").append(scaleToString(scale));
                gameConfig.add(sb.toString());

                int mode = 2;
                gameConfig.add("cmd game mode " + mode + " " + packageName);
            } else {
                // Remove the entry from the device config

                gameConfig.add("device_config delete game_overlay " + packageName);

                // And switch back to standard mode

                int mode = 1;
                gameConfig.add("cmd game mode " + mode + " " + packageName);
            }
        }

        // Commands are gathered first and then run in list order; below API 31 the list stays
        // empty and only the ANGLE and restart steps run.
        StringBuilder sb = new StringBuilder();

        for (String command : gameConfig) {
            appendCommand(command, sb);
        }

        if (isAndroid10OrNewer()) {
            String out = shell.exec("settings get global angle_gl_driver_selection_pkgs").toString();
            // An unset setting reads back as empty text or "null", and both become an empty list.
            String[] pkgs = out == null || out.trim().isEmpty() || "null".equals(out.trim())
                    ? new String[0]
                    : out.trim().split(",");
            out = shell.exec("settings get global angle_gl_driver_selection_values").toString();
            String[] values = out == null || out.trim().isEmpty() || "null".equals(out.trim())
                    ? new String[0]
                    : out.trim().split(",");

            Map<String, String> pkgValues = new LinkedHashMap<>();

            // Verify that both lists have the same size and all entries match the package pattern

            if (pkgs.length == values.length) {
                for (int i = 0; i < pkgs.length; i++) {
                    if (packagePattern.matcher(pkgs[i]).matches()
                            && packagePattern.matcher(values[i]).matches())
                    {
                        pkgValues.put(pkgs[i], values[i]);
                    }
                }
            }

            boolean updated;
            // Putting an existing package keeps its position and overwrites its value; a new
            // package is added at the end.
            if (angle) {
                // Add the package to use the ANGLE driver

                pkgValues.put(packageName, "angle");
                updated = true;
            } else {
                // Remove the package to switch back to the standard driver

                updated = pkgValues.remove(packageName) != null;
            }

            // Example: pkgs "a,b" with values "angle,native", after removing a, writes "b" and
            // "native"; removing the only entry deletes both keys instead.
            if (updated) {
                if (pkgValues.isEmpty()) {
                    // Delete the keys when no package is left

                    String command = "settings delete global angle_gl_driver_selection_pkgs";
                    appendCommand(command, sb);

                    command = "settings delete global angle_gl_driver_selection_values";
                    appendCommand(command, sb);
                } else {
                    String command = "settings put global angle_gl_driver_selection_pkgs "
                            + join(pkgValues.keySet());
                    appendCommand(command, sb);

                    command = "settings put global angle_gl_driver_selection_values "
                            + join(pkgValues.values());
                    appendCommand(command, sb);
                }
            }
        }

        // On API 34 and up, the app's resulting game config is added to the transcript.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            String command = "cmd game list-configs " + packageName;
            appendCommand(command, sb);
        }

        // Restart the app to apply the changes

        String command = "am force-stop " + packageName;
        appendCommand(command, sb);

        // Trimming removes the newline that appendCommand adds after the final entry.
        return sb.toString().trim();
    }

    /**
     * Joins items with commas and no spaces, in iteration order; an empty collection gives "".
     */
    public static String join(Collection<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) sb.append(',');
            sb.append(s);
        }
        return sb.toString();
    }

    public static final List<Integer> fpsValues = Arrays.asList(30, 45, 60, 90, 120);

    public static final String[] anglePackages = new String[] {
            "com.android.angle",
            "com.google.android.angle",
    };

    public static final String[] angleLibraries = new String[] {
            "/system/lib64/libEGL_angle.so",
            "/system/lib/libEGL_angle.so",
    };
}
