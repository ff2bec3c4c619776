package app.blur;

/**
 * Raised when a hero configuration is rejected; the message says what is wrong.
 */
public final class HeroConfigException extends Exception {
    /**
     * This exception is checked, so every parse caller must catch or declare it.
     */
    public HeroConfigException(String msg) { super(msg); }
    /**
     * Keeps the underlying error as the cause.
     */
    public HeroConfigException(String msg, Throwable cause) { super(msg, cause); }
}
