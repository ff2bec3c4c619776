/*
 * Restyles Android views to match the current edition's hero card, and collects assorted view,
 * dialog, intent and string helpers. createStyleParams turns the current edition and the dark or
 * light theme into a ThemeConfig. applyStyleRecursive then walks a view tree and picks shapes,
 * fonts, icon backgrounds and header treatments by view class, id and string tag. Marker tags
 * stored on views stop repeated passes from adding the same listener or watcher twice. Other
 * helpers build permission dialogs, launch intents with fallbacks, read strings with a
 * rate-limited split-resource reinstall, resolve the app language, and build rows, grids, panes
 * and pagers.
 */
package app.badge;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocaleManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.chip.Chip;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.ui.EmblemView;

import java.util.ArrayList;
import java.util.Locale;

import app.layout.LayoutHelpers;
import app.paint.ColorSpec;
import app.shell.DispatchRunnable;
import app.blur.BadgeBorder;
import app.blur.BlurParams;
import app.blur.Edition;
import app.blur.EditionStore;
import app.blur.EmblemMotion;
import app.blur.HeroCard;
import app.hierarchy.HierarchyListener;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.view.ViewCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;
import app.color.ColorUtil;

/**
 * Combines static styling helpers with an abstract emblem contract: subclasses supply start and
 * end times, dimensions and drawing, while isAvailable and onEmblemSize have defaults.
 */
public abstract class UiStyles {
    /**
     * BCP 47 language tags; languageDisplayName turns each one into the language's name written in
     * that language.
     */
    public static final String[] LANGUAGES = {"en", "ar", "zh", "es", "id", "ko", "ms", "pt", "ru", "th", "tr", "uk", "vi"};
    // Time of the last split-resource reinstall triggered by a missing string.
    public static volatile long sLastMissingStringTime = 0;
    /**
     * Sizes the icon to 36 units times style.scale, which createStyleParams sets to the display
     * density. For example, scale 2.0 gives a 72 px square, 14 px padding on every side and a
     * margin start of -12 px. The background comes from ExportSession, and the tint depends on
     * glow.
     */
    public static void styleIcon(ImageView icon, ThemeConfig style, boolean glow) {
        int px = Math.round(36.0f * style.scale);
        int np = Math.round(7.0f * style.scale);
        android.view.ViewGroup.LayoutParams lp = icon.getLayoutParams();
        // Layout params are rewritten only when the size differs, which avoids a needless layout
        // request. Because the negative margin is set only in this branch, an icon that is already
        // the right size keeps whatever margin it has.
        if (lp != null && (lp.width != px || lp.height != px)) {
            lp.width = px;
            lp.height = px;
            icon.setLayoutParams(lp);
            if (lp instanceof android.view.ViewGroup.MarginLayoutParams) {
                ((android.view.ViewGroup.MarginLayoutParams) lp).setMarginStart(
                        Math.round(-(6.0f * style.scale)));
            }
        }

        // Turning off the parent's padding clipping lets the icon draw into the parent's padding,
        // where the negative start margin moves it.
        android.view.ViewParent parent = icon.getParent();
        if (parent instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) parent).setClipToPadding(false);
        }
        icon.setPadding(np, np, np, np);
        icon.setBackground(new ExportSession(style, glow));
        // Glowing icons take the active color and others the inactive color, so a second call with
        // a different glow flag recolors the icon.
        icon.setImageTintList(ColorStateList.valueOf(
                glow ? style.activeColor : style.inactiveColor));
    }

    /**
     * Stores the glow flag in tag_restore_action so a later pass of applyStyleRecursive can
     * restore the same lit state. tag_original_size controls the tint: Boolean.FALSE (set by
     * clearIconTint) removes it, an Integer is used as the tint color, and anything else falls
     * back to the active or inactive color.
     */
    public static void styleToggleIcon(ImageView icon, ThemeConfig style, boolean glow) {
        icon.setTag(R.id.tag_restore_action, Boolean.valueOf(glow));
        icon.setBackground(new ExportSession(style, glow));
        Object h = icon.getTag(R.id.tag_original_size);
        // Padding of 5 units times scale is added only to untinted icons that have no left padding
        // yet, so padding set elsewhere is not overwritten.
        if (Boolean.FALSE.equals(h) && icon.getPaddingLeft() == 0) {
            int np = Math.round(5.0f * style.scale);
            icon.setPadding(np, np, np, np);
        }
        // A null tint list shows the drawable's own colors. For example, tag Integer 0xFF00FF00
        // tints green whatever the glow flag is.
        icon.setImageTintList(Boolean.FALSE.equals(h) ? null
                : android.content.res.ColorStateList.valueOf(h instanceof Integer ? (Integer) h : glow ? style.activeColor : style.inactiveColor));
    }

    /**
     * Marks the icon so that every later styleToggleIcon call leaves it untinted and may give it
     * default padding.
     */
    public static void clearIconTint(ImageView icon) {
        icon.setTag(R.id.tag_original_size, Boolean.FALSE);
    }

    /**
     * An empty tag returns a fixed string resource. Any other tag returns the language name in
     * that language with its first character upper-cased using the same locale, so "es" gives
     * "español" and then "Español". If the display name comes back empty, the raw tag is returned.
     */
    public static String languageDisplayName(Context ctx, String tag) {
        if (tag.isEmpty()) return ctx.getString(2132018032);
        Locale loc = Locale.forLanguageTag(tag);
        String name = loc.getDisplayLanguage(loc);
        if (name.isEmpty()) return tag;
        return name.substring(0, 1).toUpperCase(loc) + name.substring(1);
    }

    /**
     * Draws a small tag-like label whose filled background is the text color at low alpha. The
     * corners are rounded by 4 dp, and the padding is 6 dp horizontally and 2 dp vertically.
     */
    public static void styleBadge(@NonNull TextView view, int color, @NonNull CharSequence text) {
        Context ctx = view.getContext();
        boolean dark = ThemeHelper.isDarkTheme(ctx);
        GradientDrawable bg = new GradientDrawable();
        // The alpha is 46 of 255 (about 18%) on dark themes and 31 of 255 (about 12%) on light
        // ones, so the same color stays a faint tint on both.
        bg.setColor(ColorUtil.colorWithAlpha(color, dark ? 46 : 31));
        bg.setCornerRadius(dipToPxRounded(ctx, 4));
        view.setBackground(bg);
        view.setTextColor(color);
        view.setAllCaps(true);
        view.setLetterSpacing(0.06f);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the 10 follows the user's font scale.
        view.setTextSize(2, 10.0f);
        view.setTypeface(android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.BOLD));
        view.setPadding(dipToPxRounded(ctx, 6), dipToPxRounded(ctx, 2), dipToPxRounded(ctx, 6), dipToPxRounded(ctx, 2));
        view.setIncludeFontPadding(false);
        view.setText(text);
    }

    /**
     * State 1 reads a color from a theme attribute, falling back to mid grey when the attribute is
     * missing. Every other state is mapped by LayoutHelpers.resolveStateColor using the dark flag.
     */
    public static void styleStatusBadge(@NonNull TextView view, int state, @NonNull CharSequence text) {
        Context ctx = view.getContext();
        boolean dark = ThemeHelper.isDarkTheme(ctx);
        int color = state == 1
                ? MaterialColors.getColor(ctx, inc.trilokia.gfxtool.R.attr.a2130969123, 0xFF888888)
                : LayoutHelpers.resolveStateColor(state, 0, dark);
        styleBadge(view, color, text);
    }

    /**
     * Resets skew, background and padding before applying the plain header look. This matters when
     * a view was styled earlier as slanted or boxed, because those settings would otherwise stay
     * on.
     */
    public static void styleHeader(int color, @NonNull TextView header, @NonNull String defaultText) {
        header.setTextColor(color);
        header.getPaint().setTextSkewX(0);
        header.setBackground(null);
        header.setPadding(0, 0, 0, 0);
        header.setAllCaps(true);
        header.setLetterSpacing(0.1f);
        header.setTextSize(2, 11.0f);
        header.setTypeface(android.graphics.Typeface.create("sans-serif-medium",
                android.graphics.Typeface.NORMAL));
        header.setText(defaultText);
    }

    /** Shows the text, or hides the view when there is none. */
    public static void setOptionalText(@NonNull TextView view, @Nullable CharSequence text) {
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Styles an edition label according to dna.labelStyle; a null dna counts as "caps", which
     * takes the default branch. The shared caps, spacing, size and font settings are applied
     * first, and each switch case then overrides only what it changes. The text shown is
     * edition.label unless the "pixels" or "plain" case replaces it.
     */
    public static void styleStyledText(@NonNull TextView text, @NonNull Edition edition,
                                       @Nullable HeroCard dna, int color, float sizeSp) {
        String lbl = dna == null ? "caps" : dna.labelStyle;
        float dp = text.getResources().getDisplayMetrics().density;
        text.setTextColor(color);
        // Skew, background and padding are cleared first because this view may have been styled as
        // "slant" or "boxed" in an earlier call.
        text.getPaint().setTextSkewX(0);
        text.setBackground(null);
        text.setPadding(0, 0, 0, 0);

        text.setAllCaps(true);
        text.setLetterSpacing(0.1f);
        text.setTextSize(2, sizeSp);
        FontPair fonts = FontResolver.resolve(text.getContext(), dna);
        // When FontResolver finds no custom fonts for the dna, a system sans-serif-medium is used
        // instead.
        text.setTypeface(fonts != null ? fonts.secondary
                : android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL));
        CharSequence displayText = edition.label;
        switch (lbl) {
            default:
                break;
            case "pixels":
                text.setAllCaps(false);
                text.setLetterSpacing(0.0f);
                // The label is upper-cased with Locale.ROOT and expanded by PixelFont. All-caps
                // and extra spacing are turned off because the spaced text already carries both.
                displayText = PixelFont.letterSpaced(edition.label.toUpperCase(Locale.ROOT), true);
                break;
            case "mono":
                text.setTypeface(android.graphics.Typeface.MONOSPACE);
                text.setLetterSpacing(0.08f);
                break;
            case "wide":
                text.setTypeface(fonts != null ? fonts.primary
                        : android.graphics.Typeface.create("sans-serif", android.graphics.Typeface.NORMAL));
                text.setLetterSpacing(0.32f);
                break;
            case "boxed":
                // Draws a border in the text color, with cut corners when dna.cut is set. The
                // asymmetric padding (8 dp start, 7 dp end, 2 dp top and bottom) keeps the text
                // off the border.
                text.setBackground(new BorderDrawable(dp, color, dna != null && dna.cut));
                text.setPadding(Math.round(8.0f * dp), Math.round(2.0f * dp),
                        Math.round(7.0f * dp), Math.round(2.0f * dp));
                break;
            case "slant":
                text.setTypeface(fonts != null ? android.graphics.Typeface.create(fonts.secondary, android.graphics.Typeface.ITALIC)
                        : android.graphics.Typeface.create("sans-serif", android.graphics.Typeface.BOLD_ITALIC));
                // A negative skew leans the glyphs to the right, on top of the italic typeface.
                text.getPaint().setTextSkewX(-0.12f);
                text.setLetterSpacing(0.14f);
                break;
            case "plain":

                text.setAllCaps(false);
                text.setLetterSpacing(0.01f);
                // Shows edition.name instead of the label, in mixed case and 2 sp larger than
                // sizeSp.
                text.setTextSize(2, sizeSp + 2.0f);
                displayText = edition.name;
                break;
        }
        text.setText(displayText);
    }

    /**
     * Does nothing when root is null or when createStyleParams finds no edition or hero card for
     * the current theme.
     */
    public static void applyThemeTo(@Nullable View root) {
        if (root == null) return;
        ThemeConfig s = createStyleParams(root.getContext());
        if (s == null) return;
        applyStyleRecursive(root, s);
    }

    /**
     * The first if-else chain gives each view at most one type-specific treatment. After it come
     * independent checks for toolbars, cards, toggle groups, RecyclerViews and plain containers,
     * and then recursion into every child with the same ThemeConfig.
     */
    public static void applyStyleRecursive(@NonNull View v, @NonNull ThemeConfig s) {
        // Shape 1 leaves switches, chips and buttons with their default Material drawables and
        // shapes.
        boolean hardCorners = s.shape == 1;
        if (v instanceof com.google.android.material.materialswitch.MaterialSwitch) {
            com.google.android.material.materialswitch.MaterialSwitch sw =
                    (com.google.android.material.materialswitch.MaterialSwitch) v;

            // Only switches that show label text get the hero card font.
            if (sw.getText() != null && sw.getText().length() > 0) {
                applyFontStyle((TextView) v, s.heroCard);
            }

            if (!hardCorners) {
                // Tints, track decoration and thumb icon are cleared so nothing recolors or
                // overlays the ToggleDrawable pair (track for true, thumb for false).
                sw.setTrackTintList(null);
                sw.setThumbTintList(null);
                sw.setTrackDecorationDrawable(null);
                sw.setThumbIconDrawable(null);
                sw.setTrackDrawable(new ToggleDrawable(s, true));
                sw.setThumbDrawable(new ToggleDrawable(s, false));
            }
        } else if (v instanceof Chip) {
            // Chips use a nominal size of 32 and buttons 40 in buildShapeModel. Shape 5 also keeps
            // the default shape.
            if (!hardCorners && s.shape != 5) {
                ((Chip) v).setShapeAppearanceModel(buildShapeModel(s, 32.0f));
            }
        } else if (v instanceof com.google.android.material.button.MaterialButton
                && !(v.getParent()
                instanceof com.google.android.material.button.MaterialButtonToggleGroup)) {
            com.google.android.material.button.MaterialButton btn =
                    (com.google.android.material.button.MaterialButton) v;
            if (!hardCorners && s.shape != 5) {
                btn.setShapeAppearanceModel(buildShapeModel(s, 40.0f));
            }
        } else if (v instanceof ImageView && v.getId() == R.id.glt_action_icon
                && v.getTag(R.id.tag_shape_applied) == null) {
            styleIcon((ImageView) v, s, true);
        } else if (v instanceof ImageView
                && ("glt.tile".equals(v.getTag()) || "glt.tile.off".equals(v.getTag()))) {
            // Reuses the lit state that styleToggleIcon stored earlier. On a first pass, the tag
            // "glt.tile" counts as lit and "glt.tile.off" as unlit.
            Object lit = v.getTag(R.id.tag_restore_action);
            styleToggleIcon((ImageView) v, s, lit instanceof Boolean ? (Boolean) lit : "glt.tile".equals(v.getTag()));
        } else if (v instanceof TextView && "glt.section".equals(v.getTag())) {
            TextView th = (TextView) v;
            // The header's original text is kept in tag_field_state and read back on later passes.
            // This means each pass styles the original text rather than a copy that was already
            // pixel-spaced or case-changed.
            Object origTag = th.getTag(R.id.tag_field_state);
            java.lang.CharSequence raw = (origTag instanceof java.lang.CharSequence
                    && ((java.lang.CharSequence) origTag).length() > 0) ? (java.lang.CharSequence) origTag : th.getText();
            th.setTag(R.id.tag_field_state, raw.toString());
            String clean = raw.toString();
            // Skew is reset because only the "slant" case should keep it.
            th.getPaint().setTextSkewX(0);

            // s.heroCard is never null here, because createStyleParams returns null rather than
            // build ThemeConfig without a hero card.
            HeroCard dna = s.heroCard;
            Context hctx = th.getContext();
            // Scale equals the display density, so the boxed padding below is in dp.
            float hdp = s.scale;
            String lbl = dna.labelStyle;
            FontPair hfonts = FontResolver.resolve(hctx, dna);
            if (hfonts != null)
                th.setTypeface(hfonts.secondary);
            // Pixel and plain headers set their own text instead of a spannable copy.
            boolean textSet = false;
            switch (lbl) {
                default:
                    break;
                case "pixels":
                    th.setAllCaps(false);
                    th.setLetterSpacing(0.0f);
                    // Pixel headers use Locale.ROOT upper case so the result does not depend on
                    // the device locale.
                    th.setText(PixelFont.letterSpaced(clean.toUpperCase(java.util.Locale.ROOT), true));
                    textSet = true;
                    break;
                case "mono":
                    th.setTypeface(android.graphics.Typeface.MONOSPACE);
                    break;
                case "wide":
                    th.setTypeface(hfonts != null ? hfonts.primary
                            : android.graphics.Typeface.create("sans-serif", android.graphics.Typeface.NORMAL));
                    th.setLetterSpacing(0.3f);
                    break;
                case "boxed":
                    // Boxed headers draw their border in the theme's active color, not the text
                    // color.
                    th.setBackground(new BorderDrawable(hdp, s.activeColor, dna.cut));
                    th.setPadding(Math.round(8.0f * hdp), Math.round(2.0f * hdp),
                            Math.round(7.0f * hdp), Math.round(2.0f * hdp));
                    break;
                case "slant":
                    th.setTypeface(hfonts != null ? android.graphics.Typeface.create(hfonts.secondary, android.graphics.Typeface.ITALIC)
                            : android.graphics.Typeface.create("sans-serif", android.graphics.Typeface.BOLD_ITALIC));
                    th.getPaint().setTextSkewX(-0.12f);
                    th.setLetterSpacing(0.12f);
                    break;
                case "plain":

                    th.setAllCaps(false);
                    th.setLetterSpacing(0.01f);
                    // Converts to sentence case, so "AUDIO SETTINGS" becomes "Audio settings".
                    // Empty text is left empty, which avoids substring failing.
                    if (!clean.isEmpty())
                        clean = clean.substring(0, 1).toUpperCase(java.util.Locale.ROOT)
                                + clean.substring(1).toLowerCase(java.util.Locale.ROOT);
                    th.setText(clean);
                    textSet = true;
                    break;
            }
            // Every other style puts the saved original text back, replacing any earlier pixel or
            // case transformation.
            if (!textSet)
                th.setText(new android.text.SpannableString(clean));
        } else if (v instanceof TextView && "glt.title".equals(v.getTag())) {
            applyTitleFont((TextView) v, s.heroCard);
        } else if (v instanceof TextView && ("glt.row".equals(v.getTag())
                || v.getId() == R.id.glt_section_list_title)) {
            applyFontStyle((TextView) v, s.heroCard);
        } else if (v instanceof TextView && "glt.number".equals(v.getTag())) {
            TextView numView = (TextView) v;
            HeroCard nDna = s.heroCard;
            // The typeface comes from the numbers style, not the title style.
            numView.setTypeface(resolveNumberTypeface(numView.getContext(), nDna));

            String style = s.heroCard.numbersStyle;
            boolean usePixels = "pixels".equals(style);
            boolean useDots = "dots".equals(style);
            // The SpanWatcher is added only once per view, guarded by tag_field_spanned. Setting
            // the current text again makes the watcher handle text that was already present.
            if ((usePixels || useDots) && numView.getTag(R.id.tag_field_spanned) == null) {
                numView.setTag(R.id.tag_field_spanned, true);
                numView.addTextChangedListener(new SpanWatcher(usePixels));
                numView.setText(numView.getText());
            }

        }

        // The toolbar runnable runs immediately and once more through post, after whatever is
        // already queued on the view's thread.
        if (v instanceof Toolbar) {
            Toolbar tb = (Toolbar) v;
            DispatchRunnable r = new DispatchRunnable(2, tb, s);
            r.run();
            tb.post(r);
        }

        if (v instanceof com.google.android.material.card.MaterialCardView) {
            com.google.android.material.card.MaterialCardView mc =
                    (com.google.android.material.card.MaterialCardView) v;
            // Cards already marked with tag_shape_applied keep their shape and stroke.
            if (mc.getTag(R.id.tag_shape_applied) == null) {
                HeroCard d = s.heroCard;
                // Rounded corners are capped at 20 units, so a hero cornerRadius of 28 becomes 20
                // and a radius of 12 stays 12.
                float crByShape = Math.min(20f, d.cornerRadius);
                ShapeAppearanceModel.Builder b = ShapeAppearanceModel.builder();
                // cutCorners must hold at least four entries, read as top-left, top-right,
                // bottom-right and bottom-left in that order.
                float[] cuts = d.cutCorners;
                applyCornerRadius(b, 0, cuts[0], crByShape, s);
                applyCornerRadius(b, 1, cuts[1], crByShape, s);
                applyCornerRadius(b, 2, cuts[2], crByShape, s);
                applyCornerRadius(b, 3, cuts[3], crByShape, s);
                mc.setShapeAppearanceModel(b.build());

                BadgeBorder edge = d.edge;
                // The stroke is recolored only when the card already has a stroke width. Mode 4
                // uses the edge's own color; other modes use the active color.
                if (edge != null && mc.getStrokeWidth() > 0) {
                    ColorSpec ec = edge.color;
                    int sc = ec.mode == 4 ? ec.value : s.activeColor;
                    // Alpha is opacity times 114.75, so opacity 1.0 gives 115 of 255 (about 45%)
                    // and 0.5 gives 57.
                    mc.setStrokeColor(android.content.res.ColorStateList.valueOf(
                            ColorUtil.colorWithAlpha(sc, Math.round(edge.opacity * 114.75f))));
                }
            }
        }

        if (v instanceof com.google.android.material.button.MaterialButtonToggleGroup) {
            com.google.android.material.button.MaterialButtonToggleGroup tg =
                    (com.google.android.material.button.MaterialButtonToggleGroup) v;
            int sh = s.shape;
            float sd = s.scale;
            // Only shapes 2, 3 and 4 reshape toggle-group buttons; shapes 1 and 5 keep the group's
            // default look.
            if (sh != 1 && sh != 5) {
                ShapeAppearanceModel sm = buildShapeModel(s, 40.0f);
                // The nominal 120 by 40 unit rectangle exists only so corner sizes can be resolved
                // from the model; it is not the buttons' real size.
                RectF btnBounds = new RectF(0, 0, 120.0f * sd, 40.0f * sd);
                // Shape 2 passes edge type 0 to ShapePaint, and shapes 3 and 4 pass 1.
                int edgeType = s.shape == 2 ? 0 : 1;

                // Plain EdgeTreatment instances draw straight edges.
                EdgeTreatment t = new EdgeTreatment();
                EdgeTreatment r = new EdgeTreatment();
                EdgeTreatment bm = new EdgeTreatment();
                EdgeTreatment l = new EdgeTreatment();

                ShapePaint tl = new ShapePaint(edgeType, sm.getTopLeftCornerSize().getCornerSize(btnBounds));
                ShapePaint tr = new ShapePaint(edgeType, sm.getTopRightCornerSize().getCornerSize(btnBounds));
                ShapePaint br = new ShapePaint(edgeType, sm.getBottomRightCornerSize().getCornerSize(btnBounds));
                ShapePaint bl = new ShapePaint(edgeType, sm.getBottomLeftCornerSize().getCornerSize(btnBounds));

                // Every corner size is a fixed 20 units times scale, so 60 px at scale 3, whatever
                // size was handed to each ShapePaint.
                AbsoluteCornerSize csTL = new AbsoluteCornerSize(20.0f * sd);
                AbsoluteCornerSize csTR = new AbsoluteCornerSize(20.0f * sd);
                AbsoluteCornerSize csBR = new AbsoluteCornerSize(20.0f * sd);
                AbsoluteCornerSize csBL = new AbsoluteCornerSize(20.0f * sd);

                ShapeAppearanceModel.Builder m = ShapeAppearanceModel.builder();
                m.setTopLeftCorner(tl);
                m.setTopRightCorner(tr);
                m.setBottomRightCorner(br);
                m.setBottomLeftCorner(bl);
                m.setTopLeftCornerSize(csTL);
                m.setTopRightCornerSize(csTR);
                m.setBottomRightCornerSize(csBR);
                m.setBottomLeftCornerSize(csBL);
                m.setTopEdge(t);
                m.setRightEdge(r);
                m.setBottomEdge(bm);
                m.setLeftEdge(l);
                // Each button gets its own model from m.build(); non-button children are skipped.
                for (int i = 0; i < tg.getChildCount(); i++) {
                    android.view.View child = tg.getChildAt(i);
                    if (child instanceof com.google.android.material.button.MaterialButton) {
                        ((com.google.android.material.button.MaterialButton) child).setShapeAppearanceModel(m.build());
                    }
                }
                // Requests a layout so the group measures and draws again with the new button
                // shapes.
                tg.requestLayout();
            }
        }

        // The marker tag makes sure each RecyclerView gets only one AttachCallback carrying this
        // ThemeConfig.
        if (v instanceof androidx.recyclerview.widget.RecyclerView
                && v.getTag(R.id.glt_highlight_restore) == null) {
            v.setTag(R.id.glt_highlight_restore, true);
            ((androidx.recyclerview.widget.RecyclerView) v).addOnChildAttachStateChangeListener(new AttachCallback(s));
        }

        if (v instanceof ViewGroup) {
            android.view.ViewGroup vg = (android.view.ViewGroup) v;
            Class<?> cls = vg.getClass();
            // The exact-class check limits this to plain LinearLayout and FrameLayout, not their
            // subclasses. setOnHierarchyChangeListener replaces any listener the container already
            // had, and the tag stops it from being replaced again on later passes.
            if ((cls == android.widget.LinearLayout.class || cls == android.widget.FrameLayout.class)
                    && vg.getTag(R.id.glt_highlight_restore) == null) {
                vg.setTag(R.id.glt_highlight_restore, true);
                vg.setOnHierarchyChangeListener(new HierarchyListener(1, s));
            }
            // Depth-first recursion. Children added later reach styling only through the listeners
            // installed above.
            for (int i = 0; i < vg.getChildCount(); i++) {
                applyStyleRecursive(vg.getChildAt(i), s);
            }
        }
    }

    /**
     * Sets the title typeface chosen by resolveTypeface.
     */
    public static void applyTitleFont(TextView title, HeroCard dna) {
        title.setTypeface(resolveTypeface(title.getContext(), dna));
    }

    /**
     * A null dna means style "medium", no italics and no custom fonts. Without a font pair, or for
     * "mono", a system family is picked by titleStyle. Otherwise "light" and "regular" use the
     * primary font and every other style uses the secondary one. For example, "black" in italics
     * without fonts gives sans-serif-black in ITALIC.
     */
    public static android.graphics.Typeface resolveTypeface(android.content.Context ctx, @Nullable HeroCard dna) {
        String ts = dna == null ? "medium" : dna.titleStyle;
        boolean it = dna != null && dna.italic;
        FontPair fonts = dna == null ? null : FontResolver.resolve(ctx, dna);
        // "mono" always uses the system monospace face, even when custom fonts resolve.
        if (fonts == null || "mono".equals(ts)) {
            switch (ts) {
                case "light":
                    return android.graphics.Typeface.create("sans-serif-light",
                            it ? android.graphics.Typeface.ITALIC : android.graphics.Typeface.NORMAL);
                case "black":
                    return android.graphics.Typeface.create("sans-serif-black",
                            it ? android.graphics.Typeface.ITALIC : android.graphics.Typeface.NORMAL);
                case "condensed":
                    // Condensed is always bold, and bold-italic when italics are on.
                    return android.graphics.Typeface.create("sans-serif-condensed",
                            it ? android.graphics.Typeface.BOLD_ITALIC : android.graphics.Typeface.BOLD);
                case "mono":
                    return android.graphics.Typeface.create(android.graphics.Typeface.MONOSPACE,
                            it ? android.graphics.Typeface.ITALIC : android.graphics.Typeface.NORMAL);
                case "regular":
                    return android.graphics.Typeface.create("sans-serif",
                            it ? android.graphics.Typeface.ITALIC : android.graphics.Typeface.NORMAL);
                default:
                    return android.graphics.Typeface.create("sans-serif-medium" ,
                            it ? android.graphics.Typeface.ITALIC : android.graphics.Typeface.NORMAL);
            }
        }
        android.graphics.Typeface base = ("light".equals(ts)
                || "regular".equals(ts)) ? fonts.primary : fonts.secondary;
        // Italic is derived from the base font through Typeface.create rather than loaded as a
        // separate face.
        return it ? android.graphics.Typeface.create(base, android.graphics.Typeface.ITALIC) : base;
    }

    /**
     * Custom fonts are used only for "medium", "condensed" and "light", with "light" taking the
     * primary font. "mono" uses the system monospace face. Every other style, including "pixels"
     * and "dots", falls to sans-serif-medium, as does a null dna.
     */
    public static android.graphics.Typeface resolveNumberTypeface(android.content.Context ctx,
                                                                  @Nullable HeroCard dna) {
        String ns = dna == null ? "medium" : dna.numbersStyle;
        FontPair fonts = dna == null ? null : FontResolver.resolve(ctx, dna);
        if (fonts != null && ("medium".equals(ns) || "condensed".equals(ns)
                || "light".equals(ns))) {
            return "light".equals(ns) ? fonts.primary : fonts.secondary;
        }
        switch (ns) {
            case "light":
                return android.graphics.Typeface.create("sans-serif-light", android.graphics.Typeface.NORMAL);
            case "condensed":
                return android.graphics.Typeface.create("sans-serif-condensed", android.graphics.Typeface.BOLD);
            case "mono":
                return android.graphics.Typeface.MONOSPACE;
            default:
                return android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL);
        }
    }

    /**
     * A cut corner's size is cutFraction times 0.7, clamped to between 8 and 16; a rounded corner
     * uses crByShape. Both are then multiplied by scale. For example, fractions 10, 20 and 40 give
     * 8, 14 and 16, which become 16, 28 and 32 px at scale 2.
     */
    public static void applyCornerRadius(@NonNull ShapeAppearanceModel.Builder builder, int corner,
                                         float cutFraction, float crByShape, @NonNull ThemeConfig s) {
        boolean cut = cutFraction > 0;
        float crPx = cut
                ? Math.max(8.0f, Math.min(16.0f, cutFraction * 0.7f))
                : crByShape;
        float scaledCr = crPx * s.scale;
        // Corners 0, 1 and 2 are top-left, top-right and bottom-right, and any other number is
        // bottom-left.
        switch (corner) {
            case 0:
                builder.setTopLeftCorner(cut ? new CutCornerTreatment() : new RoundedCornerTreatment());
                builder.setTopLeftCornerSize(new AbsoluteCornerSize(scaledCr));
                break;
            case 1:
                builder.setTopRightCorner(cut ? new CutCornerTreatment() : new RoundedCornerTreatment());
                builder.setTopRightCornerSize(new AbsoluteCornerSize(scaledCr));
                break;
            case 2:
                builder.setBottomRightCorner(cut ? new CutCornerTreatment() : new RoundedCornerTreatment());
                builder.setBottomRightCornerSize(new AbsoluteCornerSize(scaledCr));
                break;
            default:
                builder.setBottomLeftCorner(cut ? new CutCornerTreatment() : new RoundedCornerTreatment());
                builder.setBottomLeftCornerSize(new AbsoluteCornerSize(scaledCr));
                break;
        }
    }

    /**
     * Moves each found view into target, keeping its existing layout params. Ids not found are
     * skipped. A found view's parent must be a ViewGroup because of the cast, and the view is
     * removed first since a view cannot have two parents.
     */
    public static void moveViewsTo(@NonNull View parent, @NonNull LinearLayout target,
                                   int... ids) {
        for (int id : ids) {
            View v = parent.findViewById(id);
            if (v != null) {
                android.view.ViewGroup.LayoutParams lp = v.getLayoutParams();
                ((android.view.ViewGroup) v.getParent()).removeView(v);
                target.addView(v, lp);
            }
        }
    }

    /**
     * Returns zero to two TextViews in a fixed id order, skipping any id that is missing or not a
     * TextView.
     */
    public static ArrayList<TextView> findTextViews(@NonNull View parent) {
        ArrayList<TextView> result = new ArrayList<>(2);
        int[] ids = {2131362527, 2131362526};
        for (int id : ids) {
            View v = parent.findViewById(id);
            if (v instanceof TextView) result.add((TextView) v);
        }
        return result;
    }

    /**
     * The row must contain the panel, arrow and header ids, or findViewById returns null and the
     * calls throw. Open shows the panel and turns the arrow 180 degrees, animated over 160 ms only
     * when animations are enabled.
     */
    public static void updateExpandState(@NonNull View item, boolean open) {
        View panel = item.findViewById(R.id.glt_row_panel);
        ImageView arrow = item.findViewById(R.id.glt_row_arrow);
        panel.setVisibility(open ? View.VISIBLE : View.GONE);
        if (AnimationHelper.animationsEnabled())
            arrow.animate().rotation(open ? 180.0f : 0.0f).setDuration(160L).start();
        else
            arrow.setRotation(open ? 180.0f : 0.0f);
        // Clearing the content description means accessibility services read the header's own text
        // plus the open or closed state description set below.
        item.findViewById(R.id.glt_row_header).setContentDescription(null);
        View header = item.findViewById(R.id.glt_row_header);
        android.content.Context ctx = item.getContext();
        ViewCompat.setStateDescription(header,
                ctx.getText(open ? 2132017660 : 2132017659));
    }

    /**
     * Builds rows of cols equal-weight cells with a 12 dp gap before every cell except the first
     * in a row. cols must be positive, since zero makes the modulo throw ArithmeticException. The
     * views must not already have a parent.
     */
    public static void arrangeGrid(@NonNull LinearLayout parent,
                                   @NonNull ArrayList views,
                                   int cols) {
        android.content.Context ctx = parent.getContext();
        int gap = dpToPx(ctx, 12);
        LinearLayout row = null;
        for (int i = 0; i < views.size(); i++) {
            if (i % cols == 0) {
                row = new LinearLayout(ctx);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setBaselineAligned(false);
                parent.addView(row, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            View view = (View) views.get(i);
            android.view.ViewGroup.LayoutParams vlp = view.getLayoutParams();
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            // Only the top and bottom margins are carried over; start and end are replaced by the
            // grid gap.
            if (vlp instanceof android.view.ViewGroup.MarginLayoutParams) {
                p.topMargin = ((android.view.ViewGroup.MarginLayoutParams) vlp).topMargin;
                p.bottomMargin = ((android.view.ViewGroup.MarginLayoutParams) vlp).bottomMargin;
            }
            if (i % cols != 0) p.setMarginStart(gap);
            row.addView(view, p);
        }
        // The last row is filled out with empty weighted views so its cells match the width of
        // full rows. For example, 5 views in 3 columns leave a remainder of 2, which adds one
        // filler.
        int remainder = views.size() % cols;
        // row stays null when views is empty, so no filler is added.
        if (row != null && remainder != 0) {
            for (int k = remainder; k < cols; k++) {
                LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                fill.setMarginStart(gap);
                row.addView(new View(ctx), fill);
            }
        }
    }

    /**
     * Resets the path, then draws an outline chosen by shape code. Shape 2 is a rounded rectangle
     * whose top-left corner is tighter. Shape 3 cuts all four corners diagonally, and shape 4 cuts
     * square notches. Every other code draws a full capsule with radius half the height.
     */
    public static void buildShapePath(@NonNull android.graphics.Path path,
                                      @NonNull RectF bounds, int shape, float dp) {
        path.reset();
        float h = bounds.height();
        switch (shape - 1) {
            case 1:
                // At height 40 and dp 3, the other corners get 12 and the top-left gets max(6, 4)
                // = 6.
                float bulgeR = 0.3f * h;
                float baseR = Math.max(2.0f * dp, 0.1f * h);
                path.addRoundRect(bounds,
                        new float[]{baseR, baseR, bulgeR, bulgeR, bulgeR, bulgeR, bulgeR, bulgeR},
                        android.graphics.Path.Direction.CW);
                break;
            case 2:
                // Cuts are a quarter of the height, capped at 7 dp. At height 40 and dp 3 that is
                // min(10, 21) = 10.
                float cut = Math.min(h / 4.0f, dp * 7.0f);
                path.moveTo(bounds.left + cut, bounds.top);
                path.lineTo(bounds.right - cut, bounds.top);
                path.lineTo(bounds.right, bounds.top + cut);
                path.lineTo(bounds.right, bounds.bottom - cut);
                path.lineTo(bounds.right - cut, bounds.bottom);
                path.lineTo(bounds.left + cut, bounds.bottom);
                path.lineTo(bounds.left, bounds.bottom - cut);
                path.lineTo(bounds.left, bounds.top + cut);
                path.close();
                break;
            case 3:
                // Notches are a sixth of the height, capped at 3 dp. At height 40 and dp 3 that is
                // about 6.67.
                float t = Math.min(h / 6.0f, dp * 3.0f);
                path.moveTo(bounds.left + t, bounds.top);
                path.lineTo(bounds.right - t, bounds.top);
                path.lineTo(bounds.right - t, bounds.top + t);
                path.lineTo(bounds.right, bounds.top + t);
                path.lineTo(bounds.right, bounds.bottom - t);
                path.lineTo(bounds.right - t, bounds.bottom - t);
                path.lineTo(bounds.right - t, bounds.bottom);
                path.lineTo(bounds.left + t, bounds.bottom);
                path.lineTo(bounds.left + t, bounds.bottom - t);
                path.lineTo(bounds.left, bounds.bottom - t);
                path.lineTo(bounds.left, bounds.top + t);
                path.lineTo(bounds.left + t, bounds.top + t);
                path.close();
                break;
            default:
                float r = h / 2.0f;
                path.addRoundRect(bounds, r, r,
                        android.graphics.Path.Direction.CW);
                break;
        }
    }

    /**
     * Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
     * startActivity throws. This modifies the caller's intent.
     */
    public static void startActivitySafely(android.content.Context ctx, Intent intent) {
        if (!(ctx instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (android.content.ActivityNotFoundException |
                 SecurityException e) {
            // If the target is missing or refused, the app details screen is opened instead. If
            // that fails too, a toast with the app's label is shown, so no exception reaches the
            // caller.
            try {
                ctx.startActivity(appDetailsIntent(ctx)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (android.content.ActivityNotFoundException |
                     SecurityException ex) {
                Toast.makeText(ctx, ctx.getString(2132017195, ctx.getApplicationInfo().loadLabel(ctx.getPackageManager())),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the permission alert with string resources. Confirming runs a DispatchTask for the
     * permission type, and there is no cancel callback.
     */
    public static void showSettingsDialog(Context context, int permType, int titleRes, int msgRes) {
        showPermissionAlert(context, permType, context.getText(titleRes), context.getText(msgRes),
                new DispatchTask(null, context, permType, 0), null);
    }

    /**
     * Opens the system settings page for this app, identified by a package: URI.
     */
    public static Intent appDetailsIntent(Context ctx) {
        return new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.parse("package:" + ctx.getPackageName()));
    }

    /**
     * Types 1 to 4 map to the overlay, usage access, write settings and notification policy
     * screens; any other type opens the app details page. The usage access and notification policy
     * intents carry no package URI.
     */
    public static Intent permissionSettingsIntent(Context context, int permType) {
        android.net.Uri uri = android.net.Uri.parse("package:" + context.getPackageName());
        switch (permType - 1) {
            case 0:
                return new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
            case 1:
                return new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
            case 2:
                return new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, uri);
            case 3:
                return new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            default:
                return appDetailsIntent(context);
        }
    }

    /**
     * Like showSettingsDialog, but the caller supplies the confirm and cancel actions.
     */
    public static void showConfirmDialog(Context context, int permType,
                                         int titleRes, int msgRes,
                                         Runnable onConfirm, Runnable onCancel) {
        showPermissionAlert(context, permType, context.getText(titleRes), context.getText(msgRes), onConfirm, onCancel);
    }

    /**
     * Maps the intent's action to the type codes used by permissionSettingsIntent (1 to 4). A
     * component intent with no action whose package name contains "vpn" becomes 5, and anything
     * else becomes 9. Types 6 to 8 are never produced here.
     */
    public static void showOverlayPermissionDialog(@NonNull Activity act,
                                                   @NonNull Intent intent,
                                                   CharSequence title,
                                                   CharSequence msg,
                                                   int permId,
                                                   @Nullable Runnable onCancel) {
        String action = intent.getAction();
        int type = android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(action) ? 1
                : android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(action) ? 2
                : android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(action) ? 3
                : android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS.equals(action) ? 4
                : (action == null && intent.getComponent() != null
                && intent.getComponent().getPackageName()
                .toLowerCase(Locale.ROOT).contains("vpn")) ? 5
                : 9;
        showPermissionAlert(act, type, title, msg, new DispatchTask(act, intent, permId, 1), onCancel);
    }

    /**
     * Returns silently if the activity is finishing or destroyed, since showing a dialog on it
     * would fail. Types 1 to 8 each select their own follow-up title, body, icon and title; every
     * other type uses the last resource in each chain.
     */
    public static void showPermissionAlert(Context context, int type,
                                           CharSequence title, CharSequence msg,
                                           Runnable onConfirm, @Nullable Runnable onCancel) {
        if (context instanceof android.app.Activity
                && (((android.app.Activity) context).isFinishing()
                || ((android.app.Activity) context).isDestroyed())) return;
        MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(context, 2132083481);
        View custom = LayoutInflater.from(b.getContext())
                .inflate(2131558465, null, false);
        ((TextView) custom.findViewById(R.id.glt_perm_title)).setText(title);

        ((TextView) custom.findViewById(R.id.glt_perm_body)).setText(msg);

        TextView non = custom.findViewById(R.id.glt_perm_follow_title);
        non.setText(type == 1
                ? 2132017210
                : type == 2
                ? 2132017221
                : type == 3
                ? 2132017228
                : type == 4
                ? 2132017188
                : type == 5
                ? 2132017224
                : type == 6
                ? 2132017199
                : type == 7
                ? 2132017192
                : type == 8
                ? 2132017184
                : 2132017207);
        TextView nob = custom.findViewById(2131362609);
        // The body string takes the app's label as its format argument.
        nob.setText(context.getString(type == 1
                        ? 2132017208
                        : type == 2
                        ? 2132017219
                        : type == 3
                        ? 2132017226
                        : type == 4
                        ? 2132017186
                        : type == 5
                        ? 2132017222
                        : type == 6
                        ? 2132017197
                        : type == 7
                        ? 2132017190
                        : type == 8
                        ? 2132017182
                        : 2132017205,
                context.getApplicationInfo().loadLabel(context.getPackageManager())));

        // A one-element array lets the button listeners and the dismiss listener share and change
        // one flag.
        boolean[] confirmed = {false};

        b.setIcon(type == 1
                ? 2131230927
                : type == 2
                ? 2131230928
                : type == 3
                ? 2131230921
                : type == 4
                ? 2131230923
                : type == 5
                ? 2131230929
                : type == 6
                ? 2131230926
                : type == 7
                ? 2131230925
                : type == 8
                ? 2131230922
                : 2131230924);
        b.setTitle(type == 1
                ? 2132017209
                : type == 2
                ? 2132017220
                : type == 3
                ? 2132017227
                : type == 4
                ? 2132017187
                : type == 5
                ? 2132017223
                : type == 6
                ? 2132017198
                : type == 7
                ? 2132017191
                : type == 8
                ? 2132017183
                : 2132017206);
        b.setView(custom);
        b.setNegativeButton(2132017196, new ConfirmClickListener(confirmed, onCancel, 0));
        // Types 1, 2, 3, 4 and 9 get one positive-button label, and every other type gets the
        // other.
        b.setPositiveButton(
                (type == 1 || type == 3
                        || type == 4 ||  type == 9
                        || type == 2)
                        ? 2132017204
                        : 2132017185,
                new ConfirmClickListener(confirmed, onConfirm, 1));
        b.setOnDismissListener(new DismissCallbackListener(confirmed, onCancel));
        b.show();
    }

    // Reinstalls split resources at most once every five seconds.
    public static boolean handleMissingString(android.content.Context ctx, android.content.res.Resources.NotFoundException ex) {
        // elapsedRealtime is used, which counts time since boot, not wall-clock time. With a miss
        // at 10 000 ms, another at 12 000 returns false and one at 15 000 returns true. After a
        // reinstall it returns true so the caller retries.
        long now = android.os.SystemClock.elapsedRealtime();
        if (sLastMissingStringTime == 0L || now - sLastMissingStringTime >= 5_000L) {
            sLastMissingStringTime = now;
            Log.w("SplitText", "An add-on string is missing from " + ctx.getClass().getName(), ex);
            ThemeHelper.installSplitCompat(ctx);

            android.content.Context app = ctx.getApplicationContext();
            // Split support is also installed on the application context when it is a different
            // object from ctx.
            if (app != null && app != ctx)
                ThemeHelper.installSplitCompat(app);
            return true;
        }
        return false;
    }

    public static boolean isTablet(Context ctx) {
        // screenWidthDp is the width in the current orientation, so a phone in landscape can count
        // as a tablet.
        return ctx.getResources().getConfiguration().screenWidthDp >= 600;
    }

    /**
     * On Android 13 and later the context is returned unchanged. On older versions the tag saved
     * in preferences is applied, and an empty tag keeps the system locale.
     */
    public static android.content.Context wrapWithAppLocale(android.content.Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return ctx;
        android.content.SharedPreferences p = ctx.getSharedPreferences("glt_language", android.content.Context.MODE_PRIVATE);
        String tag = p.getString("tag", "");
        if (tag.isEmpty()) return ctx;
        java.util.Locale loc = java.util.Locale.forLanguageTag(tag);
        // Also changes the process-wide default Locale, which affects every default-locale
        // formatting call, not only this context.
        java.util.Locale.setDefault(loc);
        android.content.res.Configuration cfg =
                new android.content.res.Configuration(ctx.getResources().getConfiguration());
        cfg.setLocale(loc);
        return ctx.createConfigurationContext(cfg);
    }

    /**
     * On Android 13 and later this reads the first per-app locale from LocaleManager. Before that
     * it reads the saved preference. Both return an empty string when the app follows the system
     * language.
     */
    public static String getAppLanguageTag(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            LocaleManager manager = ctx.getSystemService(LocaleManager.class);
            LocaleList locales = manager == null
                    ? LocaleList.getEmptyLocaleList() : manager.getApplicationLocales();
            if (locales.isEmpty()) return "";
            return locales.get(0).toLanguageTag();
        }
        return ctx.getSharedPreferences("glt_language", android.content.Context.MODE_PRIVATE).getString("tag", "");
    }

    /**
     * Never throws NotFoundException. After one reinstall and one retry it returns an empty
     * string, and during the five-second window it returns an empty string without retrying.
     */
    public static String getStringSafe(@org.jetbrains.annotations.NotNull android.content.Context ctx, int resId) {
        try {
            return ctx.getString(resId);
        } catch (android.content.res.Resources.NotFoundException ex) {
            if (handleMissingString(ctx, ex)) {
                try {
                    return ctx.getString(resId);
                } catch (android.content.res.Resources.NotFoundException stillMissing) {
                    Log.w("SplitText", "Still no string " + Integer.toHexString(resId), stillMissing);
                }
            }
            return "";
        }
    }

    /**
     * Same retry logic as getStringSafe, with format arguments. Only NotFoundException is caught,
     * so a bad format argument still throws.
     */
    public static String getFormattedStringSafe(@org.jetbrains.annotations.NotNull android.content.Context ctx, int resId, java.lang.Object... formatArgs) {
        try {
            return ctx.getString(resId, formatArgs);
        } catch (android.content.res.Resources.NotFoundException ex) {
            if (handleMissingString(ctx, ex)) {
                try {
                    return ctx.getString(resId, formatArgs);
                } catch (android.content.res.Resources.NotFoundException stillMissing) {
                    Log.w("SplitText", "Still no string " + Integer.toHexString(resId), stillMissing);
                }
            }
            return "";
        }
    }


    /**
     * Defaults to true; subclasses may override it.
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * Timing and drawing hooks that every subclass must supply; drawEmblem receives the canvas and
     * the EmblemView being drawn.
     */
    public abstract long getStartTime();

    public abstract void drawEmblem(Canvas canvas, EmblemView emblemView);

    public abstract void setDimensions(int width, int height);

    public abstract long getEndTime();

    /**
     * Defaults to doing nothing, so subclasses override it only when they need the emblem's size
     * in pixels.
     */
    public void onEmblemSize(@NonNull EmblemView emblem, float sizePx) {
    }



    /**
     * Inflates a row, replaces its panel contents with content at full width, and appends the row
     * to host. The row starts collapsed and its header toggles it through ToggleClickListener.
     * content must not already have a parent.
     */
    public static View addCardRow(@NonNull ViewGroup host, String title, View content) {
        View row = LayoutInflater.from(host.getContext())
                .inflate(2131558631, host, false);
        ((TextView) row.findViewById(R.id.glt_row_title)).setText(title);
        FrameLayout panel = row.findViewById(R.id.glt_row_panel);
        panel.removeAllViews();
        panel.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View header = row.findViewById(R.id.glt_row_header);
        updateExpandState(row, false);
        header.setOnClickListener(new ToggleClickListener(row, 0));
        host.addView(row);
        return row;
    }

    /**
     * Uses the same row layout as addCardRow, but fills in title and subtitle text instead of
     * custom content.
     */
    public static View addTextRow(@NonNull ViewGroup group, CharSequence title, CharSequence subtitle) {
        View itemView = LayoutInflater.from(group.getContext())
                .inflate(2131558631, group, false);
        bindRowText(itemView, title, subtitle);
        group.addView(itemView);
        return itemView;
    }

    /**
     * Reads the ids in pairs, title first and body second, because Java evaluates arguments left
     * to right. An odd trailing id is ignored, so five ids give two items.
     */
    public static java.util.ArrayList<PageItem> createItemPairs(@org.jetbrains.annotations.NotNull android.content.Context ctx, int... textResPairs) {
        java.util.ArrayList<PageItem> list = new java.util.ArrayList<PageItem>(textResPairs.length / 2);
        int i = 0;
        while (i + 1 < textResPairs.length) {
            list.add(new PageItem(ctx.getText(textResPairs[i++]), ctx.getText(textResPairs[i++])));
        }
        return list;
    }

    /**
     * Unlike resolveTypeface, this ignores italics and lets custom fonts win over "mono". Without
     * fonts, "black" uses the medium face, and styles not listed leave the current typeface
     * unchanged.
     */
    public static void applyFontStyle(@NonNull TextView text, @NonNull HeroCard dna) {
        String titleStyle = dna.titleStyle;
        FontPair fonts = FontResolver.resolve(text.getContext(), dna);
        if (fonts != null) {
            text.setTypeface("light".equals(titleStyle)
                    ? fonts.primary : fonts.secondary);
            return;
        }
        switch (titleStyle) {
            case "light":

                text.setTypeface(android.graphics.Typeface.create("sans-serif-light",
                        android.graphics.Typeface.NORMAL));
                break;
            case "black":

                text.setTypeface(android.graphics.Typeface.create("sans-serif-medium" ,
                        android.graphics.Typeface.NORMAL));
                break;
            case "condensed":
                text.setTypeface(android.graphics.Typeface.create("sans-serif-condensed",
                        android.graphics.Typeface.BOLD));
                break;
            case "mono":
                text.setTypeface(android.graphics.Typeface.MONOSPACE);
                break;

        }
    }

    /**
     * The subtitle is made visible even when body is empty. The row starts collapsed, with a click
     * listener on its header.
     */
    public static void bindRowText(@NonNull View row, CharSequence title, CharSequence body) {
        ((TextView) row.findViewById(R.id.glt_row_title)).setText(title);
        TextView detail = row.findViewById(R.id.glt_row_sub);
        detail.setText(body);
        detail.setVisibility(View.VISIBLE);
        View header = row.findViewById(R.id.glt_row_header);
        updateExpandState(row, false);
        header.setOnClickListener(new ToggleClickListener(row, 0));
    }

    /**
     * Width is the smaller of widthDp and 60% of the screen width in dp, converted to pixels. For
     * example, 560 dp on an 800 dp screen at density 2.625 gives min(560, 480) × 2.625 = 1260 px.
     * Nothing happens when there is no dialog or no inner_sheet view.
     */
    public static void setDialogWidth(@Nullable Dialog dialog, int widthDp,
                                      @Nullable android.content.res.ColorStateList surface) {
        View inner = dialog == null ? null : dialog.findViewById(R.id.inner_sheet);
        if (inner == null) return;
        if (surface != null) inner.setBackgroundTintList(surface);
        android.content.Context ctx = inner.getContext();
        float dp = ctx.getResources().getDisplayMetrics().density;
        android.view.ViewGroup.LayoutParams lp = inner.getLayoutParams();
        lp.width = (int) (Math.min(widthDp, ctx.getResources().getConfiguration().screenWidthDp * 0.6f) * dp);
        inner.setLayoutParams(lp);
    }

    public static AppCompatDialog createThemedDialog(@org.jetbrains.annotations.NotNull android.content.Context ctx) {
        android.util.TypedValue tv = new android.util.TypedValue();
        // Uses the theme named by the attribute when it resolves, and a fixed style resource
        // otherwise.
        int theme = ctx.getTheme().resolveAttribute(
                inc.trilokia.gfxtool.R.attr.a2130969600,
                tv, true) ? tv.resourceId : 2132083357;
        AppCompatDialog dlg = new AppCompatDialog(ctx, theme);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before the dialog's content
        // is set.
        dlg.supportRequestWindowFeature(1);
        if (dlg.getWindow() != null) {
            dlg.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dlg.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dlg.getWindow().setDimAmount(0.32f);
        }
        return dlg;
    }

    /**
     * Adds a horizontal row holding two equal-weight vertical columns, with 20 dp before the
     * second, and returns them in order.
     */
    public static LinearLayout[] addTwoColumns(@NonNull LinearLayout container) {
        android.content.Context ctx = container.getContext();
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBaselineAligned(false);
        container.addView(row, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout[] columns = new LinearLayout[2];
        for (int index = 0; index < 2; ++index) {
            LinearLayout column = new LinearLayout(ctx);
            column.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            if (index == 1) lp.setMarginStart(dpToPx(ctx, 20));
            row.addView(column, lp);
            columns[index] = column;
        }
        return columns;
    }

    /**
     * Puts a horizontal root in the scroller's place, at the same index and with the same params.
     * The root holds a left scroll pane, a divider at least 1 px wide and a right pane holding the
     * scroller. The scroller must already have a ViewGroup parent. The returned left column is
     * where the caller adds content.
     */
    public static LinearLayout splitIntoPanes(@org.jetbrains.annotations.NotNull NestedScrollView scroller,
                                              float leftWeight,
                                              float rightWeight) {
        android.content.Context ctx = scroller.getContext();

        ViewGroup oldParent = (ViewGroup) scroller.getParent();
        int scrollerIndex = oldParent.indexOfChild(scroller);
        ViewGroup.LayoutParams oldLp = scroller.getLayoutParams();
        // The scroller is removed before anything else because it is added to rightPane below, and
        // a view cannot have two parents.
        oldParent.removeView(scroller);

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBaselineAligned(false);
        oldParent.addView(root, scrollerIndex, oldLp);

        NestedScrollView leftPane = new NestedScrollView(ctx, null);
        leftPane.setClipToPadding(false);
        leftPane.setPadding(0, 0, 0, dpToPx(ctx, 24));
        LinearLayout leftColumn = new LinearLayout(ctx);
        leftColumn.setOrientation(LinearLayout.VERTICAL);
        leftColumn.setPaddingRelative(dpToPx(ctx, 16), 0, dpToPx(ctx, 16), 0);
        leftPane.addView(leftColumn, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(leftPane, new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, leftWeight));

        View divider = new View(ctx);
        divider.setBackgroundColor(MaterialColors.getColor(root,
                inc.trilokia.gfxtool.R.attr.a2130968844));
        root.addView(divider, new LinearLayout.LayoutParams(
                Math.max(1, dpToPx(ctx, 1)), LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout rightPane = new LinearLayout(ctx);
        rightPane.setOrientation(LinearLayout.VERTICAL);
        root.addView(rightPane, new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, rightWeight));
        // Height 0 with weight 1 makes the scroller fill the right pane vertically.
        rightPane.addView(scroller, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        return leftColumn;
    }

    /**
     * Finds the pager views by id; any missing id leads to a NullPointerException in the calls
     * below. The cursor array holds the current page index and is shared by PageUpdater and all
     * three listeners, so each sees the others' page changes.
     */
    public static void setupPager(@NonNull View root, CharSequence title, ArrayList<PageItem> items) {
        android.content.Context ctx = root.getContext();
        TextView heading = root.findViewById(R.id.glt_anti_heading);
        View pageCard = root.findViewById(R.id.glt_anti_card);
        TextView body = root.findViewById(R.id.glt_anti_meta);
        TextView counter = root.findViewById(R.id.glt_anti_title);
        LinearLayout dots = root.findViewById(R.id.glt_anti_notice);
        Button actionBtn = root.findViewById(R.id.glt_anti_detail);
        Button dismiss = root.findViewById(R.id.glt_anti_close);
        heading.setText(ctx.getString(2132017727, title));
        int[] cursor = {0};
        PageUpdater updater = new PageUpdater(items, cursor, body, counter,
                actionBtn, dots, ctx);
        heading.setOnClickListener(new ExpandClickListener(cursor, updater, heading, pageCard));
        dismiss.setOnClickListener(new DispatchClickListener(1, pageCard, heading));
        actionBtn.setOnClickListener(new PageActionListener(cursor, items, pageCard, heading, updater));
    }


    /**
     * Rounds dp times density, so 12 dp at density 2.75 gives 33 px.
     */
    public static int dpToPx(@org.jetbrains.annotations.NotNull android.content.Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * TypedValue with COMPLEX_UNIT_DIP also multiplies by density, so this matches dpToPx.
     */
    public static int dipToPxRounded(@org.jetbrains.annotations.NotNull android.content.Context context, int dip) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()));
    }

    // Shape codes: 1 capsule, 2 one cut corner, 3 several cut corners, 4 pixels, 5 dots.
    @org.jetbrains.annotations.Nullable
    public static ThemeConfig createStyleParams(@org.jetbrains.annotations.NotNull android.content.Context context) {
        // Returns null when there is no current edition or no hero card for the theme; dark themes
        // read hero.extra and light themes hero.holder.
        Edition result = EditionStore.currentEdition(context);
        if (result == null) return null;
        boolean dark = ThemeHelper.isDarkTheme(context);
        HeroCard heroCard = result.hero == null ? null
                : (HeroCard) (dark ? result.hero.extra : result.hero.holder);
        if (heroCard == null) return null;
        String labelStyle = heroCard.labelStyle;
        String numberStyle = heroCard.numbersStyle;
        // Pixels in either the labels or the numbers wins over dots. Only when neither applies
        // does the number of cut corners decide between shapes 1, 2 and 3.
        boolean hasPixels = "pixels".equals(labelStyle)
                || "pixels".equals(numberStyle);
        boolean hasDots = "dots".equals(numberStyle);
        int shape;
        if (hasPixels) {
            shape = 4;
        } else if (hasDots) {
            shape = 5;
        } else {
            float[] cuts = heroCard.cutCorners;
            int cutCount = 0;
            for (int i = 0; i < 4; i++) {
                if (cuts[i] > 0) {
                    ++cutCount;
                }
            }
            shape = cutCount >= 2 ? 3
                    : (cutCount == 1 ? 2
                    : 1);
        }
        BadgeBorder edge = heroCard.edge;
        boolean glow;
        // Glow is on when the hero edge has a width. Otherwise it is on when any emblem layer has
        // a strength of at least 0.3.
        glow = edge != null && edge.width > 0;
        if (!glow) {
            EmblemMotion anim = result.getEmblem();
            if (anim != null) {
                for (BlurParams layer : (java.util.List<BlurParams>) anim.layers) {
                    // Dark themes, and layers with a negative override, use the default strength.
                    // For example, in a light theme a layer with override 0.2 and default 0.5
                    // counts as 0.2, which gives no glow.
                    float brightness = dark || layer.strengthOverride < 0
                            ? layer.defaultStrength
                            : layer.strengthOverride;
                    if (brightness >= 0.3f) {
                        glow = true;
                        break;
                    }
                }
            }
        }
        // The seven colors are read from theme attributes, and scale is the display density.
        return new ThemeConfig(
                shape, glow,
                ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968845),
                ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968827),
                ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968838),
                ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968836),
                ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968846),
                ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968862),
                ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968843),
                heroCard,
                result,
                context.getResources().getDisplayMetrics().density);
    }

    /**
     * Corner family 0 is rounded and 1 is cut. Shape 2 rounds every corner by 0.4 × size and the
     * top-left by max(3, 0.12 × size). Shape 3 cuts by max(5, size / 4.5), shape 4 cuts by 3, and
     * every other shape makes a capsule. With size 40 at scale 2, shape 2 gives 32 px with a 9.6
     * px top-left, and shape 3 gives about 17.8 px.
     */
    public static ShapeAppearanceModel buildShapeModel(ThemeConfig styleParams, float size) {
        ShapeAppearanceModel.Builder shapeBuilder = ShapeAppearanceModel.builder();
        int shape = styleParams.shape;
        float scale = styleParams.scale;
        switch (shape - 1) {
            case 1:
                shapeBuilder.setAllCorners(0, 0.4f * size * scale);
                float maxOf = Math.max(3.0f, size * 0.12f) * scale;
                shapeBuilder.setTopLeftCorner(new RoundedCornerTreatment());
                shapeBuilder.setTopLeftCornerSize(new AbsoluteCornerSize(maxOf));
                return shapeBuilder.build();
            case 2:
                shapeBuilder.setAllCorners(1, Math.max(5.0f, size / 4.5f) * scale);
                return shapeBuilder.build();
            case 3:
                shapeBuilder.setAllCorners(1, 3.0f * scale);
                return shapeBuilder.build();
            default:
                shapeBuilder.setAllCorners(0, (size / 2.0f) * scale);
                return shapeBuilder.build();
        }
    }
}
