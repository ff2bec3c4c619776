package app.profile;

/** One in-game code of a shared setup: its kind ("sensitivity" or "layout") and the code text. */
public final class CodeEntry {
    public final String kind;
    public final String code;

    public CodeEntry(String kind, String code) {
        this.kind = kind;
        this.code = code;
    }
}
