/*
 * Holds the home card's customization choices and builds them from the default SharedPreferences.
 * The constructor sets the defaults. load starts from those defaults and overwrites each field
 * with the stored value, using parseEnum so that a missing or unrecognized name falls back to the
 * same default. Two settings still read older keys: the part falls back to "home_emblem" and the
 * effect falls back to the boolean "home_rgb".
 */
package app.chat;

import app.badge.ColorTheme;
import app.badge.EmblemPart;
import app.badge.MotionMode;
import app.badge.LedEffect;
import app.badge.PerformanceMode;
import app.badge.SpeedMode;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.preference.PreferenceManager;

/**
 * Customization choices for the home card, read from SharedPreferences.
 */
public final class HomeSettings {
    /**
     * Lists the home card preference keys in a fixed order. load reads its keys by literal
     * strings, not through this array.
     */
    public static final String[] preferenceKeys = new String[] {"home_part", "home_emblem", "home_effect",
            "home_color", "home_speed", "home_pace", "home_cooling", "home_edge", "home_fx",
            "home_state_colors", "home_rgb", "home_stats", "home_title"};
    public boolean fx;

    @Nullable
    public EmblemPart part;

    @NonNull
    public LedEffect effect;

    public int color;

    @NonNull
    public SpeedMode speed;

    @NonNull
    public MotionMode pace;

    @NonNull
    public PerformanceMode cooling;

    public boolean edge;

    @NonNull
    public StatsStyle stats;

    public TitleType title;

    public HomeSettings() {
        this.part = EmblemPart.EDITION;
        this.effect = LedEffect.EDITION;
        // The default color is the fifth entry of ColorTheme.PALETTE_MAIN, so that array needs at
        // least five entries. load uses the same fallback.
        this.color = ColorTheme.PALETTE_MAIN[4];
        this.speed = SpeedMode.NORMAL;
        this.pace = MotionMode.READING;
        this.cooling = PerformanceMode.AUTO;
        this.edge = true;
        this.stats = StatsStyle.TILES;
        this.title = TitleType.DEVICE;
    }

    public static HomeSettings load(@NonNull Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        HomeSettings settings = new HomeSettings();
        String partName = prefs.getString("home_part", (String) null);   // "home_part"; read back the old "home_emblem" as a fallback
        // The old key is read only when "home_part" is absent. Only its absence or the value
        // "CHIP" is turned into "EDITION". A "CHIP" stored under "home_part" goes straight to
        // parseEnum.
        if (partName == null) {
            partName = prefs.getString("home_emblem", (String) null);
            if (partName == null || "CHIP".equals(partName)) {  // "CHIP" falls back to EDITION
                partName = "EDITION";
            }
        }

        // For example, with "home_part" absent and "home_emblem" set to "none", the part is null.
        // An unknown name gives EDITION.
        settings.part = "none".equals(partName) ? null : (EmblemPart) parseEnum(EmblemPart.class, partName, EmblemPart.EDITION); // "none" = no part
        String effectName = prefs.getString("home_effect", (String) null); // "home_effect"; rgb bool as fallback
        boolean rgb = prefs.getBoolean("home_rgb", false);
        LedEffect effectStyle = LedEffect.EDITION;

        // For example, if "home_effect" is absent and "home_rgb" is true, the effect is WAVE. A
        // stored "STATE" keeps EDITION without parsing. Any other name is parsed with EDITION as
        // the fallback.
        if (effectName == null) {
            effectStyle = rgb ? LedEffect.WAVE : LedEffect.EDITION;
        } else if (!"STATE".equals(effectName)) {
            effectStyle = (LedEffect) parseEnum(LedEffect.class, effectName, LedEffect.EDITION);
        }

        settings.effect = effectStyle;
        settings.color = prefs.getInt("home_color", ColorTheme.PALETTE_MAIN[4]);
        settings.speed = (SpeedMode) parseEnum(SpeedMode.class, prefs.getString("home_speed", (String) null), SpeedMode.NORMAL);
        settings.pace = (MotionMode) parseEnum(MotionMode.class, prefs.getString("home_pace", (String) null), MotionMode.READING);
        settings.cooling = (PerformanceMode) parseEnum(PerformanceMode.class, prefs.getString("home_cooling", (String) null), PerformanceMode.AUTO);
        settings.edge = prefs.getBoolean("home_edge", true);
        settings.fx = prefs.getBoolean("home_fx", false);
        settings.stats = (StatsStyle) parseEnum(StatsStyle.class, prefs.getString("home_stats", (String) null), StatsStyle.TILES);
        settings.title = (TitleType) parseEnum(TitleType.class, prefs.getString("home_title", (String) null), TitleType.DEVICE);
        return settings;
    }

    /**
     * Parses an enum constant by name; returns the fallback if the name is null or unknown.
     */
    @NonNull
    public static Enum parseEnum(Class enumClass, @Nullable String name, @NonNull Enum fallback) {
        // Enum.valueOf is case-sensitive and throws IllegalArgumentException for a name that
        // enumClass does not declare. Both a null and a misspelled name therefore yield the
        // fallback. Callers cast the raw result to their own enum type.
        if (name == null)
            return fallback;

        try {
            return Enum.valueOf(enumClass, name);
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }

}
