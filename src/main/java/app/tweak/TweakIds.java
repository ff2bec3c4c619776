/*
 * Holds a fixed list of nine tweak id strings that callers can read but not change.
 */
package app.tweak;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class TweakIds {

    /**
     * Wrapping the Arrays view in unmodifiableList makes add, remove and set throw
     * UnsupportedOperationException.
     */
    public static final List<String> KNOWN_TWEAK_IDS = Collections.unmodifiableList(
            Arrays.asList(
                    "game_tuner",
                    "refresh_rate",
                    "fixed_perf",
                    "kill_bg",
                    "battery_saver_off",
                    "compile",
                    "cpu_governor",
                    "gpu_governor",
                    "thermal_profile"));
}
