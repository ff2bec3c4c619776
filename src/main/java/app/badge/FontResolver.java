package app.badge;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.blur.Edition;
import app.blur.EditionStore;
import app.blur.HeroCard;

import java.util.HashMap;

/**
 * Finds the title font family an edition's hero card names (HeroCard.FONT_NAMES) among the font
 * resources: primary is the family's own face, secondary its "_medium" face (or the primary in
 * bold). "app", or a family without a font resource, gives null: the theme font stays.
 */
public final class FontResolver {
    // Family name to resolved pair; a null value caches a miss.
    public static final HashMap<String, FontPair> cache = new HashMap<>();

    private FontResolver() {
    }

    /** The pair for the current edition's hero card in the current theme, or null. */
    public static FontPair resolve(Context context) {
        Edition edition = EditionStore.currentEdition(context);
        if (edition == null || edition.hero == null) return null;
        boolean dark = ThemeHelper.isDarkTheme(context);
        HeroCard card = (HeroCard) (dark ? edition.hero.extra : edition.hero.holder);
        return card == null ? null : resolve(context, card);
    }

    public static FontPair resolve(Context context, HeroCard card) {
        String family = card == null ? null : card.fontName;
        if (family == null || "app".equals(family)) return null;
        synchronized (cache) {
            if (cache.containsKey(family)) return cache.get(family);
        }
        FontPair pair = null;
        String pkg = context.getPackageName();
        int primaryId = context.getResources().getIdentifier(family, "font", pkg);
        if (primaryId != 0) {
            try {
                Typeface primary = ResourcesCompat.getFont(context, primaryId);
                int mediumId = context.getResources().getIdentifier(family + "_medium", "font", pkg);
                Typeface secondary = mediumId != 0 ? ResourcesCompat.getFont(context, mediumId)
                        : Typeface.create(primary, Typeface.BOLD);
                if (primary != null) pair = new FontPair(primary, secondary);
            } catch (RuntimeException ignored) {
                // A font that cannot load counts as missing.
            }
        }
        synchronized (cache) {
            cache.put(family, pair);
        }
        return pair;
    }

    /** Bold or medium text takes the secondary face, other text the primary one. */
    public static void apply(TextView view, FontPair fonts) {
        Typeface current = view.getTypeface();
        boolean bold = current != null && current.isBold();
        view.setTypeface(bold ? fonts.secondary : fonts.primary);
    }
}
