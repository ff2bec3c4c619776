package app.support;

/** Formats the stored user name for labels: trimmed, and "User" when nothing is left. */
public final class SupportText {
    private SupportText() {
    }

    /** The name as a label shows it; "User" is the same placeholder the settings store for a blank name. */
    public static String format(String name) {
        String trimmed = name == null ? "" : name.trim();
        return trimmed.isEmpty() ? "User" : trimmed;
    }

    /** Same as {@link #format}; the onboarding name page uses this name. */
    public static String sanitize(String name) {
        return format(name);
    }
}
