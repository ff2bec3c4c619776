package app.games;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One game of the optimizer database; the general entry (no packages) covers every other game. */
public final class GameDefinition {
    public final String id;
    public final String name;
    public final List<String> packages;
    public final boolean ownResolution;
    public final List<GameSetting> settings;
    // True for a game with its own entry, false for the general entry.
    public final boolean optimized;

    public GameDefinition(String id, String name, List<String> packages, boolean ownResolution, List<GameSetting> settings) {
        this.id = id;
        this.name = name;
        this.packages = packages;
        this.ownResolution = ownResolution;
        this.settings = settings;
        this.optimized = !isGeneral();
    }

    public boolean isGeneral() {
        return packages.isEmpty();
    }

    /** The general entry has no game of its own to tune or report. */
    public boolean isDisabled() {
        return isGeneral();
    }

    /**
     * Keeps the values of this game's settings; keys it does not know are dropped. Null when a
     * known setting holds a value that is none of its choices.
     */
    public Map<String, String> resolve(Map<String, String> values) {
        if (values == null) {
            return null;
        }
        HashMap<String, String> out = new HashMap<>();
        for (GameSetting setting : settings) {
            String value = values.get(setting.key);
            if (value == null) {
                continue;
            }
            if (!setting.choices.contains(value)) {
                return null;
            }
            out.put(setting.key, value);
        }
        return out;
    }
}
