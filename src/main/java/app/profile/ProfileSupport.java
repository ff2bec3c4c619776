/*
 * Packs and unpacks shareable configuration profiles, and moves single setting categories between
 * shared preferences, the profile database and JSON. Export writes a manifest, the profile JSON
 * and an optional settings archive into one zip. Import reads such a zip, or a compact share link,
 * back into a ProfileLink, and copyLimited, inflate and decodeBase64 enforce the size and entry
 * caps along the way. loadSetting and applySetting map each category to its prefs files or to the
 * "*" profile, and collectPrefs and saveSettings keep only the keys SettingsCatalog lists for that
 * category. canonicalJson gives text that does not depend on key order, and the tar helpers list
 * the members of a gzip tarball by walking its 512-byte headers.
 */
package app.profile;

import android.content.Context;
import android.content.SharedPreferences;


import inc.trilokia.cyvolio.core.db.CoreDatabase;
import app.cyvolio.settings.PanelPrefs;
import app.support2.ProfileLink;
import app.support2.ProfileRecord;
import app.tweak.TweakEngine;
import app.tweak.TweakParams;
import webkit.WebViewMessageHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.DataFormatException;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProfileSupport {

    public static final String[] CONFIG_PATTERNS = {"*.ini", "*.cfg", "*.conf"};
    /**
     * 256 << 10 is 262,144 bytes, the cap on a profile.json entry read from an imported zip.
     */
    static final int MAX_PROFILE_BYTES  = 256 << 10;
    /**
     * 64 << 10 is 65,536 bytes, the cap on a manifest.json entry read from an imported zip.
     */
    static final int MAX_MANIFEST_BYTES = 64 << 10;
    /**
     * 8 << 20 is 8,388,608 bytes. It caps the copied settings archive, the running total of an
     * import, and the size of the finished zip on export.
     */
    static final long MAX_SETTINGS_BYTES = 8 << 20;

    /**
     * 16 << 10 is 16,384 bytes, applied both to the base64-decoded link and to its inflated JSON.
     */
    static final int MAX_LINK_BYTES = 16 << 10;

    /**
     * Caps how many names listTarEntries collects; it throws once the list passes 10,000.
     */
    static final int MAX_ENTRIES = 10_000;
    /**
     * Every zip entry counts against this cap, including entries whose names are ignored.
     */
    private static final int MAX_ZIP_ENTRIES = 16;

    /** A file name for a pack, built from its label or else its package name. */
    public static String fileNameFor(PackInfo manifest) {
        // The label wins only if it is non-blank after trimming; otherwise the package name is
        // used.
        String name = manifest.label != null && !manifest.label.trim().isEmpty()
                ? manifest.label.trim() : manifest.packageName;
        // For example, the label "  My: Pack! v2 " trims to "My: Pack! v2", loses its disallowed
        // characters to become "My Pack v2", has no leading dots to strip, and ends as
        // "My_Pack_v2".
        name = name.replaceAll("[^A-Za-z0-9 ._-]", "").replaceAll("^[.]+", "").trim().replace(' ', '_');
        // This fallback covers a name whose every character was stripped.
        if (name.isEmpty()) name = "config";
        // The cut happens before the suffix is added, so a result is at most 47 characters: 40
        // plus ".glpack".
        if (name.length() > 40) name = name.substring(0, 40);
        return name + ".glpack";
    }

    /** Writes the manifest, the profile and, if given, the game settings into one zip. */
    public static void writeZipProfile(File out, PackInfo manifest,
                                WebViewMessageHandler profile, File games) throws PackException {
        // The caller's manifest is changed in place, so the written manifest agrees with the
        // entries that follow it.
        manifest.hasProfile = true;
        manifest.hasGameSettings = games != null;
        manifest.tweaks = profile.getEnabledKeys();
        // Entries go in the order manifest, profile, settings. readZipProfile matches entries by
        // name, so it does not depend on this order.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            byte[] json = manifest.toJson().toString().getBytes(StandardCharsets.UTF_8);
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(json);
            zip.closeEntry();

            byte[] profileJson = profile.target.toString().getBytes(StandardCharsets.UTF_8);
            zip.putNextEntry(new ZipEntry("profile.json"));
            zip.write(profileJson);
            zip.closeEntry();

            if (games != null) {
                zip.putNextEntry(new ZipEntry("settings.tar.gz"));
                try (FileInputStream in = new FileInputStream(games)) {
                    // An archive over the cap makes copyLimited throw a PackException, which the
                    // first catch rethrows after removing the partial zip.
                    copyLimited(in, zip, MAX_SETTINGS_BYTES);
                }
                zip.closeEntry();
            }
        } catch (PackException e) {
            // Both catch blocks delete the output, so a failed export leaves no truncated pack
            // behind.
            out.delete();
            throw e;
        } catch (Exception e) {
            out.delete();
            throw new PackException(6, e.toString());
        }
        // The length is checked only after try-with-resources has closed the stream, because the
        // file is complete only then.
        if (out.length() > MAX_SETTINGS_BYTES) {
            out.delete();
            throw new PackException(4, out.length() + " bytes");
        }
    }

    /** Reads a zip down to what the panel can act on. */
    public static ProfileLink readZipProfile(File dir, InputStream in) throws PackException {
        PackInfo manifest = null;
        WebViewMessageHandler profile = null;
        File games = null;
        // Sums the bytes of the recognised entries across the whole zip, so that several entries
        // together stay within the settings cap.
        long used = 0;
        int entries = 0;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            // Entries with other names are never read; the next getNextEntry call skips past them.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Because of the pre-increment, the seventeenth entry is the first to throw.
                if (++entries > MAX_ZIP_ENTRIES)
                    throw new PackException(3, entries + " entries");
                String name = e.getName();
                if ("manifest.json".equals(name)) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    copyLimited(zip, buf, MAX_MANIFEST_BYTES);
                    byte[] bytes = buf.toByteArray();
                    used += bytes.length;
                    JSONObject json;
                    try {
                        json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
                    } catch (Exception ex) {
                        throw new PackException(1, "the manifest is not json");
                    }
                    // A repeated manifest.json entry replaces the one parsed earlier.
                    manifest = PackInfo.fromJson(json);
                } else if ("profile.json".equals(name)) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    copyLimited(zip, buf, MAX_PROFILE_BYTES);
                    byte[] bytes = buf.toByteArray();
                    used += bytes.length;
                    profile = WebViewMessageHandler.fromJson(new String(bytes, StandardCharsets.UTF_8));
                } else if ("settings.tar.gz".equals(name)) {
                    // If a second settings.tar.gz entry arrives, the earlier temporary file is
                    // deleted and only the last one is kept.
                    if (games != null) //noinspection ResultOfMethodCallIgnored
                        games.delete();
                    games = new File(dir, "incoming" + System.nanoTime() + ".tar.gz");
                    try (FileOutputStream out = new FileOutputStream(games)) {
                        // The limit shrinks by what earlier entries used. For example, if the
                        // manifest and profile took 10,000 bytes, the archive may hold at most
                        // 8,378,608 bytes.
                        used += copyLimited(zip, out, MAX_SETTINGS_BYTES - used);
                    }
                }
                if (used > MAX_SETTINGS_BYTES)
                    throw new PackException(4, used + " bytes");
            }
        } catch (PackException e) {
            // Every failure path removes the temporary archive before the exception leaves the
            // method.
            if (games != null) //noinspection ResultOfMethodCallIgnored
                games.delete();
            throw e;
        } catch (IOException e) {
            if (games != null) //noinspection ResultOfMethodCallIgnored
                games.delete();
            throw new PackException(1, e.toString());
        }
        if (manifest == null) {
            if (games != null) //noinspection ResultOfMethodCallIgnored
                games.delete();
            throw new PackException(1, "no manifest.json");
        }
        // An import must bring a profile, a settings archive or both. In this branch games is
        // null, so there is no file to delete.
        if (profile == null && games == null)
            throw new PackException(5, null);

        // The flags are recomputed from what actually arrived and override whatever the manifest
        // claimed.
        manifest.hasProfile = profile != null;
        manifest.hasGameSettings = games != null;
        // When only settings arrived, a fresh handler is built so the returned link always holds a
        // profile.
        if (profile == null) profile = new WebViewMessageHandler(6);
        // The temporary archive passes to the returned link; nothing here deletes it on success.
        return new ProfileLink(manifest, profile, games, 16, false);
    }

    /**
     * Copies until read returns nothing more and returns the byte count. It throws as soon as the
     * running total passes limit, before writing the chunk that crosses it, so exactly limit bytes
     * pass and limit + 1 fails.
     */
    public static long copyLimited(InputStream in, OutputStream out, long limit)
            throws IOException, PackException {
        long used = 0;
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            used += n;
            if (used > limit) throw new PackException(4, "more than " + limit + " bytes");
            out.write(buf, 0, n);
        }
        return used;
    }

    /** Reads a share link: base64url of deflated JSON holding a manifest and a profile. */
    public static ProfileLink parseLink(String link) throws PackException {
        if (link == null || link.isEmpty()) throw new PackException(1, "an empty link");
        JSONObject root;
        try {
            // Size-cap and bad-character PackExceptions from the two decoders pass through
            // unchanged. Any other failure, including invalid JSON, becomes the generic message.
            byte[] gz = decodeBase64(link);
            String json = new String(inflate(gz), StandardCharsets.UTF_8);
            root = new JSONObject(json);
        } catch (PackException e) {
            throw e;
        } catch (Exception e) {
            throw new PackException(1, "the link doesn't hold a profile");
        }
        // The object under "m" holds the manifest, and the object under "p" holds the profile.
        JSONObject m = root.optJSONObject("m");
        if (m == null) throw new PackException(1, "no manifest in the link");
        PackInfo info = PackInfo.fromJson(m);
        // A link never carries game settings, so the flags are forced rather than read from the
        // link.
        info.hasProfile = true;
        info.hasGameSettings = false;
        JSONObject profile = root.optJSONObject("p");
        // A link without a profile fails with the same code as a zip holding neither a profile nor
        // settings.
        if (profile == null) throw new PackException(5, null);
        return new ProfileLink(info, WebViewMessageHandler.fromJson(profile.toString()), null, 16, false);
    }

    /**
     * Inflater built with its default settings expects zlib-framed deflate data.
     */
    public static byte[] inflate(byte[] in) throws PackException {
        Inflater inflater = new Inflater();
        inflater.setInput(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // Producing zero bytes before the stream is finished means the input ran out or a
                // dictionary is needed. Without this check the loop would spin forever.
                if (n == 0) throw new PackException(1, "the link is incomplete");
                out.write(buf, 0, n);
                // The size is checked after each chunk, so at most 1,024 bytes beyond the cap are
                // buffered before the throw.
                if (out.size() > MAX_LINK_BYTES)
                    throw new PackException(4, "more than " + MAX_LINK_BYTES + " bytes");
            }
        } catch (DataFormatException e) {
            throw new PackException(1, "the link is not a profile");
        } finally {
            // end releases the inflater's native memory on every path, including the throws.
            inflater.end();
        }
        return out.toByteArray();
    }

    // the URL-safe base64 alphabet
    private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

    /**
     * Decodes the URL-safe alphabet by hand and accepts no padding: '=' is not in the alphabet and
     * throws. Bits that remain after the last whole byte are dropped.
     */
    public static byte[] decodeBase64(String in) throws PackException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int value = 0, bits = 0;
        for (int i = 0; i < in.length(); i++) {
            int c = BASE64.indexOf(in.charAt(i));
            if (c < 0)
                throw new PackException(1, "the link holds characters it shouldn't");
            // For example, "QQ" gives Q = 16 twice: value = 16 with 6 bits, then 16 << 6 | 16 =
            // 1040 with 12 bits. That emits (1040 >> 4) & 0xff = 65 and leaves 4 bits unused. Only
            // the low bits of value are ever read, so its high bits shifting out of the int does
            // no harm.
            value = (value << 6) | c;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out.write((value >> bits) & 0xff);
            }
            if (out.size() > MAX_LINK_BYTES)
                throw new PackException(4, "more than " + MAX_LINK_BYTES + " bytes");
        }
        return out.toByteArray();
    }

    /**
     * One category's current settings as {@code key -> value}, or null for an unknown category.
     */
    public static JSONObject loadSetting(Context context, String pkg, String category, boolean withDefaulst) {
        // An empty object means nothing is set. null is returned only for an unknown category or a
        // JSONException.
        JSONObject root = new JSONObject();
        try {
            switch (category) {
                case "fps": {
                    PanelPrefs panel = new PanelPrefs(context);
                    // The overlay flag comes from the panel prefs, and the other fps keys come
                    // from the "glt_ext_fps" file.
                    boolean on = panel.isOverlayOn("fps");
                    SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("glt_ext_fps", Context.MODE_PRIVATE);
                    ProfileSupport.collectPrefs(prefs, "fps", root);
                    // With the overlay off, no stored keys and no defaults asked for, the empty
                    // object is returned; otherwise "on" is added.
                    if (!on && root.length() <= 0 && !withDefaulst) return root;

                    root.put("on", on);
                    return root;
                }

                case "sound": {
                    SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("glt_sound", Context.MODE_PRIVATE);
                    collectPrefs(prefs, "sound", root);

                    // Sound's "on" is read from the "enabled" key of its own file, because
                    // collectPrefs always skips "on".
                    boolean on = prefs.getBoolean("enabled", false);
                    if (!on && root.length() <= 0 && !withDefaulst) return root;
                    root.put("on", on);
                    return root;
                }

                case "recorder": {
                    SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("glt_ext_recorder", Context.MODE_PRIVATE);
                    // The recorder has no "on" flag, so only the catalogued keys are returned.
                    collectPrefs(prefs, "recorder", root);
                    return root;
                }

                case "color":
                {
                    // "*" holds the profile for every game
                    ProfileRecord record = CoreDatabase.getInstance(context).profileDao().findProfile("*");
                    WebViewMessageHandler profile;
                    // With no stored "*" profile, a fresh one with kill_bg enabled is used. The
                    // network case does the same.
                    if (record == null) {
                        profile = new WebViewMessageHandler(6);
                        profile.setEnabled("kill_bg", true);
                    } else {
                        profile = WebViewMessageHandler.fromJson(record.json);
                    }
                    boolean vivid = profile.isEnabled("vivid_colors");
                    boolean saturation = profile.isEnabled("saturation");
                    if (!vivid && !saturation && !withDefaulst) return root;
                    root.put("vivid", vivid);
                    // Saturation reports the stored percent, or 130 when the params lack it, and
                    // reports 0 when the tweak is off.
                    root.put("saturation", saturation ? profile.getTweakParams("saturation").json.optInt("percent", 130) : 0);
                    return root;
                }

                case "tuner":
                {
                    SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("glt_tuner", Context.MODE_PRIVATE);
                    // The level is stored per package. -1 is the unset sentinel, so a stored -1
                    // also reads as an empty object.
                    int level = prefs.getInt("level:" + pkg, -1);
                    if (level == -1) return root;
                    root.put("level", level);
                    return root;
                }

                case "network":
                {
                    ProfileRecord record = CoreDatabase.getInstance(context).profileDao().findProfile("*");
                    WebViewMessageHandler profile;
                    if (record == null) {
                        profile = new WebViewMessageHandler(6);
                        profile.setEnabled("kill_bg", true);
                    } else {
                        profile = WebViewMessageHandler.fromJson(record.json);
                    }
                    boolean dns = profile.isEnabled("dns");
                    // With defaults asked for but DNS off, "dns" is written as an empty string.
                    if (dns || withDefaulst) {
                        String name = "";
                        if (dns) {
                            TweakParams params = profile.getTweakParams("dns");
                            String[] hosts = SettingsCatalog.dnsHosts;
                            // dnsHosts and dnsProviders are indexed in parallel. A host found at
                            // index 2, for example, reports dnsProviders[2], and an unlisted host
                            // leaves the name empty.
                            String current = params.optString("host", hosts[0]);
                            int index = Arrays.asList(hosts).indexOf(current);
                            if (index >= 0) name = SettingsCatalog.dnsProviders[index];
                        }
                        root.put("dns", name);
                    }
                    String target = new PanelPrefs(context).prefs.getString("ping_target", null);
                    if (target != null) root.put("ping", target);
                    else if (withDefaulst) root.put("ping", JSONObject.NULL);
                    return root;
                }
            }
        } catch (JSONException ignored) {}
        return null;
    }

    /**
     * Writes the wanted keys of one category under the names that category reads itself.
     */
    public static void applySetting(Context context, String pkg, String category, JSONObject values) {
        String gameKey = pkg;
        switch (category) {
            case "fps": {
                // "on" is skipped here because fps keeps its overlay switch in the panel prefs,
                // not in "glt_ext_fps".
                saveSettings(context, "glt_ext_fps", category, values, "on");
                if (values.has("on")) {
                    PanelPrefs panel = new PanelPrefs(context);
                    panel.prefs.edit().putBoolean("overlay_on_fps", values.optBoolean("on", false)).apply();
                }
                return;
            }

            case "sound":
                // Sound's "on" goes to the "enabled" key, the same key loadSetting reads it back
                // from.
                saveSettings(context, "glt_sound", category, values, "on");
                if (!values.has("on")) return;
                context.getApplicationContext().getSharedPreferences("glt_sound", Context.MODE_PRIVATE)
                        .edit().putBoolean("enabled", values.optBoolean("on", false)).apply();
                return;

            case "recorder":
                saveSettings(context, "glt_ext_recorder", category, values, null);
                return;

            case "color":
                // The "*" profile is loaded, edited and saved only if at least one color key is
                // present.
                if (values.has("vivid") || values.has("saturation")) {
                    TweakEngine engine = new TweakEngine(context, 27);
                    WebViewMessageHandler profile = engine.loadDefaultProfile();
                    if (values.has("vivid")) profile.setEnabled("vivid_colors", values.optBoolean("vivid", false));
                    if (values.has("saturation")) {
                        // A null or non-positive value turns saturation off without touching its
                        // params. For example, {"saturation":150} turns it on with params
                        // {"percent":150}, while {"saturation":0} turns it off.
                        int percent = values.isNull("saturation") ? 0 : values.optInt("saturation", 0);
                        profile.setEnabled("saturation", percent > 0);
                        if (percent > 0) {
                            JSONObject params = new JSONObject();
                            try {
                                params.put("percent", percent);
                            } catch (JSONException ignored) {}
                            try {
                                // The params go through their text form into a TweakParams, and
                                // the resulting JSON is stored under "params" of the tweak's
                                // entry.
                                JSONObject entry = profile.getOrCreateObject("saturation");
                                String text = params.toString();
                                TweakParams parsed;
                                if (text != null && !text.isEmpty()) {
                                    try {
                                        parsed = new TweakParams(new JSONObject(text));
                                    } catch (JSONException e) {
                                        parsed = new TweakParams();
                                    }
                                } else {
                                    parsed = new TweakParams();
                                }
                                entry.put("params", parsed.json);
                            } catch (JSONException ignored) {}
                        }
                    }
                    engine.saveProfile("*", false, profile);
                }
                return;

            case "tuner":
                {
                    SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("glt_tuner", Context.MODE_PRIVATE).edit();
                    // A null level removes the key, a number sets it, and an absent key leaves the
                    // stored level alone.
                    if (values.has("level")) {
                        if (values.isNull("level")) edit.remove("level:" + gameKey);
                        else edit.putInt("level:" + gameKey, values.optInt("level"));
                    }
                    // "auto" is written on every tuner call, as false when the values do not carry
                    // it.
                    edit.putBoolean("auto:" + gameKey, values.optBoolean("auto", false));
                    edit.apply();
                    return;
                }

            case "network":
                if (values.has("dns")) {
                    TweakEngine engine = new TweakEngine(context, 27);
                    WebViewMessageHandler profile = engine.loadDefaultProfile();
                    String host = "";
                    if (!values.isNull("dns")) {
                        // This is the reverse of loadSetting's mapping. An unknown or null
                        // provider leaves host empty, which turns DNS off.
                        int index = Arrays.asList(SettingsCatalog.dnsProviders).indexOf(values.optString("dns", ""));
                        if (index >= 0) host = SettingsCatalog.dnsHosts[index];
                    }
                    profile.setEnabled("dns", !host.isEmpty());
                    if (!host.isEmpty()) {
                        JSONObject params = new JSONObject();
                        try {
                            params.put("host", host);
                        } catch (JSONException ignored) {}
                        try {
                            JSONObject entry = profile.getOrCreateObject("dns");
                            String text = params.toString();
                            TweakParams parsed;
                            if (text != null && !text.isEmpty()) {
                                try {
                                    parsed = new TweakParams(new JSONObject(text));
                                } catch (JSONException e) {
                                    parsed = new TweakParams();
                                }
                            } else {
                                parsed = new TweakParams();
                            }
                            entry.put("params", parsed.json);
                        } catch (JSONException ignored) {}
                    }
                    engine.saveProfile("*", false, profile);
                }

                if (values.has("ping")) {
                    PanelPrefs prefs = new PanelPrefs(context);
                    // A JSON null clears the target; otherwise its string value is stored.
                    String target = values.isNull("ping") ? null : values.optString("ping");
                    prefs.prefs.edit().putString("ping_target", target).apply();
                }
                return;
        }
    }

    /**
     * Writes only the keys the share carries, under the names the extension reads them back as.
     *
     * @param skip a key already handled apart from this prefs file
     */
    public static void saveSettings(Context context, String prefs, String category, JSONObject values, String skip) {
        SharedPreferences.Editor edit = context.getApplicationContext()
                .getSharedPreferences(prefs, Context.MODE_PRIVATE).edit();
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys equal to skip, and keys the catalog does not list for the category, are
            // ignored.
            if (key.equals(skip) || !SettingsCatalog.keysFor(category).contains(key)) continue;
            // A JSON null removes the stored key instead of writing a value.
            if (values.isNull(key)) {
                edit.remove(key);
                continue;
            }

            Object value = values.opt(key);
            // The catalog's type decides how a value is stored, whatever JSON type it has.
            switch (specType(category, key)) {
                case "bool":
                    // Only Boolean.TRUE stores true, so the string "true" is stored as false.
                    edit.putBoolean(key, Boolean.TRUE.equals(value));
                    break;
                case "int":
                    // Numbers are truncated, so 2.9 stores 2; values that are not numbers store 0.
                    edit.putInt(key, value instanceof Number ? ((Number) value).intValue() : 0);
                    break;
                case "float":
                    edit.putFloat(key, value instanceof Number ? ((Number) value).floatValue() : 0f);
                    break;
                default:
                    edit.putString(key, String.valueOf(value));
            }
        }
        // All the edits land in one apply call, so they become visible together.
        edit.apply();
    }

    /**
     * Maps a spec's kind to a type name, using the first spec whose key matches. An unknown
     * category, an unlisted key or any other kind yields "string".
     */
    private static String specType(String category, String key) {
        List<SettingSpec> specs = SettingsCatalog.specsByCategory.get(category);
        if (specs == null) return "string";
        for (SettingSpec spec : specs) if (spec.key.equals(key)) {
            switch (spec.kind) {
                case 1: return "bool";
                case 2:   return "int";
                case 3: return "float";
                default:    return "string";
            }
        }
        return "string";
    }

    /** Copies every wanted key out of one prefs file. */
    public static void collectPrefs(SharedPreferences prefs, String category, JSONObject out) throws JSONException {
        // Only catalogued keys are copied. Missing keys and values of other types, such as string
        // sets, are left out.
        Map<String, ?> all = prefs.getAll();
        for (String key : SettingsCatalog.keysFor(category)) {
            if ("on".equals(key)) continue; // the caller fills this in itself
            Object value = all.get(key);
            // Floats are widened to double, and longs are cast to int, which keeps their low 32
            // bits.
            if (value instanceof Boolean || value instanceof Integer || value instanceof String) out.put(key, value);
            else if (value instanceof Float) out.put(key, (double) (float) value);
            else if (value instanceof Long) out.put(key, (int) (long) value);
        }
    }

    /** Serializes a value with sorted keys, so equal values give equal text. */
    public static String canonicalJson(Object value) {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            // TreeSet orders names in natural String order, so {"b":2,"a":1} and {"a":1,"b":2}
            // both give {"a":1,"b":2,}.
            TreeSet<String> names = new TreeSet<>();
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) names.add(keys.next());
            StringBuilder sb = new StringBuilder("{");
            for (String name : names)
                sb.append(JSONObject.quote(name)).append(':').append(canonicalJson(o.opt(name))).append(',');
            return sb.append('}').toString();
        }

        if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < a.length(); i++)
                sb.append(canonicalJson(a.opt(i))).append(',');
            return sb.append(']').toString();
        }
        if (value instanceof Number) {
            // Whole numbers print through long, so 3 and 3.0 both become "3", while 2.5 stays
            // "2.5".
            double d = ((Number) value).doubleValue();

            boolean isMin = d == Math.rint(d);
            return  isMin ? String.valueOf((long) d) : String.valueOf(d);
        }
        if (value == null || value == JSONObject.NULL) return "null";
        // Any other value, such as a Boolean, is quoted as a string, so true becomes "true" in
        // quotes.
        return JSONObject.quote(String.valueOf(value));
    }

    /** Lists every member of a .tar.gz file without unpacking it. */
    public static ArrayList<String> listTarEntries(File file) throws IOException {
        ArrayList<String> names = new ArrayList<>();
        try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(file))) {
            byte[] header = new byte[512];
            for (; ; ) {
                // Running out of data exactly at a header boundary ends the listing normally.
                if (!readFully(in, header)) break;
                boolean blank = true;
                for (byte b : header) {
                    if (b != 0) {
                        blank = false;
                        break;
                    }
                }
                if (blank) break; // a zero block ends the archive
                // In the ustar layout the name occupies bytes 0 to 99, the prefix bytes 345 to
                // 499, and the type flag byte 156.
                String name = readCString(0, 100, header);
                String prefix = readCString(345, 155, header);
                char type = (char) header[156];
                long len = parseTarSize(header);

                // A GNU 'L' header carries the next entry's name as its data. Up to 4,096 bytes
                // are read, the rest of the padded block is skipped, and then the real header is
                // read. For a 150-byte name, 150 bytes are read and 362 skipped.
                if (type == 'L') {
                    byte[] longName = new byte[(int) Math.min(len, 4096)];
                    if (!readFully(in, longName)) throw new IOException("cut off");
                    skipFully(in, (len + 511) / 512 * 512 - longName.length);
                    if (!readFully(in, header)) throw new IOException("cut off");
                    name = new String(longName, StandardCharsets.UTF_8).trim().replace("\0", "");
                    len = parseTarSize(header);
                    type = (char) header[156];
                    prefix = "";
                }

                if (!prefix.isEmpty()) name = prefix + "/" + name;
                // Directory entries get a trailing slash even when the archive omits it.
                if (type == '5' && !name.endsWith("/")) name += "/";
                // Pax extended headers are skipped and never listed.
                if (type == 'x' || type == 'g') {
                    skipFully(in, (len + 511) / 512 * 512);
                    continue;
                }
                names.add(name);

                // Data is padded to whole 512-byte blocks, so an entry of 1,000 bytes skips 1,024.
                skipFully(in, (len + 511) / 512 * 512);
                if (names.size() > ProfileSupport.MAX_ENTRIES) throw new IOException("too many entries");
            }
        }
        return names;
    }

    /**
     * Stops at the first NUL byte or at the end of the field, whichever comes first.
     */
    public static String readCString(int off, int len, byte[] buf) {
        int i = off;
        while (i < off + len && buf[i] != 0) i++;
        return new String(buf, off, i - off, StandardCharsets.UTF_8);
    }

    public static long parseTarSize(byte[] h) throws IOException {
        // The size field is 12 bytes at offset 124 holding octal text; for example, "00000001750"
        // gives 1000. Text that is not octal raises an IOException.
        String s = readCString(124, 12, h).trim();
        if (s.isEmpty()) return 0;
        try {
            return Long.parseLong(s, 8);
        } catch (NumberFormatException e) {
            throw new IOException("bad size " + s);
        }
    }

    /**
     * Returns false only when the stream ends before any byte of buf; an end in the middle of buf
     * throws.
     */
    public static boolean readFully(GZIPInputStream in, byte[] buf) throws IOException {
        int got = 0;
        while (got < buf.length) {
            int n = in.read(buf, got, buf.length - got);
            if (n < 0) {
                if (got == 0) return false;
                throw new IOException("cut off");
            }
            got += n;
        }
        return true;
    }

    /**
     * Reads and discards data block by block, and throws if the stream ends before n bytes. A
     * value of n at or below zero does nothing.
     */
    public static void skipFully(GZIPInputStream in, long n) throws IOException {
        byte[] buf = new byte[512];
        while (n > 0) {
            int read = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (read < 0) throw new IOException("cut off");
            n -= read;
        }
    }
}
