package app.profile;

import java.util.Arrays;
import java.util.List;

/** One setting: its key, kind, legal range or allowed values. */
public final class SettingSpec {
    public final String key;
    /**
     * min and max apply only to kinds 2 and 3, and for kind 2 only when allowed is null.
     */
    public final int kind;      // 1 toggle, 2 int, 3 float, 4 choice, 5 list
    public final double min;
    public final double   max;
    public final int[]    allowed;   // allowed int values, or null
    public final List<String> options; // allowed strings, or null

    public SettingSpec(String key, int kind, double min, double max, int[] allowed, String[] options) {
        this.key     = key;
        this.kind    = kind;
        this.min     = min;
        this.max     = max;
        this.allowed = allowed;
        // Arrays.asList wraps the given array as a fixed-size view.
        this.options = options == null ? null : Arrays.asList(options);
    }
}
