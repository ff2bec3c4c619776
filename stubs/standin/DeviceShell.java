/*
 * Stand-in for a phone's shell (/system/bin/sh with its toolbox and the framework's shell
 * commands), which the app reaches through wireless ADB, Shizuku or root. There is no phone here,
 * so this class is one: a small sh (quotes, $VAR, $?, $(...), globs, ; && || |, ( ), for/do/done,
 * if/then/else/fi, redirects) over a stand-in device. The device's fixed facts (model, props,
 * sysfs and /proc files, running processes, display layers; its GPU, an Adreno 740 whose GL
 * strings standin.Gpu answers) are those of one plausible phone and
 * are written below; everything else is kept as state and read back: `settings put` is read by
 * `settings get` (through the Context's settings store when one is given, so the app's own
 * Settings reads agree), `echo v > /sys/...` by `cat`, `cmd game`/`device_config` by their list
 * commands, `am force-stop` removes the process from `ps` (`am kill-all` those of the apps not in
 * front). Paths under the host's temp folder are
 * the app's own storage (Robolectric keeps it there) and are real files (screencap -p writes a PNG
 * there). An unknown command answers as sh does: "not found", exit 127.
 */
package standin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

public final class DeviceShell {

    /** The exit code and the output (stdout and stderr as a terminal shows them) of one run. */
    public static final class Result {
        public final int exitCode;
        public final String output;

        Result(int exitCode, String output) {
            this.exitCode = exitCode;
            this.output = output;
        }

        @Override
        public String toString() {
            return exitCode + ": " + output;
        }
    }

    /** The uid commands run as: 2000 for adb shell and Shizuku's adb mode, 0 for root (see {@link #runAsRoot}). */
    public int uid;
    private final Context device;
    private final String hostRoot;
    final TreeMap<String, String> files = new TreeMap<>();
    final Map<String, String> props = new TreeMap<>();
    final Map<String, String> settingsStore = new HashMap<>();
    final Map<String, String> deviceConfig = new TreeMap<>();
    final Map<String, String> gameConfigs = new TreeMap<>();
    final Map<String, Integer> gameModes = new TreeMap<>();
    final List<String[]> processes = new ArrayList<>();
    final TreeSet<String> granted = new TreeSet<>();
    boolean fixedPerformance;
    /** The package of the app in front: `am start` brings its app there, as does whoever moves another app forward. */
    public String front;
    private int nextPid = 9000;

    /** A device whose settings are {@code device}'s settings store (null: kept here). */
    public DeviceShell(Context device, int uid) {
        this.device = device;
        this.uid = uid;
        this.hostRoot = new File(System.getProperty("java.io.tmpdir")).getAbsolutePath();
        String[][] facts = {
                {"ro.product.manufacturer", "Standin"}, {"ro.product.brand", "standin"},
                {"ro.product.model", "Standin Phone 8"}, {"ro.product.device", "standin8"},
                {"ro.build.version.release", "15"}, {"ro.build.version.sdk", "35"},
                {"ro.hardware", "qcom"}, {"ro.board.platform", "kalama"},
                {"ro.soc.manufacturer", "QTI"}, {"ro.soc.model", "SM8550"},
                {"ro.debuggable", "0"}, {"ro.build.type", "user"}, {"sys.boot_completed", "1"}};
        for (String[] p : facts) props.put(p[0], p[1]);
        String[][] sysfs = {
                {"/proc/meminfo", "MemTotal:        7812344 kB\nMemFree:          402112 kB\n"
                        + "MemAvailable:    3120456 kB\nBuffers:            2048 kB\nCached:          2611048 kB\n"},
                {"/proc/version", "Linux version 5.15.123-android13-8 (build@standin) #1 SMP PREEMPT\n"},
                {"/sys/class/kgsl/kgsl-3d0/devfreq/governor", "msm-adreno-tz\n"},
                {"/sys/class/kgsl/kgsl-3d0/devfreq/available_governors",
                        "msm-adreno-tz performance powersave userspace\n"},
                {"/sys/class/kgsl/kgsl-3d0/devfreq/available_frequencies",
                        "719000000 680000000 615000000 550000000 475000000 401000000 348000000 295000000\n"},
                {"/sys/class/kgsl/kgsl-3d0/devfreq/max_freq", "719000000\n"},
                {"/sys/class/kgsl/kgsl-3d0/devfreq/cur_freq", "401000000\n"},
                {"/sys/class/kgsl/kgsl-3d0/gpuclk", "401000000\n"},
                {"/sys/class/kgsl/kgsl-3d0/max_gpuclk", "719000000\n"},
                {"/sys/class/kgsl/kgsl-3d0/gpu_busy_percentage", "23 %\n"},
                {"/sys/class/thermal/thermal_message/sconfig", "0\n"},
                {"/sys/class/power_supply/battery/capacity", "78\n"},
                {"/sys/class/power_supply/battery/temp", "312\n"},
                {"/sys/class/power_supply/battery/status", "Discharging\n"},
                // Drawing 412 mA; 78% of a 4800 mAh battery left (µA, µAh, as the kernel gives them).
                {"/sys/class/power_supply/battery/current_now", "-412000\n"},
                {"/sys/class/power_supply/battery/charge_counter", "3744000\n"}};
        for (String[] f : sysfs) files.put(f[0], f[1]);
        String[][] zones = {{"cpu-0-0-usr", "46300"}, {"cpu-1-0-usr", "48100"}, {"gpuss-0-usr", "44700"},
                {"skin-msm-therm", "36200"}, {"battery", "31200"}};
        for (int i = 0; i < zones.length; i++) {
            files.put("/sys/class/thermal/thermal_zone" + i + "/type", zones[i][0] + "\n");
            files.put("/sys/class/thermal/thermal_zone" + i + "/temp", zones[i][1] + "\n");
        }
        String[][] policies = {{"0", "0 1 2", "2016000", "1171200"}, {"3", "3 4 5 6", "2803200", "1996800"},
                {"7", "7", "3187200", "2342400"}};
        for (String[] p : policies) {
            String dir = "/sys/devices/system/cpu/cpufreq/policy" + p[0] + "/";
            files.put(dir + "related_cpus", p[1] + "\n");
            files.put(dir + "cpuinfo_max_freq", p[2] + "\n");
            files.put(dir + "scaling_max_freq", p[2] + "\n");
            files.put(dir + "scaling_cur_freq", p[3] + "\n");
            files.put(dir + "scaling_governor", "walt\n");
        }
        String[][] procs = {{"1", "root", "11240", "8120", "init"},
                {"612", "system", "28410", "19880", "surfaceflinger"},
                {"1402", "system", "402516", "201344", "system_server"},
                {"1890", "u0_a120", "248912", "131072", "com.android.systemui"},
                {"2455", "u0_a98", "121344", "88120", "com.google.android.gms.persistent"},
                {"3120", "u0_a141", "96512", "70144", "com.android.chrome"},
                {"3388", "u0_a152", "88340", "61220", "com.google.android.youtube"}};
        processes.addAll(Arrays.asList(procs));
    }

    /** Runs one command line as {@code sh -c} does. */
    public synchronized Result run(String line) {
        StringBuilder out = new StringBuilder();
        Env env = new Env();
        int code;
        try {
            Node script = new Parser(tokenize(line)).script();
            code = script.run(env, new Io("", out, out));
        } catch (ExitException e) {
            code = e.code;
        } catch (IllegalArgumentException e) {
            out.append("/system/bin/sh: syntax error: ").append(e.getMessage()).append('\n');
            code = 2;
        }
        return new Result(code, out.toString());
    }

    /** Runs one command line as {@code su -c} does: on this same phone, as uid 0. */
    public synchronized Result runAsRoot(String line) {
        int was = uid;
        uid = 0;
        try {
            return run(line);
        } finally {
            uid = was;
        }
    }

    /* ── the sh language ── */

    static final class Env {
        final Map<String, String> vars = new HashMap<>();
        int status;
        boolean breaking;

        Env copy() {
            Env e = new Env();
            e.vars.putAll(vars);
            e.status = status;
            return e;
        }
    }

    static final class Io {
        final String in;
        final StringBuilder out;
        final StringBuilder err;

        Io(String in, StringBuilder out, StringBuilder err) {
            this.in = in;
            this.out = out;
            this.err = err;
        }
    }

    static final class ExitException extends RuntimeException {
        final int code;

        ExitException(int code) {
            this.code = code;
        }
    }

    interface Node {
        int run(Env env, Io io);
    }

    static final String OPS = ";&|()<>\n";

    /** Splits a line into words (quotes kept for expansion) and operators. */
    static List<String> tokenize(String s) {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == ' ' || c == '\t') {
                i++;
            } else if (c == '#') {
                while (i < s.length() && s.charAt(i) != '\n') i++;
            } else if (OPS.indexOf(c) >= 0) {
                String[] multi = {"&&", "||", ">>", ">&", "2>&1", "2>>", "2>"};
                String op = String.valueOf(c);
                for (String m : multi) {
                    if (s.startsWith(m, i) && m.length() > op.length()) op = m;
                }
                tokens.add(op);
                i += op.length();
            } else if (c == '2' && (s.startsWith("2>", i))) {
                String op = s.startsWith("2>&1", i) ? "2>&1" : s.startsWith("2>>", i) ? "2>>" : "2>";
                tokens.add(op);
                i += op.length();
            } else {
                int start = i;
                i = wordEnd(s, i);
                tokens.add("\0" + s.substring(start, i));
            }
        }
        return tokens;
    }

    /** Where the word starting at i ends, skipping quotes and $( ) nesting. */
    static int wordEnd(String s, int i) {
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == ' ' || c == '\t' || OPS.indexOf(c) >= 0) return i;
            i = skipUnit(s, i);
        }
        return i;
    }

    /** Skips one character, quoted string or $( ) group. */
    static int skipUnit(String s, int i) {
        char c = s.charAt(i);
        if (c == '\\') return Math.min(i + 2, s.length());
        if (c == '\'') {
            int end = s.indexOf('\'', i + 1);
            if (end < 0) throw new IllegalArgumentException("unterminated quote");
            return end + 1;
        }
        if (c == '"') {
            i++;
            while (i < s.length() && s.charAt(i) != '"') {
                if (s.charAt(i) == '\\') i += 2;
                else if (s.startsWith("$(", i)) i = skipUnit(s, i);
                else i++;
            }
            if (i >= s.length()) throw new IllegalArgumentException("unterminated quote");
            return i + 1;
        }
        if (s.startsWith("$(", i)) {
            int depth = 0;
            i++;
            while (i < s.length()) {
                char d = s.charAt(i);
                if (d == '(') depth++;
                if (d == ')' && --depth == 0) return i + 1;
                i = d == '\'' || d == '"' || d == '\\' ? skipUnit(s, i) : i + 1;
            }
            throw new IllegalArgumentException("unterminated $(");
        }
        return i + 1;
    }

    static boolean isWord(String t) {
        return t.charAt(0) == '\0';
    }

    static String word(String t) {
        return t.substring(1);
    }

    final class Parser {
        final List<String> t;
        int p;

        Parser(List<String> tokens) {
            t = tokens;
        }

        String peek() {
            return p < t.size() ? t.get(p) : null;
        }

        boolean keyword(String k) {
            String x = peek();
            return x != null && isWord(x) && word(x).equals(k);
        }

        void expect(String k) {
            if (!keyword(k)) throw new IllegalArgumentException("expected " + k);
            p++;
        }

        /**
         * The & separator is skipped like ;, so the command before it runs in the foreground and
         * to its end before the next one starts, whereas sh starts it in the background and goes
         * on at once.
         */
        void skipSeparators() {
            while (";".equals(peek()) || "\n".equals(peek()) || "&".equals(peek())) p++;
        }

        Node script() {
            Node n = list();
            if (p < t.size()) throw new IllegalArgumentException("unexpected " + peek().replace("\0", ""));
            return n;
        }

        /** Commands separated by ; or newline, up to ) or a closing keyword. */
        Node list() {
            List<Node> items = new ArrayList<>();
            while (true) {
                skipSeparators();
                String x = peek();
                if (x == null || x.equals(")") || keyword("do") || keyword("done") || keyword("then")
                        || keyword("fi") || keyword("else") || keyword("elif")) break;
                items.add(andOr());
            }
            return (env, io) -> {
                int code = env.status;
                for (Node n : items) {
                    if (env.breaking) break;
                    code = n.run(env, io);
                    env.status = code;
                }
                return code;
            };
        }

        Node andOr() {
            Node left = pipeline();
            while ("&&".equals(peek()) || "||".equals(peek())) {
                boolean and = t.get(p++).equals("&&");
                while ("\n".equals(peek())) p++;
                Node l = left;
                Node r = pipeline();
                left = (env, io) -> {
                    int code = l.run(env, io);
                    env.status = code;
                    if (env.breaking || (and ? code != 0 : code == 0)) return code;
                    return r.run(env, io);
                };
            }
            return left;
        }

        Node pipeline() {
            boolean not = keyword("!");
            if (not) p++;
            List<Node> stages = new ArrayList<>();
            stages.add(command());
            while ("|".equals(peek())) {
                p++;
                stages.add(command());
            }
            return (env, io) -> {
                String in = io.in;
                int code = 0;
                for (int i = 0; i < stages.size(); i++) {
                    boolean last = i == stages.size() - 1;
                    StringBuilder out = last ? io.out : new StringBuilder();
                    code = stages.get(i).run(stages.size() > 1 ? env.copy() : env, new Io(in, out, io.err));
                    in = out.toString();
                }
                return not ? (code == 0 ? 1 : 0) : code;
            };
        }

        /** The rest of an if (or elif) after its keyword, up to and with its fi. */
        Node ifRest() {
            Node cond = list();
            expect("then");
            Node then = list();
            Node otherwise = (env, io) -> 0;
            if (keyword("elif")) {
                p++;
                otherwise = ifRest();
            } else {
                if (keyword("else")) {
                    p++;
                    otherwise = list();
                }
                expect("fi");
            }
            Node e = otherwise;
            return (env, io) -> cond.run(env, io) == 0 ? then.run(env, io) : e.run(env, io);
        }

        /**
         * Only (, for and if begin a compound command here; while, until and case are not
         * keywords, so a line using them ends in a syntax error with exit 2 (for example "while
         * true; do echo; done" stops at "unexpected do"). sh runs such lines.
         */
        Node command() {
            Node body;
            if ("(".equals(peek())) {
                p++;
                Node inner = list();
                if (!")".equals(peek())) throw new IllegalArgumentException("expected )");
                p++;
                body = (env, io) -> {
                    try {
                        return inner.run(env.copy(), io);
                    } catch (ExitException e) {
                        return e.code;
                    }
                };
            } else if (keyword("for")) {
                p++;
                String name = word(t.get(p++));
                List<String> items = new ArrayList<>();
                if (keyword("in")) {
                    p++;
                    while (peek() != null && isWord(peek())) items.add(word(t.get(p++)));
                }
                skipSeparators();
                expect("do");
                Node inner = list();
                expect("done");
                body = (env, io) -> {
                    int code = 0;
                    for (String item : items) {
                        for (String value : expand(item, env)) {
                            env.vars.put(name, value);
                            code = inner.run(env, io);
                            if (env.breaking) {
                                env.breaking = false;
                                return code;
                            }
                        }
                    }
                    return code;
                };
            } else if (keyword("if")) {
                p++;
                body = ifRest();
            } else {
                List<String> words = new ArrayList<>();
                List<String[]> redirects = new ArrayList<>();
                while (peek() != null) {
                    String x = peek();
                    if (isWord(x)) {
                        words.add(word(x));
                        p++;
                    } else if (!redirect(redirects)) {
                        break;
                    }
                }
                if (words.isEmpty() && redirects.isEmpty()) {
                    throw new IllegalArgumentException("unexpected " + (peek() == null ? "end" : peek()));
                }
                return withRedirects(simple(words), redirects);
            }
            List<String[]> redirects = new ArrayList<>();
            while (redirect(redirects)) { }
            return withRedirects(body, redirects);
        }

        /** Takes one redirect at the current token into the list; false when there is none. */
        boolean redirect(List<String[]> redirects) {
            String x = peek();
            if (x == null || isWord(x)) return false;
            if (x.equals("2>&1")) {
                redirects.add(new String[]{x, null});
                p++;
                return true;
            }
            if (!List.of(">", ">>", "<", "2>", "2>>", ">&").contains(x)) return false;
            p++;
            if (peek() == null || !isWord(peek())) throw new IllegalArgumentException("redirect needs a file");
            redirects.add(new String[]{x, word(t.get(p++))});
            return true;
        }
    }

    /** A simple command: leading NAME=value words set variables, the rest is expanded and run. */
    Node simple(List<String> words) {
        return (env, io) -> {
            int first = 0;
            while (first < words.size() && words.get(first).matches("[A-Za-z_][A-Za-z0-9_]*=.*")) {
                String w = words.get(first++);
                env.vars.put(w.substring(0, w.indexOf('=')), String.join(" ", expand(w.substring(w.indexOf('=') + 1), env)));
            }
            List<String> argv = new ArrayList<>();
            for (String w : words.subList(first, words.size())) argv.addAll(expand(w, env));
            return argv.isEmpty() ? 0 : exec(argv, env, io);
        };
    }

    /** Runs the node with its output and input redirected. */
    Node withRedirects(Node body, List<String[]> redirects) {
        if (redirects.isEmpty()) return body;
        return (env, io) -> {
            StringBuilder out = io.out;
            StringBuilder err = io.err;
            String in = io.in;
            Map<String, StringBuilder> toFiles = new HashMap<>();
            Map<String, Boolean> appendFiles = new HashMap<>();
            for (String[] r : redirects) {
                String op = r[0];
                if (op.equals("2>&1")) {
                    err = out;
                    continue;
                }
                String target = String.join(" ", expand(r[1], env));
                if (op.equals(">&")) {
                    if (target.equals("2")) out = err;
                    continue;
                }
                if (op.equals("<")) {
                    String content = readFile(target);
                    if (content == null) {
                        err.append("/system/bin/sh: can't open '").append(target).append("': No such file or directory\n");
                        return 1;
                    }
                    in = content;
                    continue;
                }
                StringBuilder sink = new StringBuilder();
                if (!target.equals("/dev/null")) {
                    toFiles.put(target, sink);
                    appendFiles.put(target, op.endsWith(">>"));
                }
                if (op.startsWith("2")) err = sink;
                else out = sink;
            }
            int code = body.run(env, new Io(in, out, err));
            for (Map.Entry<String, StringBuilder> f : toFiles.entrySet()) {
                String path = f.getKey();
                String old = appendFiles.get(path) ? readFile(path) : null;
                String error = writeFile(path, (old == null ? "" : old) + f.getValue());
                if (error != null) {
                    io.err.append("/system/bin/sh: can't create ").append(path).append(": ").append(error).append('\n');
                    code = 1;
                }
            }
            return code;
        };
    }

    /** Expands one word: quotes, $VAR, $?, $(...), then field splitting and globs. */
    List<String> expand(String w, Env env) {
        List<String> fields = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        StringBuilder glob = new StringBuilder();
        boolean[] any = {false, false};
        int i = 0;
        while (i < w.length()) {
            char c = w.charAt(i);
            if (c == '\'') {
                int end = w.indexOf('\'', i + 1);
                String lit = w.substring(i + 1, end);
                text.append(lit);
                glob.append(Pattern.quote(lit));
                any[0] = true;
                i = end + 1;
            } else if (c == '"') {
                int end = skipUnit(w, i) - 1;
                String inner = expandQuoted(w.substring(i + 1, end), env);
                text.append(inner);
                glob.append(Pattern.quote(inner));
                any[0] = true;
                i = end + 1;
            } else if (c == '\\' && i + 1 < w.length()) {
                text.append(w.charAt(i + 1));
                glob.append(Pattern.quote(String.valueOf(w.charAt(i + 1))));
                i += 2;
            } else if (c == '$') {
                int[] next = {i};
                String value = dollar(w, next, env);
                if (value == null) {
                    text.append('$');
                    glob.append("\\$");
                    i++;
                    continue;
                }
                i = next[0];
                // Unquoted: split on whitespace into fields.
                String[] parts = value.split("[ \t\n]+", -1);
                for (int k = 0; k < parts.length; k++) {
                    if (k > 0 && (text.length() > 0 || any[0])) {
                        addField(fields, text, glob, any);
                    }
                    text.append(parts[k]);
                    glob.append(Pattern.quote(parts[k]));
                }
            } else {
                // A backquote is kept as a plain character, so `id -u` stays as that text, where
                // sh runs it as a command substitution; only $(...) is run here.
                text.append(c);
                if (c == '*') {
                    glob.append("[^/]*");
                    any[1] = true;
                } else if (c == '?') {
                    glob.append("[^/]");
                    any[1] = true;
                } else {
                    glob.append(Pattern.quote(String.valueOf(c)));
                }
                i++;
            }
        }
        if (text.length() > 0 || any[0]) addField(fields, text, glob, any);
        return fields;
    }

    private void addField(List<String> fields, StringBuilder text, StringBuilder glob, boolean[] any) {
        List<String> matches = any[1] ? globMatches(Pattern.compile(glob.toString())) : List.of();
        if (matches.isEmpty()) fields.add(text.toString());
        else fields.addAll(matches);
        text.setLength(0);
        glob.setLength(0);
        any[0] = false;
        any[1] = false;
    }

    /** The device paths (files and their folders) a glob matches, sorted. */
    List<String> globMatches(Pattern pattern) {
        TreeSet<String> found = new TreeSet<>();
        for (String path : files.keySet()) {
            for (int slash = path.indexOf('/', 1); ; slash = path.indexOf('/', slash + 1)) {
                String prefix = slash < 0 ? path : path.substring(0, slash);
                if (pattern.matcher(prefix).matches()) found.add(prefix);
                if (slash < 0) break;
            }
        }
        return new ArrayList<>(found);
    }

    String expandQuoted(String s, Env env) {
        StringBuilder b = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length() && "$`\"\\\n".indexOf(s.charAt(i + 1)) >= 0) {
                b.append(s.charAt(i + 1));
                i += 2;
            } else if (c == '$') {
                int[] next = {i};
                String value = dollar(s, next, env);
                if (value == null) {
                    b.append('$');
                    i++;
                } else {
                    b.append(value);
                    i = next[0];
                }
            } else {
                b.append(c);
                i++;
            }
        }
        return b.toString();
    }

    /** The value of the $ expression at pos[0] (pos[0] moves past it), or null for a plain '$'. */
    String dollar(String s, int[] pos, Env env) {
        int i = pos[0] + 1;
        if (i >= s.length()) return null;
        char c = s.charAt(i);
        if (c == '?') {
            pos[0] = i + 1;
            return String.valueOf(env.status);
        }
        if (c == '(') {
            int end = skipUnit(s, pos[0]);
            pos[0] = end;
            StringBuilder out = new StringBuilder();
            Env sub = env.copy();
            try {
                env.status = new Parser(tokenize(s.substring(i + 1, end - 1))).list().run(sub, new Io("", out, new StringBuilder()));
            } catch (ExitException e) {
                env.status = e.code;
            }
            return out.toString().replaceAll("\n+$", "");
        }
        // Only the ${NAME} form is read. The character after the name is skipped as if it were the
        // closing brace, so ${X:-y} gives X's value followed by the text -y}, where sh gives y
        // when X is unset or empty.
        boolean braces = c == '{';
        int start = braces ? i + 1 : i;
        int end = start;
        while (end < s.length() && (Character.isLetterOrDigit(s.charAt(end)) || s.charAt(end) == '_')) end++;
        if (end == start) return null;
        pos[0] = braces ? end + 1 : end;
        String name = s.substring(start, end);
        String value = env.vars.get(name);
        return value == null ? "" : value;
    }

    /* ── the device's files ── */

    boolean isHostPath(String path) {
        return path.startsWith(hostRoot + "/");
    }

    boolean exists(String path) {
        if (isHostPath(path)) return new File(path).exists();
        return files.containsKey(path) || isDir(path);
    }

    boolean isDir(String path) {
        if (isHostPath(path)) return new File(path).isDirectory();
        String prefix = path.endsWith("/") ? path : path + "/";
        String next = files.ceilingKey(prefix);
        return path.equals("/") || (next != null && next.startsWith(prefix));
    }

    String readFile(String path) {
        if (isHostPath(path)) {
            try {
                return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return null;
            }
        }
        return files.get(path);
    }

    /** Writes a file; returns the error sh reports, or null. */
    String writeFile(String path, String content) {
        if (isHostPath(path)) {
            try {
                Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
                return null;
            } catch (Exception e) {
                return "No such file or directory";
            }
        }
        // Here any uid but 0 is refused every device path, /data/local/tmp and /sdcard included,
        // although on a phone the shell user can write there.
        if (uid != 0) return "Permission denied";
        if (!files.containsKey(path) && (path.startsWith("/sys/") || path.startsWith("/proc/"))) {
            return "No such file or directory";
        }
        // sysfs nodes take the value written; a newline ends it as the kernel keeps it.
        files.put(path, content.endsWith("\n") ? content : content + "\n");
        return null;
    }

    /* ── commands ── */

    int exec(List<String> argv, Env env, Io io) {
        String name = argv.get(0);
        List<String> a = argv.subList(1, argv.size());
        switch (name) {
            case "true":
            case ":":
                return 0;
            case "false":
                return 1;
            case "exit":
                throw new ExitException(a.isEmpty() ? env.status : Integer.parseInt(a.get(0)));
            case "break":
                env.breaking = true;
                return 0;
            case "echo": {
                // Only a leading -n is taken as an option, and backslash escapes are never turned
                // into characters. So "echo -e a\\tb" prints -e and the backslash as written,
                // where Android's sh takes -e and prints a tab.
                boolean newline = !(a.size() > 0 && a.get(0).equals("-n"));
                io.out.append(String.join(" ", newline ? a : a.subList(1, a.size())));
                if (newline) io.out.append('\n');
                return 0;
            }
            case "[":
            case "test":
                return test(name.equals("[") ? a.subList(0, Math.max(0, a.size() - 1)) : a) ? 0 : 1;
            case "sleep":
                try {
                    Thread.sleep((long) (Double.parseDouble(a.get(0)) * 1000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return 0;
            case "cat":
                return cat(a, io);
            case "head":
                return head(a, io);
            case "tr":
                return tr(a, io);
            case "grep":
                return grep(a, io);
            case "ls":
                return ls(a, io);
            case "rm":
                return rm(a, io);
            case "id":
                io.out.append(a.contains("-u") ? String.valueOf(uid) : uid == 0
                        ? "uid=0(root) gid=0(root) groups=0(root) context=u:r:su:s0"
                        : "uid=2000(shell) gid=2000(shell) groups=2000(shell),1004(input),1007(log),1011(adb),"
                        + "1015(sdcard_rw),1028(sdcard_r),3001(net_bt_admin),3002(net_bt),3003(inet) context=u:r:shell:s0")
                        .append('\n');
                return 0;
            case "getprop":
                if (a.isEmpty()) {
                    for (Map.Entry<String, String> e : props.entrySet()) {
                        io.out.append('[').append(e.getKey()).append("]: [").append(e.getValue()).append("]\n");
                    }
                } else {
                    io.out.append(props.getOrDefault(a.get(0), a.size() > 1 ? a.get(1) : "")).append('\n');
                }
                return 0;
            case "setprop":
                // Root may overwrite any property here, ro.* included, and the new value is read
                // back by getprop; on a phone a ro.* property cannot be changed once it is set.
                if (uid != 0 && !a.get(0).startsWith("debug.") && !a.get(0).startsWith("persist.debug.")) {
                    io.err.append("Failed to set property '").append(a.get(0)).append("' to '").append(a.get(1))
                            .append("'.\nSee dmesg for error reason.\n");
                    return 1;
                }
                props.put(a.get(0), a.get(1));
                return 0;
            case "settings":
                return settings(a, io);
            case "device_config":
                return deviceConfig(a, io);
            case "cmd":
                return cmd(a, io);
            case "dumpsys":
                return dumpsys(a, io);
            case "am":
                return am(a, io);
            case "pm":
                return pm(a, io);
            case "ps":
                return ps(a, io);
            case "top":
                return top(a, io);
            case "kill":
                return kill(a, io);
            case "screencap":
                return screencap(a, io);
            default:
                io.err.append("/system/bin/sh: ").append(name).append(": inaccessible or not found\n");
                return 127;
        }
    }

    boolean test(List<String> a) {
        if (a.isEmpty()) return false;
        if (a.get(0).equals("!")) return !test(a.subList(1, a.size()));
        if (a.size() == 1) return !a.get(0).isEmpty();
        if (a.size() == 2) {
            String f = a.get(1);
            switch (a.get(0)) {
                case "-e": return exists(f);
                case "-f": return exists(f) && !isDir(f);
                case "-d": return isDir(f);
                // Any path that exists counts as readable, for every uid; on a phone -r also
                // checks permission, so the shell user gets false for files only root may read.
                case "-r": return exists(f);
                case "-w": return isHostPath(f) ? new File(f).canWrite() : uid == 0 && files.containsKey(f);
                case "-s": return readFile(f) != null && !readFile(f).isEmpty();
                case "-z": return f.isEmpty();
                case "-n": return !f.isEmpty();
                default: return false;
            }
        }
        String x = a.get(0);
        String y = a.get(2);
        switch (a.get(1)) {
            case "=":
            case "==": return x.equals(y);
            case "!=": return !x.equals(y);
            case "-eq": return Long.parseLong(x) == Long.parseLong(y);
            case "-ne": return Long.parseLong(x) != Long.parseLong(y);
            case "-gt": return Long.parseLong(x) > Long.parseLong(y);
            case "-lt": return Long.parseLong(x) < Long.parseLong(y);
            case "-ge": return Long.parseLong(x) >= Long.parseLong(y);
            case "-le": return Long.parseLong(x) <= Long.parseLong(y);
            // An operator that is not known gives false, exit 1, where test on a phone reports an
            // error with exit 2.
            default: return false;
        }
    }

    int cat(List<String> a, Io io) {
        if (a.isEmpty()) {
            io.out.append(io.in);
            return 0;
        }
        int code = 0;
        for (String f : a) {
            String content = readFile(f);
            if (content == null) {
                io.err.append("cat: ").append(f).append(isDir(f) ? ": Is a directory\n" : ": No such file or directory\n");
                code = 1;
            } else {
                io.out.append(content);
            }
        }
        return code;
    }

    int head(List<String> a, Io io) {
        int bytes = -1;
        int lines = 10;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).equals("-c")) bytes = Integer.parseInt(a.get(++i));
            else if (a.get(i).equals("-n")) lines = Integer.parseInt(a.get(++i));
            else names.add(a.get(i));
        }
        String text = io.in;
        if (!names.isEmpty()) {
            // With several file names only the first is read and the rest are ignored; head on a
            // phone prints each file under a "==> name <==" header.
            text = readFile(names.get(0));
            if (text == null) {
                io.err.append("head: ").append(names.get(0)).append(": No such file or directory\n");
                return 1;
            }
        }
        if (bytes >= 0) {
            io.out.append(text, 0, Math.min(bytes, text.length()));
        } else {
            int end = 0;
            for (int n = 0; n < lines && end < text.length(); n++) {
                int nl = text.indexOf('\n', end);
                end = nl < 0 ? text.length() : nl + 1;
            }
            io.out.append(text, 0, end);
        }
        return 0;
    }

    static String unescape(String s) {
        return s.replace("\\n", "\n").replace("\\t", "\t").replace("\\\\", "\\");
    }

    /**
     * Each character of the first set maps to the one at the same place in the second, with no
     * ranges or classes. So "tr a-z A-Z" maps only a to A, - to -, and z to Z, and b stays b,
     * where tr on a phone uppercases every letter.
     */
    int tr(List<String> a, Io io) {
        boolean delete = a.get(0).equals("-d");
        String from = unescape(a.get(delete ? 1 : 0));
        String to = delete ? "" : unescape(a.get(1));
        StringBuilder b = new StringBuilder();
        for (char c : io.in.toCharArray()) {
            int k = from.indexOf(c);
            if (k < 0) b.append(c);
            else if (!delete) b.append(to.charAt(Math.min(k, to.length() - 1)));
        }
        io.out.append(b);
        return 0;
    }

    int grep(List<String> a, Io io) {
        boolean invert = false;
        boolean quiet = false;
        boolean count = false;
        int flags = 0;
        String pattern = null;
        List<String> names = new ArrayList<>();
        // Only the letters v, q, c and i in an option are read, and the pattern is always a Java
        // regular expression. -F therefore does not make it literal, and -E, -w and -x change
        // nothing.
        for (String arg : a) {
            if (pattern == null && arg.startsWith("-") && arg.length() > 1) {
                invert |= arg.contains("v");
                quiet |= arg.contains("q");
                count |= arg.contains("c");
                if (arg.contains("i")) flags |= Pattern.CASE_INSENSITIVE;
            } else if (pattern == null) {
                pattern = arg;
            } else {
                names.add(arg);
            }
        }
        Pattern re = Pattern.compile(pattern, flags);
        String text = io.in;
        // With several files only the first is searched, and matching lines carry no file-name
        // prefix, unlike grep on a phone.
        if (!names.isEmpty()) {
            text = readFile(names.get(0));
            if (text == null) {
                io.err.append("grep: ").append(names.get(0)).append(": No such file or directory\n");
                return 2;
            }
        }
        int hits = 0;
        for (String line : text.split("\n")) {
            if (text.isEmpty()) break;
            if (re.matcher(line).find() != invert) {
                hits++;
                if (!quiet && !count) io.out.append(line).append('\n');
            }
        }
        if (count) io.out.append(hits).append('\n');
        return hits > 0 ? 0 : 1;
    }

    int ls(List<String> a, Io io) {
        int code = 0;
        for (String f : a.isEmpty() ? List.of("/") : a) {
            // Options are skipped, so ls -l prints bare names here rather than long listings.
            if (f.startsWith("-")) continue;
            if (!exists(f)) {
                io.err.append("ls: ").append(f).append(": No such file or directory\n");
                code = 1;
            } else if (!isDir(f)) {
                io.out.append(f).append('\n');
            } else if (isHostPath(f)) {
                String[] names = new File(f).list();
                Arrays.sort(names);
                for (String n : names) io.out.append(n).append('\n');
            } else {
                String prefix = f.endsWith("/") ? f : f + "/";
                TreeSet<String> names = new TreeSet<>();
                for (String path : files.tailMap(prefix).keySet()) {
                    if (!path.startsWith(prefix)) break;
                    String rest = path.substring(prefix.length());
                    names.add(rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest);
                }
                for (String n : names) io.out.append(n).append('\n');
            }
        }
        return code;
    }

    int rm(List<String> a, Io io) {
        boolean force = a.contains("-f") || a.contains("-rf");
        int code = 0;
        for (String f : a) {
            if (f.startsWith("-")) continue;
            // A device folder is never removed, even with -rf as root: it is not a key in files,
            // so it stays, and with its files it is reported as "Permission denied". On a phone rm
            // -rf removes the whole tree where it is allowed to.
            boolean removed = isHostPath(f) ? new File(f).delete()
                    : uid == 0 && !f.startsWith("/sys/") && !f.startsWith("/proc/") && files.remove(f) != null;
            if (!removed && (exists(f) || !force)) {
                io.err.append("rm: ").append(f).append(exists(f) ? ": Permission denied\n" : ": No such file or directory\n");
                code = 1;
            }
        }
        return code;
    }

    /* ── framework commands ── */

    private static final List<String> NAMESPACES = List.of("system", "secure", "global");

    int settings(List<String> a, Io io) {
        List<String> args = new ArrayList<>(a);
        // The flags the settings command takes before the verb are accepted and ignored.
        while (!args.isEmpty() && args.get(0).startsWith("--")) {
            if (args.remove(0).equals("--user") && !args.isEmpty()) args.remove(0);
        }
        if (args.size() < 2 || !NAMESPACES.contains(args.get(1))) {
            io.err.append("Invalid namespace\nusage:  settings [--user <USER_ID> | current] get namespace key\n"
                    + "        settings [--user <USER_ID> | current] put namespace key value\n"
                    + "        settings [--user <USER_ID> | current] delete namespace key\n");
            return 255;
        }
        String verb = args.get(0);
        String ns = args.get(1);
        if (verb.equals("get") && args.size() >= 3) {
            String v = getSetting(ns, args.get(2));
            io.out.append(v == null ? "null" : v).append('\n');
            return 0;
        }
        if (verb.equals("put") && args.size() >= 4) {
            putSetting(ns, args.get(2), args.get(3));
            return 0;
        }
        if (verb.equals("delete") && args.size() >= 3) {
            boolean had = getSetting(ns, args.get(2)) != null;
            putSetting(ns, args.get(2), null);
            io.out.append("Deleted ").append(had ? 1 : 0).append(" rows\n");
            return 0;
        }
        io.err.append("Invalid command: ").append(verb).append('\n');
        return 255;
    }

    String getSetting(String ns, String key) {
        if (device == null) return settingsStore.get(ns + "/" + key);
        android.content.ContentResolver r = device.getContentResolver();
        return ns.equals("global") ? Settings.Global.getString(r, key)
                : ns.equals("secure") ? Settings.Secure.getString(r, key) : Settings.System.getString(r, key);
    }

    void putSetting(String ns, String key, String value) {
        if (device == null) {
            if (value == null) settingsStore.remove(ns + "/" + key);
            else settingsStore.put(ns + "/" + key, value);
            return;
        }
        android.content.ContentResolver r = device.getContentResolver();
        if (ns.equals("global")) Settings.Global.putString(r, key, value);
        else if (ns.equals("secure")) Settings.Secure.putString(r, key, value);
        else Settings.System.putString(r, key, value);
    }

    int deviceConfig(List<String> a, Io io) {
        String verb = a.isEmpty() ? "" : a.get(0);
        if (verb.equals("put") && a.size() >= 4) {
            deviceConfig.put(a.get(1) + "/" + a.get(2), a.get(3));
            return 0;
        }
        if (verb.equals("get") && a.size() >= 3) {
            io.out.append(deviceConfig.getOrDefault(a.get(1) + "/" + a.get(2), "null")).append('\n');
            return 0;
        }
        if (verb.equals("delete") && a.size() >= 3) {
            boolean had = deviceConfig.remove(a.get(1) + "/" + a.get(2)) != null;
            io.out.append(had ? "Successfully deleted" : "Failed to delete").append('\n');
            return 0;
        }
        if (verb.equals("list")) {
            for (Map.Entry<String, String> e : deviceConfig.entrySet()) {
                if (a.size() < 2 || e.getKey().startsWith(a.get(1) + "/")) {
                    io.out.append(e.getKey().substring(e.getKey().indexOf('/') + 1)).append('=').append(e.getValue()).append('\n');
                }
            }
            return 0;
        }
        io.err.append("Invalid command: ").append(verb).append('\n');
        return 1;
    }

    boolean installed(String pkg) {
        if (device == null) return true;
        try {
            device.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static final String GAME_HELP = "Game manager (game) commands:\n"
            + "  help\n      Print this help text.\n"
            + "  downscale\n      Deprecated. Please use `custom` command.\n"
            + "  list-configs <PACKAGE_NAME>\n      Lists the current intervention configs of an app.\n"
            + "  list-modes <PACKAGE_NAME>\n      Lists the current selected and available game modes of an app.\n"
            + "  mode [--user <USER_ID>] [1|2|3|4|standard|performance|battery|custom] <PACKAGE_NAME>\n"
            + "      Set app to run in the specified game mode, if supported.\n"
            + "  set [intervention configs] <PACKAGE_NAME>\n"
            + "      Set app to run at custom mode using provided intervention configs\n"
            + "      --mode [2|3|performance|battery]: the game mode to set the configs for\n"
            + "      --downscale [0.3|0.35|...|1.0]: the downscale ratio\n      --fps [30|45|60|90|120]: the fps\n"
            + "  reset [--mode [2|3|performance|battery]] <PACKAGE_NAME>\n      Resets the game mode of the app.\n";

    static final String[] MODE_NAMES = {"unsupported", "standard", "performance", "battery", "custom"};

    int cmd(List<String> a, Io io) {
        if (a.isEmpty()) {
            io.err.append("cmd: No service specified; use -l to list all running services.\n");
            return 20;
        }
        String service = a.get(0);
        String verb = a.size() > 1 ? a.get(1) : "help";
        String last = a.get(a.size() - 1);
        switch (service) {
            case "game":
                if (verb.equals("help")) {
                    io.out.append(GAME_HELP);
                    return 0;
                }
                if ((verb.equals("mode") || verb.equals("set") || verb.equals("reset") || verb.startsWith("list"))
                        && !installed(last)) {
                    io.err.append("Error: package ").append(last).append(" is not installed\n");
                    return 255;
                }
                if (verb.equals("mode") && a.size() >= 4) {
                    int mode = Arrays.asList(MODE_NAMES).indexOf(a.get(2));
                    gameModes.put(last, mode > 0 ? mode : Integer.parseInt(a.get(2)));
                    return 0;
                }
                if (verb.equals("set")) {
                    StringBuilder config = new StringBuilder();
                    int mode = 4;
                    for (int i = 2; i < a.size() - 1; i += 2) {
                        if (a.get(i).equals("--mode")) mode = Integer.parseInt(a.get(i + 1));
                        else config.append(a.get(i).substring(2)).append('=').append(a.get(i + 1)).append(',');
                    }
                    gameModes.put(last, mode);
                    gameConfigs.put(last + "/" + mode, config.toString());
                    return 0;
                }
                if (verb.equals("reset")) {
                    gameModes.remove(last);
                    gameConfigs.keySet().removeIf(k -> k.startsWith(last + "/"));
                    return 0;
                }
                if (verb.equals("list-configs") || verb.equals("list-modes")) {
                    int mode = gameModes.getOrDefault(last, 1);
                    io.out.append("package=").append(last).append(",mode=").append(MODE_NAMES[mode]);
                    for (Map.Entry<String, String> e : gameConfigs.entrySet()) {
                        if (e.getKey().startsWith(last + "/")) {
                            io.out.append(",[mode=").append(e.getKey().substring(last.length() + 1)).append(',')
                                    .append(e.getValue()).append(']');
                        }
                    }
                    io.out.append('\n');
                    return 0;
                }
                break;
            case "power":
                if (verb.equals("set-mode") && a.size() >= 3) {
                    putSetting("global", "low_power", a.get(2).equals("1") ? "1" : "0");
                    return 0;
                }
                if (verb.equals("set-fixed-performance-mode-enabled") && a.size() >= 3) {
                    fixedPerformance = a.get(2).equals("true");
                    return 0;
                }
                break;
            case "package":
                if (verb.equals("compile")) {
                    if (!installed(last)) {
                        io.err.append("Error: package ").append(last).append(" is not installed\n");
                        return 1;
                    }
                    io.out.append("Success\n");
                    return 0;
                }
                break;
            case "statusbar":
                // Accepted and does nothing here; on a phone this command disables the status bar
                // features it is given.
                if (verb.equals("send-disable-flag")) return 0;
                break;
            default:
                io.err.append("cmd: Can't find service: ").append(service).append('\n');
                return 20;
        }
        io.err.append("Unknown command: ").append(verb).append('\n');
        return 255;
    }

    int dumpsys(List<String> a, Io io) {
        String service = a.isEmpty() ? "" : a.get(0);
        switch (service) {
            case "SurfaceFlinger":
                return surfaceFlinger(a, io);
            case "thermalservice": {
                io.out.append("IsStatusOverride: false\nThermalEventListeners:\n\tcallbacks: 0\n"
                        + "ThermalStatusListeners:\n\tcallbacks: 0\nThermal Status: 0\n"
                        + "Cached temperatures:\nHAL Ready: true\nHAL connection:\n\tThermalHAL AIDL 1  connected: yes\n"
                        + "Current temperatures from HAL:\n");
                for (String path : globMatches(Pattern.compile("/sys/class/thermal/thermal_zone\\d+"))) {
                    String name = readFile(path + "/type").trim();
                    double celsius = Long.parseLong(readFile(path + "/temp").trim()) / 1000.0;
                    int type = name.startsWith("cpu") ? 0 : name.startsWith("gpu") ? 1
                            : name.equals("battery") ? 2 : name.startsWith("skin") ? 3 : -1;
                    io.out.append("\tTemperature{mValue=").append(celsius).append(", mType=").append(type)
                            .append(", mName=").append(name).append(", mStatus=0}\n");
                }
                return 0;
            }
            case "battery": {
                String level = readFile("/sys/class/power_supply/battery/capacity").trim();
                String temp = readFile("/sys/class/power_supply/battery/temp").trim();
                String charge = readFile("/sys/class/power_supply/battery/charge_counter").trim();
                // Only the level, temperature and charge counter follow the files. Status 3,
                // health 2, voltage 3987 and the three unpowered lines are fixed, so writing
                // Charging to the status file does not change this dump.
                io.out.append("Current Battery Service state:\n  AC powered: false\n  USB powered: false\n"
                        + "  Wireless powered: false\n  Max charging current: 0\n  Charge counter: ").append(charge)
                        .append("\n  status: 3\n  health: 2\n"
                        + "  present: true\n  level: ").append(level).append("\n  scale: 100\n  voltage: 3987\n"
                        + "  temperature: ").append(temp).append("\n  technology: Li-ion\n");
                return 0;
            }
            case "meminfo": {
                if (a.size() < 2) {
                    io.out.append(readFile("/proc/meminfo"));
                    return 0;
                }
                for (String[] p : processes) {
                    if (p[4].equals(a.get(1)) || p[0].equals(a.get(1))) {
                        // TOTAL PSS is computed as three quarters of the process's RSS, for
                        // example 402516 kB for system_server gives 301887; a phone measures it
                        // and prints a full per-category table.
                        io.out.append("** MEMINFO in pid ").append(p[0]).append(" [").append(p[4]).append("] **\n")
                                .append("           TOTAL PSS:   ").append(Long.parseLong(p[2]) * 3 / 4)
                                .append("            TOTAL RSS:   ").append(p[2]).append("      TOTAL SWAP PSS:        0\n");
                        return 0;
                    }
                }
                io.out.append("No process found for: ").append(a.get(1)).append('\n');
                return 0;
            }
            case "activity":
                if (a.size() > 1 && a.get(1).equals("providers")) {
                    io.out.append("ACTIVITY MANAGER CONTENT PROVIDERS (dumpsys activity providers)\n"
                            + "  Published single-user content providers (by class):\n");
                    // Each app process is listed as publishing one provider named
                    // package/.provider.Provider, whether or not the app has one.
                    for (String[] p : processes) {
                        if (!p[1].startsWith("u0_a")) continue;
                        io.out.append("  * ContentProviderRecord{").append(Integer.toHexString(p[4].hashCode()))
                                .append(" u0 ").append(p[4]).append("/.provider.Provider}\n")
                                .append("    package=").append(p[4]).append(" process=").append(p[4]).append('\n')
                                .append("    proc=ProcessRecord{").append(Integer.toHexString(p[0].hashCode()))
                                .append(' ').append(p[0]).append(':').append(p[4]).append('/').append(p[1]).append("}\n");
                    }
                    return 0;
                }
                break;
            default:
                io.err.append("Can't find service: ").append(service).append('\n');
                return 0;
        }
        io.err.append("Unknown dumpsys argument\n");
        return 1;
    }

    /** The layers shown: the system bars, and one surface view for each app process running. */
    int surfaceFlinger(List<String> a, Io io) {
        List<String> layers = new ArrayList<>(List.of("StatusBar#74", "NavigationBar0#81", "ScreenDecorOverlay#42"));
        for (String[] p : processes) {
            if (p[1].startsWith("u0_a") && !p[4].startsWith("com.android") && !p[4].startsWith("com.google")) {
                layers.add("SurfaceView[" + p[4] + "/" + p[4] + ".MainActivity]#" + p[0] + "(BLAST)");
            }
        }
        String arg = a.size() > 1 ? a.get(1) : "";
        if (arg.equals("--list")) {
            for (String l : layers) io.out.append(l).append('\n');
            return 0;
        }
        if (arg.equals("--latency")) {
            long period = 16_666_666L;
            io.out.append(period).append('\n');
            // The frames are laid on a steady 60 Hz grid, one period apart, with ready a quarter
            // period after and desired half a period before each present. Any frame rate worked
            // out from them is therefore always 60, where a phone gives measured times.
            if (a.size() > 2 && layers.contains(a.get(2)) && a.get(2).startsWith("SurfaceView")) {
                // The last 127 frames, presented on each vsync of a 60 Hz display up to now.
                long now = System.nanoTime();
                long last = now - now % period;
                for (int i = 126; i >= 0; i--) {
                    long t = last - i * period;
                    io.out.append(t - period / 2).append('\t').append(t).append('\t').append(t + period / 4).append('\n');
                }
            }
            return 0;
        }
        // Without arguments only this one display line is printed, where a phone prints the full
        // SurfaceFlinger state.
        io.out.append("Display 0 (HWC display 0): port=0 pnpId=QCM displayName=\"standin\"\n");
        return 0;
    }

    int am(List<String> a, Io io) {
        String verb = a.isEmpty() ? "" : a.get(0);
        switch (verb) {
            case "force-stop":
            case "kill":
            case "stop-app": {
                String pkg = a.get(a.size() - 1);
                processes.removeIf(p -> p[4].equals(pkg) || p[4].startsWith(pkg + ":"));
                return 0;
            }
            case "kill-all":
                // Only background apps: the app in front is spared, as a phone's kill-all does.
                processes.removeIf(p -> p[1].startsWith("u0_a") && !p[4].equals("com.android.systemui")
                        && !p[4].equals(front) && !p[4].startsWith(front + ":"));
                return 0;
            case "send-trim-memory":
                return 0;
            case "start":
            case "start-activity": {
                String component = null;
                // Only an explicit -n component is resolved, and the package is not checked as
                // installed; an intent given by action or data alone fails here, where a phone
                // resolves it.
                for (int i = 1; i < a.size() - 1; i++) if (a.get(i).equals("-n")) component = a.get(i + 1);
                if (component == null) {
                    io.err.append("Error: Activity not started, unable to resolve Intent\n");
                    return 1;
                }
                String pkg = component.substring(0, component.indexOf('/'));
                io.out.append("Starting: Intent { cmp=").append(component).append(" }\n");
                front = pkg;
                if (processes.stream().noneMatch(p -> p[4].equals(pkg))) {
                    processes.add(new String[]{String.valueOf(nextPid++), "u0_a200", "180224", "98304", pkg});
                }
                return 0;
            }
            default:
                io.err.append("Unknown command: ").append(verb).append('\n');
                return 255;
        }
    }

    int pm(List<String> a, Io io) {
        String verb = a.isEmpty() ? "" : a.get(0);
        if (verb.equals("grant") || verb.equals("revoke")) {
            if (a.size() < 3 || !installed(a.get(1))) {
                io.err.append("Exception occurred while executing '").append(verb)
                        .append("':\njava.lang.IllegalArgumentException: Unknown package: ")
                        .append(a.size() > 1 ? a.get(1) : "").append('\n');
                return 255;
            }
            // The grant is only recorded in granted. The Context's permission checks do not
            // change, unlike pm grant on a phone, which the app then sees.
            if (verb.equals("grant")) granted.add(a.get(1) + " " + a.get(2));
            else granted.remove(a.get(1) + " " + a.get(2));
            return 0;
        }
        if (verb.equals("list") && a.size() > 1 && a.get(1).equals("packages")) {
            if (device != null) {
                for (PackageInfo info : device.getPackageManager().getInstalledPackages(0)) {
                    io.out.append("package:").append(info.packageName).append('\n');
                }
            }
            return 0;
        }
        if (verb.equals("path") && a.size() > 1 && installed(a.get(1))) {
            io.out.append("package:/data/app/").append(a.get(1)).append("-1/base.apk\n");
            return 0;
        }
        io.err.append("Error: unknown command '").append(verb).append("'\n");
        return 1;
    }

    int ps(List<String> a, Io io) {
        int o = a.indexOf("-o");
        // The default columns are USER, PID, RSS and NAME, and with or without -A every process is
        // listed, since the other options are ignored.
        String columns = o >= 0 && o + 1 < a.size() ? a.get(o + 1) : "USER,PID,RSS,NAME";
        boolean header = !columns.contains("=");
        List<String> names = new ArrayList<>();
        for (String c : columns.split(",")) names.add(c.replace("=", ""));
        if (header) io.out.append(String.join(" ", names)).append('\n');
        for (String[] p : processes) {
            List<String> row = new ArrayList<>();
            for (String c : names) {
                row.add(c.equals("PID") ? p[0] : c.equals("USER") ? p[1] : c.equals("RSS") ? p[2]
                        : c.equals("SHR") ? p[3] : c.equals("NAME") || c.equals("CMD") ? p[4] : "?");
            }
            io.out.append(String.join(" ", row)).append('\n');
        }
        return 0;
    }

    int top(List<String> a, Io io) {
        int n = a.indexOf("-n") >= 0 ? Integer.parseInt(a.get(a.indexOf("-n") + 1)) : 1;
        int m = a.indexOf("-m") >= 0 ? Integer.parseInt(a.get(a.indexOf("-m") + 1)) : processes.size();
        for (int round = 0; round < n; round++) {
            io.out.append("Tasks: ").append(processes.size()).append(" total\n")
                    .append("800%cpu  ").append(12 + round).append("%user   0%nice   9%sys 779%idle\n")
                    .append("  PID   UID  %CPU NAME\n");
            for (int i = 0; i < Math.min(m, processes.size()); i++) {
                String[] p = processes.get(i);
                // The share each process takes is its resident size's share, a steady figure.
                double cpu = Long.parseLong(p[2]) / 40_000.0;
                io.out.append(String.format(java.util.Locale.ROOT, "%5s %5s %5.1f %s%n",
                        p[0], p[1].equals("root") ? "0" : p[1].equals("system") ? "1000" : "10" + p[1].substring(4), cpu, p[4]));
            }
        }
        return 0;
    }

    int kill(List<String> a, Io io) {
        int code = 0;
        for (String pid : a) {
            if (pid.startsWith("-")) continue;
            Iterator<String[]> it = processes.iterator();
            boolean found = false;
            while (it.hasNext()) {
                String[] p = it.next();
                if (!p[0].equals(pid)) continue;
                found = true;
                if (uid == 0) it.remove();
                else {
                    io.err.append("/system/bin/sh: kill: ").append(pid).append(": Operation not permitted\n");
                    code = 1;
                }
            }
            if (!found) {
                io.err.append("/system/bin/sh: kill: ").append(pid).append(": No such process\n");
                code = 1;
            }
        }
        return code;
    }

    /** Writes the screen (a 1080x2400 frame, dark with the status bar lighter) as a PNG file. */
    int screencap(List<String> a, Io io) {
        String file = null;
        // Only paths under the host's temp folder can be written, so /sdcard/x.png fails here.
        for (String arg : a) if (!arg.startsWith("-")) file = arg;
        if (file == null) {
            io.err.append("screencap: writing the image to the terminal is not supported here\n");
            return 1;
        }
        BufferedImage image = new BufferedImage(1080, 2400, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 2400; y++) {
            for (int x = 0; x < 1080; x++) image.setRGB(x, y, y < 96 ? 0x303030 : 0x101418);
        }
        try {
            // PNG is written always, whatever the name and with or without -p; on a phone, without
            // -p and without a .png name, screencap writes raw pixels.
            if (!isHostPath(file) || !javax.imageio.ImageIO.write(image, "png", new File(file))) throw new Exception();
            return 0;
        } catch (Exception e) {
            io.err.append("Error opening file: ").append(file).append(" (No such file or directory)\n");
            return 1;
        }
    }
}
