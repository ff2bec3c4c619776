package app.support;

/** The user-name label format under the name the game search watcher uses; see {@link SupportText}. */
public final class TitleFormatter {
    private TitleFormatter() {
    }

    public static String format(String name) {
        return SupportText.format(name);
    }
}
