/*
 * Plain mutable holder with no methods: every field is public, and the renderer writes and reads
 * them directly. Colours, images, typefaces and preformatted strings sit beside the per-slot
 * collections, which are keyed by CardSlot. CardSession also reads awaitingShell after a gather to
 * decide which chips still need a capture.
 */
package app.render.text;

import app.badge.BadgeDrawable;
import app.blur.BackgroundPattern;
import app.blur.EmblemMotion;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;

/** Everything one rig card shows, gathered by RigCardRenderer.gatherState and painted by it. */
public final class CardData {
    public CardRenderer theme;
    public boolean dark;
    public int accent;
    public int headerInk;
    public int ground;
    public int tint;
    public int ink;
    public int inkFaint;
    public String brand;
    public BackgroundPattern palette;
    public Object soundtrack;
    public Bitmap cover;
    public float coverTintAlpha;
    public Bitmap logo;
    public BadgeDrawable badge;
    public EmblemMotion badgeArt;
    public int badgeCover;
    public int badgeGlint;
    public Typeface headlineTypeface;
    public Typeface bodyTypeface;
    public String deviceName;
    public CardSlot repeatedSlot;
    /**
     * Initialised to an empty string, unlike the other String fields, which stay null until
     * assigned.
     */
    public String handle = "";
    /**
     * The slot collections are final and start empty, so they are filled in place and never
     * replaced; EnumSet and EnumMap accept only CardSlot keys.
     */
    public final EnumSet toggled = EnumSet.noneOf(CardSlot.class);
    public final EnumMap placeholders = new EnumMap(CardSlot.class);
    public final EnumMap specs = new EnumMap(CardSlot.class);
    public final EnumMap readings = new EnumMap(CardSlot.class);
    /**
     * Slots whose values still need the privileged shell; CardSession.bind(state) copies the bound
     * ones among them into captureSlots.
     */
    public final EnumSet awaitingShell = EnumSet.noneOf(CardSlot.class);
    public final ArrayList topApps = new ArrayList();
    public int gameCount;
    public int tweakCount;
    public long playMillis;
    public boolean hasScreenTime;
    public boolean askedForShell;
    public String shellError;
    public String date;
    public String label;
    public String byline;
    public String favouriteLabel;
    public String topAppsLabel;
    public String gamesText;
    public String tweaksText;
    public String timeText;
    public String liveLabel;
    public String driverFormat;
    public String screenFormat;
    public String hoursMinutesFormat;
    public String minutesFormat;
    public String shareSpecsFormat;
    public String shareNameFormat;
}
