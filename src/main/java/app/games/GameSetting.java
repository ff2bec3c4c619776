package app.games;

import java.util.List;

/** One tunable setting of a game in the optimizer database: its choices and per-tier presets. */
public final class GameSetting {
    public final String key;
    public final String why;
    public final List<String> choices;
    public final boolean affectsCost;
    // Indexed by DeviceTier ordinal, then level (5 levels); a value is a choice or "@max".
    public final String[][] presets;

    public GameSetting(String key, String why, List<String> choices, boolean affectsCost, String[][] presets) {
        this.key = key;
        this.why = why;
        this.choices = choices;
        this.affectsCost = affectsCost;
        this.presets = presets;
    }
}
