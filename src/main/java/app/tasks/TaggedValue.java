/*
 * A single holder type whose meaning is set by an int kind, with generic slots x, y and z. Static
 * factories fill those slots in three ways. XML gradient or selector color resources yield kind 0,
 * holding a Shader or a ColorStateList. HTTP or ICY status lines yield kind 2, holding a protocol,
 * code and reason. The optimizer JSON database yields kind 8. loadOptimizerDb reads the bundled
 * asset and an optional fetched file through readStream and parseOptimizerDb, then keeps the one
 * with the higher version. Instance methods such as findGameByPackage, hasStatefulTint and
 * toString cast the slots and assume the matching kind.
 */
package app.tasks;

import okhttp3.Protocol;

import app.blur.Backdrop;

import app.blur.Edition;

import app.emblem.support.EmblemEntry;

import app.drarenor.DeviceTier;

import app.layout.LayoutHelpers;

import androidx.appcompat.widget.TintTypedArray;
import androidx.core.content.res.ColorStateListInflaterCompat;
import androidx.core.content.res.TypedArrayUtils;

import kotlin.collections.CollectionsKt;

import app.games.GameDefinition;

import app.games.GameSetting;

import app.util4.FontResultListener;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holder whose fields mean different things depending on {@link #kind}.
 */
public final class TaggedValue {
    /**
     * Set by each constructor: 0 complex color, 1 edition with cards, 2 status line, 5 code with
     * key and leaves, 7 image view, 8 optimizer database.
     */
    public final int kind;
    /**
     * kind 0 Shader or null, 1 Edition, 2 Protocol, 5 leaves list, 7 ImageView, 8 unmodifiable
     * game list.
     */
    public Object x;
    /**
     * kind 0 ColorStateList or null, 1 Backdrop, 2 reason phrase, 5 key, 8 the general
     * GameDefinition.
     */
    public Object y;
    /**
     * kind 0 default color, 1 and 5 a code, 2 HTTP status code, 7 zero, 8 database version.
     */
    public int z;
    /** kind 8: the community's measured cells. */
    public List<EmblemEntry> measured;

    /**
     * Leaves x, y and measured null and z zero, for callers that fill the slots themselves.
     */
    public TaggedValue(int kind) {
        this.kind = kind;
    }

    /**
     * Reads an XML color resource whose root tag is gradient or selector and returns a kind 0
     * value. A gradient gives a Shader in x; a selector gives a ColorStateList in y and its
     * default color in z. Any other root tag, or a document with no start tag, throws
     * XmlPullParserException.
     */
    public static TaggedValue inflateGradientColor(Resources r, int resid, Resources.Theme theme) throws IOException, XmlPullParserException {
    XmlResourceParser parser = r.getXml(resid);
    AttributeSet attrs = Xml.asAttributeSet(parser);
    
    int type;
    // Skips the prolog, comments and whitespace until the first start tag; reaching END_DOCUMENT
    // first means an empty resource, rejected just below.
    while ((type = parser.next()) != XmlPullParser.START_TAG &&
           type != XmlPullParser.END_DOCUMENT) {
    }
    
    if (type != XmlPullParser.START_TAG) {
        throw new XmlPullParserException("No start tag found");
    }
    
    String name = parser.getName();
    switch (name) {
        case "gradient": {

            String tagName = parser.getName();
            if (!tagName.equals("gradient")) {
                throw new XmlPullParserException(parser.getPositionDescription() + 
                    ": invalid gradient color tag " + tagName);
            }
            
            float startX = 0, startY = 0, endX = 0, endY = 0;
            float centerX = 0, centerY = 0;
            float gradientRadius = 0f;
            int type_val = 0; // TYPE_LINEAR
            int startColor = 0;
            boolean hasCenterColor = false;
            int centerColor = 0;
            int endColor = 0;
            int tileMode = 0; // TILE_MODE_CLAMP
            
            // Each attribute is read by index from the GradientColor styleable, and only when the
            // android-namespace attribute is present on the tag. An absent attribute keeps the
            // zero set above.
            TypedArray a = TypedArrayUtils.obtainAttributes(r, theme, attrs, androidx.core.R.styleable.GradientColor);

            if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startX") != null) {
                startX = a.getFloat(8, 0f);
            }

            if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startY") != null) {
                startY = a.getFloat(9, 0f);
            }

            if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endX") != null) {
                endX = a.getFloat(10, 0f);
            }

            if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endY") != null) {
                endY = a.getFloat(11, 0f);
            }

            if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerX") != null) {
                centerX = a.getFloat(3, 0f);
            }

            if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerY") != null) {
                centerY = a.getFloat(4, 0f);
            }

            if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "type") != null) {
                type_val = a.getInt(2, 0);
            }

            if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startColor") != null) {
                startColor = a.getColor(0, 0);
            }

            // Presence, not value, is recorded, because a center color of 0 (transparent) is still
            // a real stop that must produce a three-stop gradient.
            hasCenterColor = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null;
            
            if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null) {
                centerColor = a.getColor(7, 0);
            }

            if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endColor") != null) {
                endColor = a.getColor(1, 0);
            }

            if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "tileMode") != null) {
                tileMode = a.getInt(6, 0);
            }

            if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "gradientRadius") != null) {
                gradientRadius = a.getFloat(5, 0_0f);
            }

            a.recycle();

            // innerDepth is the depth of the gradient's direct children. The loop ends at the
            // gradient's own end tag or at end of document. Deeper tags and tags not named item
            // are skipped.
            int innerDepth = parser.getDepth() + 1;
            ArrayList<Float> offsetList = new ArrayList<>(20);
            ArrayList<Integer> colorList = new ArrayList<>(20);
            int currentDepth;
            
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT &&
                    ((currentDepth = parser.getDepth()) >= innerDepth || type != XmlPullParser.END_TAG)) {
            
                if (type != XmlPullParser.START_TAG || currentDepth > innerDepth || !parser.getName().equals("item")) {
                    continue;
                }

                // Every item must carry both color and offset; the typed array is recycled on both
                // paths before the values are used or the exception is thrown.
                a = TypedArrayUtils.obtainAttributes(r, theme, attrs, androidx.core.R.styleable.GradientColorItem);
                boolean hasColor = a.hasValue(0);
                boolean hasOffset = a.hasValue(1);
                
                if (hasColor && hasOffset) {
                    int itemColor = a.getColor(0, 0);
                    float offset = a.getFloat(1, 0f);
                    a.recycle();
                    
                    colorList.add(itemColor);
                    offsetList.add(offset);
                } else {
                    a.recycle();
                    throw new XmlPullParserException(parser.getPositionDescription() + 
                        ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                }
            }

            Shader gradient;
            int[] colors;
            float[] offsets;
            
            // Explicit item stops replace start, center and end colors entirely. Without items,
            // start red, center green and end blue give three colors at offsets 0, 0.5 and 1.
            // Without a center, only start and end remain, at 0 and 1.
            if (colorList.size() > 0) {
                colors = CollectionsKt.toIntArray(colorList);
                offsets = CollectionsKt.toFloatArray(offsetList);
            } else {
                if (hasCenterColor) {
                    colors = new int[]{startColor, centerColor, endColor};
                    offsets = new float[]{0f, 0.5f, 1f};
                } else {
                    colors = new int[]{startColor, endColor};
                    offsets = new float[]{0f, 1f};
                }
            }

            Shader.TileMode tile;
            // tileMode 1 maps to REPEAT, 2 to MIRROR, and 0 or any other value to CLAMP.
            switch (tileMode) {
                default: tile = Shader.TileMode.CLAMP; break;
                case 1: tile = Shader.TileMode.REPEAT; break;
                case 2: tile = Shader.TileMode.MIRROR; break;
            }

            // type 1 builds a radial gradient and needs a positive radius. Type 2 builds a sweep
            // gradient, which takes no tile mode. Every other value builds a linear gradient from
            // the start and end points.
            switch (type_val) {
                default: {
                    gradient = new LinearGradient(startX, startY, endX, endY, colors, offsets, tile);
                    break;
                }
                case 1: {
                    if (gradientRadius <= 0_0f) {
                        throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' " + 
                            "attribute with radial type");
                    }
                    gradient = new RadialGradient(centerX, centerY, gradientRadius, colors, offsets, tile);
                    break;
                }
                case 2: {
                    gradient = new SweepGradient(centerX, centerY, colors, offsets);
                    break;
                }
            }
            
            return new TaggedValue(gradient, null, 0);
        }
        case "selector": {

            // Selector parsing is delegated with the parser already positioned on the root tag; z
            // keeps the list's default color for callers that need one plain color.
            ColorStateList csl = ColorStateListInflaterCompat.createFromXmlInner(r, parser, attrs, theme);
            return new TaggedValue(null, csl, csl.getDefaultColor());
        }
    }
    throw new XmlPullParserException(parser.getPositionDescription() + 
        ": unsupported complex color tag " + name);
}

    // A fetched database replaces the bundled one only when its version is newer.
    public static TaggedValue loadOptimizerDb(Context context) throws IOException, JSONException {
        // The bundled asset is parsed first and has no fallback, so its IOException or
        // JSONException reaches the caller.
        AssetManager assets = context.getAssets();
        TaggedValue asset;
        try (InputStream in = assets.open("optimizer_db.json")) {
            asset = parseOptimizerDb(readStream(in));
        }
        
        // A fetched database, when present, lives at optimizer/db.json under the app's files
        // directory.
        File fetchedDb = new File(new File(context.getFilesDir(), "optimizer"), "db.json");
        if (fetchedDb.isFile()) {
            try (InputStream in = new FileInputStream(fetchedDb)) {
                TaggedValue fetched = parseOptimizerDb(readStream(in));
                // Only a strictly higher version wins. With the asset at version 5, a fetched 5
                // keeps the asset, while a fetched 6 is returned.
                if (fetched.z > asset.z) {
                    return fetched;
                }
                return asset;
            }

            catch (Exception e) {
                // Any read or parse failure of the fetched file is logged and the file is deleted,
                // so later loads stop trying it and return the asset.
                Log.w("OptimizerDb", "Fetched database dropped", e);
                fetchedDb.delete();
                return asset;
            }

        }
        return asset;
    }


    /**
     * Parses an HTTP/1.0, HTTP/1.1 or ICY status line into a kind 2 value: protocol, three-digit
     * code, and an optional reason after a space. Malformed input raises ProtocolException, which
     * is thrown unchecked because the method declares none.
     */
    public static TaggedValue parseStatusLine(String line) {
        try {
            int codeStart;
            String reasonPhrase;
            Protocol host = Protocol.HTTP_1_0;

            if (line.startsWith("HTTP/1.")) {
                // For "HTTP/1.1 200 OK", index 7 is '1', giving HTTP_1_1; the code starts at 9 and
                // reads "200"; index 12 is a space, so the reason is "OK".
                if (line.length() < 8 + 1 || line.charAt(8) != ' ') { // "HTTP/1.x".length() == 8
                    throw new ProtocolException("Unexpected status line: " + line);
                }

                int httpMinorVersion = line.charAt(7) - '0';
                codeStart = 9;
                switch (httpMinorVersion) {
                    case 0:
                        host = Protocol.HTTP_1_0;
                        break;
                    case 1:
                        host = Protocol.HTTP_1_1;
                        break;
                    default:
                        throw new ProtocolException("Unexpected status line: " + line);
                }
            } else if (line.startsWith("ICY ")) {
                // ICY lines keep the initial HTTP_1_0 as their protocol.
                codeStart = 4;
            } else {
                throw new ProtocolException("Unexpected status line: " + line);
            }

            // At least three characters must follow the prefix to hold the code.
            if (line.length() < codeStart + 3) {
                throw new ProtocolException("Unexpected status line: " + line);
            }

            int code;
            try {
                code = Integer.parseInt(line.substring(codeStart, codeStart + 3));
            } catch (NumberFormatException e) {
                throw new ProtocolException("Unexpected status line: " + line);
            }

            // A line ending right after the code gets an empty reason; otherwise the code must be
            // followed by a space.
            if (line.length() > codeStart + 3) {
                if (line.charAt(codeStart + 3) != ' ') {
                    throw new ProtocolException("Unexpected status line: " + line);
                }
                reasonPhrase = line.substring(codeStart + 4);
            } else {
                reasonPhrase = "";
            }

            return new TaggedValue(host, code, reasonPhrase);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Validates the optimizer JSON and builds a kind 8 value; any violated rule throws
     * JSONException naming the offending entry. Only format 2 is accepted.
     */
    public static TaggedValue parseOptimizerDb(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        if (root.getInt("format") != 2) {
            throw new JSONException("Format " + root.getInt("format") + ", this app reads 2");
        }
        int vr = root.getInt("version");

        JSONArray array = root.getJSONArray("games");
        ArrayList<GameDefinition> list = new ArrayList<>();
        HashMap<String, GameDefinition> byId = new HashMap<>();
        HashSet<String> owned = new HashSet<>();
        GameDefinition general = null;
        
        for (int i = 0; i < array.length(); i++) {
            JSONObject e = array.getJSONObject(i);
            List<String> pkgList = new ArrayList<>();
            JSONArray pkgArr = e.getJSONArray("packages");
            for (int j = 0; j < pkgArr.length(); j++) {
                // A package may belong to only one game across the whole array; the set add fails
                // on the second claim.
                if (!owned.add(pkgArr.getString(j))) {
                    throw new JSONException(pkgArr.getString(j) + " is claimed by two games");
                }
                pkgList.add(pkgArr.getString(j));
            }
            
            List<GameSetting> settingList = new ArrayList<>();
            JSONArray settingsArr = e.getJSONArray("settings");
            for (int j = 0; j < settingsArr.length(); j++) {
                JSONObject setting = settingsArr.getJSONObject(j);
                String name = setting.getString("name");

                List<String> opts = new ArrayList<>();
                JSONArray optsArr = setting.getJSONArray("options");
                for (int k = 0; k < optsArr.length(); k++) {
                    opts.add(optsArr.getString(k));
                }

                // A setting needs at least two options, no duplicates, and no option literally
                // named "@max", which is reserved for tier values.
                if (opts.size() < 2 || new HashSet<>(opts).size() != opts.size() || opts.contains("@max")) {
                    throw new JSONException(LayoutHelpers.joinStrings(name, " needs at least two different options"));
                }

                JSONObject dict = setting.getJSONObject("byTier");
                // Rows are indexed by DeviceTier ordinal. Every tier must be present with exactly
                // five values, each either "@max" or one of the options.
                String[][] byTier = new String[DeviceTier.values().length][];
                for (DeviceTier t : DeviceTier.values()) {
                    JSONArray v = dict.getJSONArray(t.name());
                    if (v.length() != 5) {
                        throw new JSONException(name + " / " + t + " has " + v.length() + " values, not 5");
                    }
                    byTier[t.ordinal()] = new String[5];

                    for (int k = 0; k < 5; k++) {
                        String ve = v.getString(k);
                        if (!"@max".equals(ve) && !opts.contains(ve)) {
                            throw new JSONException(name + " / " + t + ": " + ve + " is none of the options");
                        }
                        byTier[t.ordinal()][k] = ve;
                    }
                }
                // The why text is optional, affectsCost defaults to true, and the options list is
                // handed over read-only.
                settingList.add(new GameSetting(name, setting.optString("why"), Collections.unmodifiableList(opts), setting.optBoolean("affectsCost", true), byTier));
            }
            // optString is used for the message because the id has not yet been read with
            // getString.
            if (settingList.isEmpty()) {
                throw new JSONException(e.optString("id") + " has no settings");
            }
            
            String id = e.getString("id");
            GameDefinition game = new GameDefinition(id, e.getString("name"), pkgList, e.optBoolean("ownResolution", false), settingList);
            // A repeated id is caught when put returns the entry it replaced.
            if (byId.put(id, game) != null) {
                throw new JSONException(LayoutHelpers.joinStrings(id, " is there twice"));
            }
            list.add(game);
            // If several games report isGeneral, the last one in the array becomes the general
            // entry.
            if (game.isGeneral()) {
                general = game;
            }
        }
        if (general == null) {
            throw new JSONException("No general entry");
        }

        ArrayList<EmblemEntry> measured = new ArrayList<>();
        // The community array is optional; without it, measured ends up an empty list.
        JSONArray communityArr = root.optJSONArray("community");
        for (int i = 0; communityArr != null && i < communityArr.length(); i++) {
            JSONObject r = communityArr.getJSONObject(i);
            GameDefinition game = byId.get(r.getString("game"));
            // Measured cells must refer to a known game other than the general entry.
            if (game == null || game.isGeneral()) {
                throw new JSONException("Measured cell of an unknown game: " + r.optString("game"));
            }
            DeviceTier tier;
            try {
                tier = DeviceTier.valueOf(r.getString("tier"));
            }
            catch (IllegalArgumentException x) {
                throw new JSONException("Measured cell of an unknown tier: " + r.optString("tier"));
            }

            JSONObject s = r.getJSONObject("settings");
            HashMap<String, String> config = new HashMap<>();
            for (Iterator<String> it = s.keys(); it.hasNext(); ) {
                String k = it.next();
                config.put(k, s.getString(k));
            }
            Map<String, String> safe = game.resolve(config);

            int captures = r.getInt("captures");
            double avgFps = r.getDouble("avgFps");
            double low1Fps = r.getDouble("low1Fps");
            // A cell is rejected unless resolve returns a map with one entry per supplied setting,
            // it has at least 10 captures, both rates are positive, and low1Fps is at most 0.1%
            // above avgFps. With avgFps 60, low1Fps may reach 60.06.
            if (safe == null || safe.size() != config.size() || captures < 10 || avgFps <= 0.0 || low1Fps <= 0.0 || low1Fps > avgFps * 1.001) {
                throw new JSONException("Measured cell of " + game.id + " is not usable");
            }
            measured.add(new EmblemEntry(game, tier, safe, captures, avgFps, low1Fps));
        }

        root.optString("updated");
        // The version goes into z, which loadOptimizerDb compares.
        return new TaggedValue(vr, list, general, measured);
    }

    // Reads the whole stream as UTF-8, refusing anything over 2 MiB.
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        // Reading stops once read returns zero or -1. The size check runs after each chunk, so up
        // to one 8 KiB buffer past the 2,097,152-byte limit may be held before the throw.
        while ((len = in.read(buffer)) > 0) {
            baos.write(buffer, 0, len);
            if (baos.size() > 2 * 1024 * 1024) {
                throw new IOException("Database too large");
            }
        }
        return baos.toString("UTF-8");
    }

    /** Stored tier, or the device's classified tier if none valid is stored. */
    public static DeviceTier loadSavedTier(Context ctx) {
        // The tier is read through the application context from the private preferences file
        // "glt_ext_optimizer", under the key "tier".
        String stored = ctx.getApplicationContext()
                .getSharedPreferences("glt_ext_optimizer", Context.MODE_PRIVATE)
                .getString("tier", null);
        if (stored != null) {
            try {
                return DeviceTier.valueOf(stored);
            } catch (IllegalArgumentException ignored) {
                // Unknown stored tier: fall back to classification.
            }
        }
        return DeviceTier.classify(ctx);
    }





    /** Get the {@code GameDefinition} of a package. */
    public GameDefinition findGameByPackage(String pack) {
        // Valid only on kind 8. The scan runs in database order and returns the first game listing
        // the package; parseOptimizerDb makes packages unique across games. An unknown package
        // gets the general entry from y.
        for (GameDefinition game : (List<GameDefinition>) this.x) {
            if (game.packages.contains(pack)) {
                return game;
            }
        }
        return (GameDefinition) this.y;
    }

    /**
     * Valid only on kind 0. A gradient result is never stateful; a selector result is stateful
     * when its ColorStateList is.
     */
    public boolean hasStatefulTint() {
        Shader x = (Shader) this.x;
        if (x != null) {
            return false;
        }
        ColorStateList y = (ColorStateList) this.y;
        return y != null && y.isStateful();
    }

    @Override
    public String toString() {
        // Kind 2 is written back as a status line: "HTTP/1.1 200 OK" parses and prints as the same
        // text, while ICY lines print with "HTTP/1.0" because that is their stored protocol.
        switch (this.kind) {
            case 2: {
                StringBuilder result = new StringBuilder();
                Protocol x = (Protocol) this.x;
                result.append(x == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1").append(' ').append(this.z);
                String reason = (String) this.y;
                if (reason != null) result.append(' ').append(reason);
                return result.toString();
            }

            default: return super.toString();
        }
    }

    /**
     * Kind 5: z holds the code, y the key and x the leaves list.
     */
    public TaggedValue (int code, String key, ArrayList<?> leaves, ArrayList<?> top) {
        this.kind = 5;
        this.z = code;
        this.y = key;
        this.x = leaves;
    }

    public TaggedValue(Protocol host, int code, String reason) {
        this.kind = 2;
        this.x = host;
        this.z = code;
        this.y = reason;
    }

    /**
     * Kind 1: z holds the code, x the edition and y the cards backdrop.
     */
    public TaggedValue(int code, Edition edition, Backdrop cards) {
        this.kind = 1;
        this.z = code;
        this.x = edition;
        this.y = cards;
    }

    /**
     * Kind 7: x holds the image view and z starts at zero.
     */
    public TaggedValue(ImageView imageView) {
        this.kind = 7;
        this.z = 0;
        this.x = imageView;
    }

    /**
     * Kind 0, built by inflateGradientColor with either a shader or a color state list.
     */
    public TaggedValue(Shader shader, ColorStateList colorStateList, int color) {
        this.kind = 0;
        this.x = shader;
        this.y = colorStateList;
        this.z = color;
    }

    /**
     * kind 8: x holds a read-only view of games, y the general entry, z the version, measured the
     * measured cells.
     */
    public TaggedValue(int r, ArrayList<GameDefinition> games, GameDefinition general, ArrayList<EmblemEntry> measured) {
        this.kind = 8;
        this.z = r;
        // unmodifiableList wraps rather than copies, so the lists built by parseOptimizerDb remain
        // the backing store behind these views.
        this.x = Collections.unmodifiableList(games);
        this.y = general;
        this.measured = Collections.unmodifiableList(measured);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At a call site, T is inferred as RuntimeException, so callers need no throws clause. The
        // cast is unchecked, so the original exception, checked or not, propagates as it is. The
        // return type lets callers write "throw sneakyThrow(e)" to end a path.
        throw (T) thrown;
    }
}
