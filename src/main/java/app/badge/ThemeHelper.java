/*
 * Builds the app's theme from preferences and the current edition. Dark or light comes from shared
 * preferences, with a first run set to dark. The accent style is chosen by hue from the edition's
 * accent colour, or from the detected GPU style when there is no edition. applyThemeStyles first
 * tries to lay the edition's colours over the context's resources, recording success in a weak map
 * keyed by Resources so repeat calls skip it. It then applies the day/night base style and either
 * a fixed accent style or the computed one. createThemedContext wraps a context and either only
 * adds the accent or runs applyThemeStyles.
 */
package app.badge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;

import com.google.android.material.color.ColorResourcesOverride;

import app.blur.BackgroundPattern;
import app.blur.Edition;
import app.blur.EditionStore;
import app.blur.GpuStyle;
import app.loader.ErrorLogger;
import androidx.appcompat.view.ContextThemeWrapper;
import app.trial.TrialUtils;
import com.google.android.play.core.splitcompat.SplitCompat;

import java.util.WeakHashMap;

public abstract class ThemeHelper {
    // Resources that already carry an edition's colours, mapped to the key of
    // the colours applied.
    public static final WeakHashMap appliedThemes = new WeakHashMap<>();

    /**
     * Converts the accent's RGB to hue, saturation and value, maps it to a colour number from 2 to
     * 9, then maps that number to a style.
     */
    public static int getAccentStyle(Context ctx) {
        Edition edition = EditionStore.currentEdition(ctx);
        int color;
        if (edition != null) {
            int accent = edition.accentFor(isDarkTheme(ctx));
            // The alpha byte is ignored, and each channel is scaled to the range 0 to 1.
            float red = (accent >> 16 & 0xFF) / 255.0F;
            float green = (accent >> 8 & 0xFF) / 255.0F;
            float blue = (accent & 0xFF) / 255.0F;
            float max = Math.max(red, Math.max(green, blue));
            float delta = max - Math.min(red, Math.min(green, blue));
            float hueAngle;
            if (delta == 0.0F) {
                hueAngle = 0.0F;
            } else if (max == red) {
                // For example, accent 0xFF8000 gives red 1, green about 0.502 and blue 0, so delta
                // is 1 and the hue is about 30 degrees.
                hueAngle = (green - blue) / delta % 6.0F * 60.0F;
            } else if (max == green) {
                hueAngle = ((blue - red) / delta + 2.0F) * 60.0F;
            } else {
                hueAngle = ((red - green) / delta + 4.0F) * 60.0F;
            }
            // The red branch turns negative when blue exceeds green, so the hue is wrapped back
            // into 0 to 360.
            if (hueAngle < 0.0F) hueAngle += 360.0F;
            float rawSat = max != 0.0F ? delta / max : 0.0F;
            // Low-chroma accents keep style 9; others take the style whose
            // hue lies nearest to the accent's.
            color = 9;
            // rawSat times max equals delta, the chroma. A grey or a very dark accent with delta
            // under 0.12 keeps colour 9.
            if (!(rawSat * max < 0.12F)) {
                int best = 2;
                float minDiff = Float.MAX_VALUE;
                // Candidates 1 and 9 have no centre and are skipped, so best always ends between 2
                // and 8.
                for (int candidate : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9}) {
                    int centre = -1;
                    switch (candidate) {
                        case 1:
                        case 9:
                            break;
                        case 2:
                            centre = 350;
                            break;
                        case 3:
                            centre = 145;
                            break;
                        case 4:
                            centre = 168;
                            break;
                        case 5:
                            centre = 275;
                            break;
                        case 6:
                            centre = 215;
                            break;
                        case 7:
                            centre = 25;
                            break;
                        case 8:
                            centre = 57;
                            break;
                        default:
                            throw null;
                    }
                    if (centre >= 0) {
                        float diff = Math.abs(hueAngle - centre);
                        // Distance wraps around the circle. For hue 30, candidate 2 at 350 is 40
                        // away and candidate 7 at 25 is 5 away, so 7 wins; ties keep the earlier
                        // candidate.
                        diff = Math.min(diff, 360.0F - diff);
                        if (diff < minDiff) {
                            best = candidate;
                            minDiff = diff;
                        }
                    }
                }
                color = best;
            }
        } else {
            // No edition: use the accent of the detected GPU style.
            color = GpuStyle.detect(ctx).rank;
        }
        return getStyleForColor(color, isDarkTheme(ctx));
    }
    /**
     * Resolve a colour attribute (e.g. {@code android.R.attr.colorControlActivated})
     * to its ARGB int by reading the active theme.
     */
    public static int resolveColorAttr(Context ctx, int attr) {
        TypedValue tv = new TypedValue();
        ctx.getTheme().resolveAttribute(attr, tv, true);
        // A resource reference is followed to its colour. Otherwise the raw data is returned as it
        // stands.
        if (tv.resourceId != 0) {
            return ctx.getColor(tv.resourceId);
        }
        return tv.data;
    }
    /**
     * Build a {@link BackgroundPattern} for the detected GPU style.
     */
    public static BackgroundPattern buildPalette(Context ctx) {
        return new BackgroundPattern(
                GpuStyle.detect(ctx).pattern,
                0.07f,
                40,
                0
        );
    }
    // Returns the dark/light preference.
    public static boolean isDarkTheme(Context context) {
        SharedPreferences sp = TrialUtils.getDefaultPreferences(context);
        // Neither a theme nor stored GPU info: a first run, which gets Dark.
        boolean firstRun = !sp.contains("APP_THEME") && sp.getString("GPU_INFO", "").isEmpty();
        if (firstRun) {
            // The choice is stored, so later calls read it instead of treating the run as a first
            // run.
            sp.edit().putBoolean("APP_THEME", true).apply();
            return true;
        }
        // With GPU info stored but no saved theme, this returns light.
        return sp.getBoolean("APP_THEME", false);
    }
    /**
     * Colours 2 to 8 each have a dark and a light style. Any other number, including 1 and 9,
     * falls to the default pair.
     */
    public static int getStyleForColor(int color, boolean dark) {
      switch (color) {
          case 2:
              return dark ? 2132083431 : 2132083430;
          case 3:
              return dark ? 2132083427 : 2132083426;
          case 4:
              return dark ? 2132083433 : 2132083432;
          case 5:
              return dark ? 2132083421 : 2132083420;
          case 6:
              return dark ? 2132083425 : 2132083424;
          case 7:
              return dark ? 2132083435 : 2132083434;
          case 8:
              return dark ? 2132083429 : 2132083428;
          default:
              return dark ? 2132083419 : 2132083418;
      }
    }
    // A short key for the current theme: dark/light, edition and, for the
    // "gltool" edition, the GPU style.
    public static String getThemeKey(Context ctx) {
        String id = EditionStore.resolveEditionId(ctx);
        String card = "gltool".equals(id)
                ? "/" + GpuStyle.detect(ctx)
                : "";
        // For example, dark mode with edition gltool gives "dark/gltool/" followed by the GPU
        // style's string form.
        return (isDarkTheme(ctx) ? "dark" : "light") + "/" + id + card;
    }
    // Install split-installed resources onto the given context.
    public static void installSplitCompat(Context context) {
    try {
        SplitCompat.install(context);
    } catch (RuntimeException e) {
        Log.w("ThemeHelper", "SplitCompat refused the context", e);
    }
}

    public static void applyThemeStyles(ContextWrapper context, Resources.Theme theme) {
            Edition edition = EditionStore.currentEdition(context);
            boolean dark = isDarkTheme(context);
            boolean overridden = false;
            if (edition != null) {
                Resources r = context.getResources();
                // The key is the edition id, the accent in hex and the mode, for example the id
                // followed by "/ff8000/dark". A changed accent or mode therefore misses the map
                // and is applied again.
                String editionKey = edition.id + "/" + Integer.toHexString(edition.accentFor(dark)) + (dark ? "/dark" : "/light");
                // The lock guards the shared map across threads. Its keys are held weakly, so
                // entries go away once their Resources are collected.
                synchronized (appliedThemes) {
                    if (editionKey.equals(appliedThemes.get(r))) {
                        overridden = true;
                    }
                }


                if (!overridden) {
            ColorResourcesOverride comp = ColorResourcesOverride.getInstance();
            // Colour overrides are only attempted from API 30 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && comp != null) {
                try {
                    // If the override reports false or throws, overridden stays false and the
                    // computed accent is used instead.
                    overridden = comp.applyIfPossible(context, ErrorLogger.paletteFor(edition, dark));
                } catch (RuntimeException e) {
                    Log.w("ThemeHelper", "Edition colours refused", e);
                    overridden = false;
                }
                if (overridden) {
                    synchronized (appliedThemes) {
                        appliedThemes.put(r, editionKey);
                    }
                }
            }
        }
        }

        // The base day/night style is applied first, so the accent style applied after it, with
        // force set, overrides any attributes they share.
        theme.applyStyle(
                isDarkTheme(context)
            ? 2132083325 : 2132083324, true);
        // After a successful colour override, a fixed style pair takes the place of the hue-based
        // accent.
        theme.applyStyle(overridden
            ? (dark ? 2132083423 : 2132083422)
            : getAccentStyle(context), true); // Dynamic accent
    }
    /**
     * Build a {@link ContextThemeWrapper} themed for the active edition, accent and
     * day/night mode.
     */
    public static ContextThemeWrapper createThemedContext(Context ctx) {
        int baseStyle = isDarkTheme(ctx)
                ? 2132083325
                : 2132083324;
        ContextThemeWrapper themed = new ContextThemeWrapper(ctx, baseStyle);
        if (EditionStore.currentEdition(ctx) != null) {
            boolean appliedToHost;
            synchronized (appliedThemes) {
                // Any recorded entry for these resources counts as applied, whatever its key.
                appliedToHost = appliedThemes.containsKey(ctx.getResources());
            }
            if (!appliedToHost) {
                Context current = ctx;
                // Unwraps context wrappers until it reaches an activity or a context that is not a
                // wrapper.
                while (current instanceof ContextWrapper && !(current instanceof Activity)) {
                    current = ((ContextWrapper) current).getBaseContext();
                }
                Activity host = current instanceof Activity ? (Activity) current : null;
                if (host == null) {
                    // Not backed by an activity: copy the configuration and,
                    // if the resources are still shared, only add the accent.
                    Configuration hostConf = new Configuration(ctx.getResources().getConfiguration());
                    themed.applyOverrideConfiguration(hostConf);
                    // Split resources are installed only when the copied configuration gave the
                    // wrapper its own Resources.
                    if (themed.getResources() != ctx.getResources()) {
                        installSplitCompat(themed);
                    }
                    // Resources still shared with the host return early with only the accent, so
                    // applyThemeStyles never runs on them.
                    if (themed.getResources() == ctx.getResources()) {
                        themed.getTheme().applyStyle(getAccentStyle(ctx), true);
                        return themed;
                    }
                }
            }
      }
        // Reached when there is no edition, when the resources are already recorded, when an
        // activity is behind the context, or when the wrapper has its own resources.
        applyThemeStyles(themed, themed.getTheme());
        return themed;
    }
}
