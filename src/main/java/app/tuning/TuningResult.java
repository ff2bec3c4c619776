package app.tuning;

import java.util.List;

/** A tuning advice: its lines (items), the level it suggests and a result code (0 = nothing to show). */
public final class TuningResult {
    public final List items;
    public final int suggestedLevel;
    public final int code;

    public TuningResult(List items, int suggestedLevel, int code) {
        this.items = items;
        this.suggestedLevel = suggestedLevel;
        this.code = code;
    }
}
