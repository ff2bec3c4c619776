package app.log;

import app.badge.IntFormatter;

/** Number formatter for the onboarding counters; mode 7 writes the plain number. */
public final class LogSink implements IntFormatter {

    public final int mode;

    public LogSink(int mode) {
        this.mode = mode;
    }

    @Override
    public final String of(int value) {
        return String.valueOf(value);
    }
}
