package adb.shell;

import parse.AdbKeyStore;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

// Collects a shell command's raw output.
public final class ShellOutputBuffer extends ByteArrayOutputStream {

    // Decodes the last 64 bytes and checks the last complete line (without its "\r\n" or "\n").
    public final boolean lastLineMatches() {
        // Only the last 64 bytes are decoded. For example, with count 100 decoding starts at byte
        // 36.
        int from = Math.max(0, count - 64);
        String tail = new String(buf, from, count - from, StandardCharsets.UTF_8);
        int len = tail.length();
        // An empty tail, or one not ending in '\n', means the last line is incomplete.
        if (len <= 0 || tail.charAt(len - 1) != '\n') return false;
        int end = len - 1;
        if (end > 0 && tail.charAt(end - 1) == '\r') end--;
        // lastIndexOf gives -1 when there is no earlier newline, so start becomes 0. For
        // "a\nok\r\n", start is 2 and end is 4, giving "ok".
        int start = tail.lastIndexOf('\n', end - 1) + 1;
        return AdbKeyStore.findMatch(tail.substring(start, end)) != null;
    }
}
