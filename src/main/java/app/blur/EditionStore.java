/*
 * Finds, caches, imports and exports editions. Each edition is an edition.json descriptor plus the
 * image and sound files it names, stored under the assets folder editions/<id> or, once imported,
 * under filesDir/editions/<id>. The selected id lives in the APP_EDITION preference:
 * savedEditionId and resolveEditionId turn it into a usable id, and currentEdition loads it
 * through loadEdition and keeps it in the volatile current/currentId pair. saveEdition, or an
 * import over the selected id, clears that pair and the bitmap slots through resetCurrent. Icons
 * and previews are decoded at a reduced size into one-slot caches guarded by the class lock.
 * Importing stages a zip in a temporary folder, checks it, then renames the folder into place,
 * while exportZip writes the same flat layout back out.
 */
package app.blur;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.layout.LayoutHelpers;
import app.trial.TrialUtils;
import app.util4.FontResultListener;
import callback.StringConsumer;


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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EditionStore {

    /**
     * One background thread shared by all callers, so tasks queued through loadPreviewAsync run
     * one at a time in the order they were submitted.
     */
    public static final ExecutorService worker = Executors.newSingleThreadExecutor(new NamedThreadFactory(0));

    /**
     * Default and fallback id that savedEditionId returns when no usable preference is stored.
     */
    private static final String CLASSIC = "gltool";

    // editions that resolveEditionId never swaps for gltool
    public static final HashSet knownEditions;
    // old brand ids and the editions that replace them
    public static final Map brandEditions;
    /**
     * cachedIcon/cachedIconKey and cachedPreview/cachedPreviewKey are one-slot caches, read and
     * written here only under the EditionStore.class lock; a key is kept only together with a
     * non-null bitmap.
     */
    public static Bitmap cachedIcon;
    public static String cachedIconKey;
    public static Bitmap cachedPreview;
    /**
     * Last edition returned by currentEdition and its cache key; resetCurrent nulls both so the
     * next call reloads.
     */
    public static volatile Edition current;
    public static volatile String currentId;
    public static String cachedPreviewKey;

    static {
        // Brand ids map to their replacement edition; savedEditionId rewrites a stored brand id,
        // and importEdition refuses these keys as pack ids.
        HashMap map = new HashMap();
        map.put("razer", "acid");
        map.put("rog", "gunmetal");
        map.put("legion", "glacier");
        map.put("blackshark", "riptide");
        map.put("redmagic", "turbo");
        map.put("xperia", "silk");
        map.put("oneplus", "pearl");
        map.put("pixel", "breeze");
        map.put("nothing", "dotmatrix");
        map.put("galaxy", "starfighter");
        brandEditions = Collections.unmodifiableMap(map);
        String[] strArr = new String[]{"gltool", "acid", "azure", "ember", "mono", "breeze"};
        knownEditions = new HashSet(Arrays.asList(strArr));
    }

    // The gltool edition is cached per GPU style, since its colours depend on it.
    public static Edition currentEdition(Context context) {
        // The key joins gltool, a slash and the detected GpuStyle, so a changed GPU_INFO
        // preference gives a new key and a reload even without resetCurrent.
        String savedId = resolveEditionId(context);
        String effectiveId = savedId;
        if ("gltool".equals(savedId)) {
            GpuStyle gpuStyle = GpuStyle.detect(context);
            effectiveId = LayoutHelpers.newBuilderWith(savedId, "/").append(gpuStyle).toString();
        }
        // The volatile field is read once so that the null check and the returned value refer to
        // the same edition.
        Edition edition = current;
        if (edition != null && effectiveId.equals(currentId)) {
            return edition;
        }
        // Loads by savedId, not by the key; loadBuiltIn applies the GPU style itself when the id
        // is gltool.
        Edition edition_1 = loadEdition(context, savedId);
        if (edition_1 == null) {
            // gltool is the fallback target, so a failure here returns null instead of recursing
            // without end.
            if ("gltool".equals(savedId)) {
                Log.w("EditionStore", "GLTool's own edition cannot be read");
                return null;
            }
            Log.w("EditionStore", "Edition " + savedId + " is gone, back to gltool");
            // saveEdition stores gltool and clears the cache; the recursive call then resolves
            // gltool, which is in knownEditions, so it reaches the gltool branch above and
            // recurses no further.
            saveEdition(context, "gltool");
            return currentEdition(context);
        }
        current = edition_1;
        currentId = effectiveId;
        return edition_1;
    }

    public static Bitmap loadIcon(Context context, Edition edition) {
        // Editions without an image have no icon, and nothing is cached for them.
        if (edition.image == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(edition.id);
        sb.append("/");
        sb.append(edition.image);
        sb.append("@");
        File file = edition.dir;
        // Imported editions add their folder's modification time to the key, so a folder with a
        // different time misses the cache; built-in editions use the fixed assets marker.
        sb.append(file == null ? "assets" : Long.valueOf(file.lastModified()));
        String key = sb.toString();
        // The lock covers only the slot lookup and the swap; decoding runs outside it, so two
        // threads may both decode, and the last to finish fills the slot.
        synchronized (EditionStore.class) {
            if (cachedIcon != null && key.equals(cachedIconKey)) {
                return cachedIcon;
            }
        }
        Bitmap decodeImage = decodeImage(context, edition, edition.image, 1440);
        synchronized (EditionStore.class) {
            cachedIcon = decodeImage;
            // A failed decode leaves the key null, so the next call tries again instead of
            // returning a cached null.
            cachedIconKey = decodeImage != null ? key : null;
        }
        return decodeImage;
    }

    // gltool is always listed first; broken editions are skipped.
    public static ArrayList listBuiltIn(Context context) {
        ArrayList editions = new ArrayList();
        String[] list;
        try {
            // Each entry under the assets folder editions is treated as an edition id; a missing
            // folder or a listing error yields an empty list.
            String[] assets = context.getAssets().list("editions");
            if (assets == null) {
                return editions;
            }
            list = assets;
        } catch (IOException e) {
            return editions;
        }
        for (String id : list) {
            try {
                // A folder that fails to load is logged and left out, so one broken manifest does
                // not hide the others.
                Edition builtin = loadBuiltIn(context, id);
                if ("gltool".equals(id)) {
                    // Inserting at index 0 keeps gltool first, whatever order the asset listing
                    // returns.
                    editions.add(0, builtin);
                } else {
                    editions.add(builtin);
                }
            } catch (IOException e) {
                Log.w("EditionStore", "Built-in edition " + id + " is broken", e);
            } catch (HeroConfigException bad) {
                Log.w("EditionStore", "Built-in edition " + id + " is broken", bad);
            }
        }
        return editions;
    }

    // Copies the stream and returns the byte count; fails once more than limit bytes came.
    public static long copyLimited(InputStream in, OutputStream out, long limit) throws HeroConfigException, IOException {
        byte[] buffer = new byte[8192];
        long total = 0L;

        while(true) {
            int read = in.read(buffer);
            if (read == -1) {
                return total;
            }

            total += (long)read;
            // The check runs before the write, so out receives at most limit bytes. Example: with
            // limit 131072, a 131072-byte stream passes, but one more byte throws, and the message
            // reports 128 KB.
            if (total > limit) {
                throw new HeroConfigException("a file in the pack is bigger than " + limit / 1024L + " KB");
            }

            out.write(buffer, 0, read);
        }
    }

    public static void deleteRecursive(File file) {
        // Children go first because File.delete fails on a non-empty directory; listFiles gives
        // null for plain files and missing paths, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for(File child : children) {
                deleteRecursive(child);
            }
        }

        // A path that is already gone is not logged, so calling this on a missing folder does
        // nothing.
        if (!file.delete() && file.exists()) {
            Log.w("EditionStore", "Cannot delete " + file);
        }

    }

    // An imported edition wins over a built-in one with the same id.
    public static Edition loadEdition(Context context, String id) {
        // Ids that do not match Edition.ID return null before any path is built from them.
        if (Edition.ID.matcher(id).matches()) {
            File folder = new File(editionsDir(context), id);
            if (new File(folder, "edition.json").isFile()) {
                try {
                    return readEdition(folder);
                } catch (IOException | HeroConfigException e) {
                    Log.w("EditionStore", "Imported edition " + id + " cannot be read", e);
                }
            }
            try {
                return loadBuiltIn(context, id);
            } catch (IOException | HeroConfigException e) {
                // Built-in failures are silent here; currentEdition treats the null as a missing
                // edition.
                return null;
            }
        }
        return null;
    }

    // Subsamples by powers of two while the width stays at least limit.
    public static Bitmap decodeImage(Context context, Edition edition, String name, int limit) {
        try {
            // The first pass decodes only the header to learn the width; the stream is then
            // reopened because that pass consumed it.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = openFile(context, edition, name)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            // A width of zero or less means the header could not be decoded.
            if (bounds.outWidth <= 0) {
                return null;
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = 1;
            int width = bounds.outWidth;
            // Example: with width 4000 and limit 1440, the first halving gives 2000, still at
            // least 1440, so inSampleSize becomes 2; the next gives 1000 and stops, so the bitmap
            // is decoded about 2000 wide. Any width under twice the limit keeps inSampleSize at 1.
            while (true) {
                width /= 2;
                if (width < limit) {
                    break;
                }
                decode.inSampleSize *= 2;
            }
            try (InputStream in = openFile(context, edition, name)) {
                return BitmapFactory.decodeStream(in, null, decode);
            }
        } catch (OutOfMemoryError | IOException e) {
            Log.w("EditionStore", "Image " + name + " of " + edition.id + " cannot be decoded", e);
            return null;
        }
    }

    public static File editionsDir(Context context) {
        // A failure to create the folder is only logged; the returned File may then not exist, and
        // later reads or writes in it fail.
        File dir = new File(context.getFilesDir(), "editions");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w("EditionStore", "Cannot create " + dir);
        }
        return dir;
    }

    // ----- import --------------------------------------------------

    /**
     * Installs the pack in filesDir/editions/[its id] and returns its edition.
     * @throws HeroConfigException describes the first problem found.
     */
    public static Edition importEdition(Context context, InputStream zip) throws HeroConfigException {
        // The staging folder sits inside editionsDir so that the final renameTo moves within one
        // folder; nanoTime gives each import its own name.
        File staging = new File(editionsDir(context), ".import-" + System.nanoTime());
        if (!staging.mkdirs()) {
            throw new HeroConfigException("cannot write to the app's storage");
        }

        try {
            // unzipPack enforces the file count, name and size limits before anything is parsed.
            unzipPack(staging, zip);

            File manifest = new File(staging, "edition.json");
            if (!manifest.isFile()) {
                throw new HeroConfigException("the file has no edition.json at its top level");
            }
            Edition edition = Edition.parse(staging, new String(readFileBytes(manifest), StandardCharsets.UTF_8), false);

            // Every path the manifest names must be a plain file in the staging folder; the first
            // missing one aborts the import.
            ArrayList<String> needed = edition.assetPaths();
            for (String name : needed) {
                if (!new File(staging, name).isFile()) {
                    throw new HeroConfigException(name + " is named in edition.json but is not in the file");
                }
            }
            // drop staged files that edition.json does not name
            File[] leftovers = staging.listFiles();
            if (leftovers != null) {
                for (File f : leftovers) {
                    String name = f.getName();
                    // Only edition.json and the named files survive, so the installed folder holds
                    // exactly what exportZip writes back.
                    if (!name.equals("edition.json") && !needed.contains(name)) {
                        deleteRecursive(f);
                    }
                }
            }

            // ids of built-in editions and old brand ids cannot be imported
            boolean reservedId = false;
            // A non-empty assets folder with this id marks it as built-in; a listing error counts
            // as not built-in.
            try {
                String[] builtIn = context.getAssets().list("editions/" + edition.id);
                reservedId = builtIn != null && builtIn.length > 0;
            } catch (IOException e) {
            }
            if (reservedId || brandEditions.containsKey(edition.id)) {
                throw new HeroConfigException("\"" + edition.id + "\" is the id of a built-in edition, pick another id");
            }

            File target = new File(editionsDir(context), edition.id);
            // An earlier import with this id is removed first so that the rename finds nothing in
            // its way; the old copy is gone even if the rename then fails.
            deleteRecursive(target);
            if (!staging.renameTo(target)) {
                throw new HeroConfigException("cannot write to the app's storage");
            }

            // If the replaced edition is the selected one, the cached edition and bitmaps are
            // dropped so that the new files are used.
            if (edition.id.equals(currentId)) {
                resetCurrent();
            }
            try {
                // Reading back from the final folder gives an Edition whose dir points there, and
                // readEdition also checks that the folder name equals the id.
                return readEdition(target);
            } catch (IOException e) {
                throw new HeroConfigException("the pack cannot be read back", e);
            }
        } finally {
            // After a successful rename the staging path no longer exists and nothing is deleted;
            // on any failure this removes the partial files.
            deleteRecursive(staging);
        }
    }

    /**
     * The two volatile fields are cleared outside the lock and the four bitmap fields inside it,
     * matching how loadIcon and loadPreview access them.
     */
    public static void resetCurrent() {
        current = null;
        currentId = null;
        synchronized (EditionStore.class) {
            cachedIcon = null;
            cachedIconKey = null;
            cachedPreview = null;
            cachedPreviewKey = null;
        }
    }

    // Imported editions read from their folder, built-in ones from the assets.
    public static InputStream openFile(Context context, Edition edition, String name) throws IOException {
        // A null dir marks a built-in edition, as loadBuiltIn creates it.
        if (edition.dir != null) {
            return new FileInputStream(new File(edition.dir, name));
        }
        return context.getAssets().open("editions/" + edition.id + "/" + name);
    }

    public static Bitmap loadPreview(Context ctx, Edition edition) {
        BackgroundPattern bgPattern = edition.pattern;
        // Only an image-file pattern has a preview, and its style string is then the file name
        // inside the edition.
        String style = bgPattern.isImageFile() ? bgPattern.style : null;
        if (style != null) {
            StringBuilder keyBuilder = new StringBuilder();
            keyBuilder.append(edition.id).append("/").append(style).append("@");
            File dir = edition.dir;
            // Same key scheme as loadIcon, but on the style file and in its own slot, so the icon
            // and the preview do not evict each other.
            keyBuilder.append(dir == null ? "assets" : dir.lastModified());
            String key = keyBuilder.toString();
            synchronized (EditionStore.class) {
                if (EditionStore.cachedPreview != null && key.equals(EditionStore.cachedPreviewKey)) {
                    return EditionStore.cachedPreview;
                }
            }
            // With a limit of 512, decodeImage halves the width only while it stays at or above
            // 512.
            Bitmap preview = decodeImage(ctx, edition, style, 512);
            synchronized (EditionStore.class) {
                EditionStore.cachedPreview = preview;
                EditionStore.cachedPreviewKey = preview != null ? key : null;
            }
            return preview;
        }
        return null;
    }

    public static void loadPreviewAsync(Context context, Edition edition, StringConsumer callback) {
        BackgroundPattern bgPattern = edition.pattern;
        // Same image-file test as loadPreview; without an image nothing is queued and the callback
        // is never called.
        if ((bgPattern.isImageFile() ? bgPattern.style : null) == null) {
            return;
        }
        // The application context is passed so that the queued task does not keep the caller's
        // context, such as an activity, alive.
        Context appCtx = context.getApplicationContext();
        // A Handler on the main looper is handed to the task together with the callback.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        EditionsTask task = new EditionsTask(appCtx, edition, uiHandler, callback, 0);
        worker.execute(task);
    }

    /**
     * Parsing with dir set marks the edition as imported, so openFile and loadSound read from this
     * folder.
     */
    public static Edition readEdition(File dir) throws IOException, HeroConfigException {
        InputStream manifest = new FileInputStream(new File(dir, "edition.json"));
        try {
            Edition edition = Edition.parse(dir, new String(readAll(manifest), StandardCharsets.UTF_8), false);
            // A folder renamed by hand, or one holding another pack's manifest, is rejected
            // instead of being loaded under the wrong id.
            if (!edition.id.equals(dir.getName())) {
                throw new HeroConfigException("folder " + dir.getName() + " holds edition " + edition.id);
            }
            manifest.close();
            return edition;
        } catch (Throwable t) {
            try {
                manifest.close();
            } catch (Throwable t2) {
                t.addSuppressed(t2);
            }
            throw t;
        }
    }

    // Reads at most 128 KB.
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // 131072 bytes is 128 KB; the limit error is rethrown as an IOException with the same
            // message, so callers see one exception type.
            copyLimited(in, out, 131072L);
        } catch (HeroConfigException bad) {
            throw new IOException(bad.getMessage());
        }
        return out.toByteArray();
    }

    // The gltool edition gets the colours and pattern of the detected GPU.
    public static Edition loadBuiltIn(Context context, String folder) throws IOException, HeroConfigException {
        InputStream manifest = context.getAssets().open("editions/" + folder + "/edition.json");
        try {
            String json = new String(readAll(manifest), StandardCharsets.UTF_8);
            Edition edition;
            // Only gltool is built from a JSONObject, so that the detected GPU style can be
            // written into it before conversion.
            if ("gltool".equals(folder)) {
                GpuStyle gpu = GpuStyle.detect(context);
                try {
                    JSONObject gl = new JSONObject(json);
                    gpu.applyTo(gl);
                    // Built-in editions get a null folder, so their files are later read from the
                    // assets.
                    edition = Edition.fromJson(gl, true, null);
                } catch (JSONException e) {
                    throw new HeroConfigException("edition.json is not valid JSON: " + e.getMessage(), e);
                }
            } else {
                edition = Edition.parse(null, json, true);
            }
            // The manifest id must equal its asset folder, the same rule readEdition keeps for
            // imported folders.
            if (!edition.id.equals(folder)) {
                throw new HeroConfigException("built-in folder " + folder + " holds edition " + edition.id);
            }
            manifest.close();
            return edition;
        } catch (Throwable t) {
            try {
                manifest.close();
            } catch (Throwable t2) {
                t.addSuppressed(t2);
            }
            throw t;
        }
    }

    public static byte[] readFileBytes(File file) throws HeroConfigException {
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] bytes = readAll(in);
                in.close();
                return bytes;
            } catch (Throwable t) {
                try {
                    in.close();
                } catch (Throwable t2) {
                    t.addSuppressed(t2);
                }
                throw t;
            }
        } catch (IOException e) {
            // Any read error, including the 128 KB limit from readAll, becomes a
            // HeroConfigException naming the file, so importEdition reports it as a problem with
            // the pack.
            throw new HeroConfigException(file.getName() + " cannot be read: " + e.getMessage(), e);
        }
    }

    // Old brand ids are replaced by their edition, also in the saved preference.
    public static String savedEditionId(Context context) {
        SharedPreferences prefs = TrialUtils.getDefaultPreferences(context);
        String raw = prefs.getString("APP_EDITION", CLASSIC);
        // A missing, empty or auto preference all fall back to gltool.
        if (raw == null || raw.isEmpty() || "auto".equals(raw)) {
            return CLASSIC;
        }
        String resolved = (String) brandEditions.get(raw);
        if (resolved == null) {
            resolved = raw;
        }
        // Example: a stored rog becomes gunmetal and is written back, so later reads skip the
        // mapping; apply writes in the background.
        if (!resolved.equals(raw)) {
            SharedPreferences.Editor editor = TrialUtils.getDefaultPreferences(context).edit();
            editor.putString("APP_EDITION", resolved).apply();
        }
        return resolved;
    }

    public static void saveEdition(Context context, String id) {
        TrialUtils.getDefaultPreferences(context).edit().putString("APP_EDITION", id).apply();
        // Clearing the cache makes the next currentEdition load the new id.
        resetCurrent();
    }

    public static String resolveEditionId(Context context) {
        String id = savedEditionId(context);
        // An id outside knownEditions is kept only while FontResultListener.isLocked returns false
        // for editions; otherwise gltool is returned and the stored preference stays as it is.
        // Example: gunmetal with editions locked resolves to gltool.
        if (knownEditions.contains(id) || "auto".equals(id) || !FontResultListener.isLocked(context, "editions")) {
            return id;
        }
        return "gltool";
    }

    // Returns an AssetFileDescriptor for built-in editions, a File for imported ones, or null.
    public static Object loadSound(Context context, Edition edition) {
        String name = edition.sound;
        String id = edition.id;
        File dir = edition.dir;
        if (name != null) {
            if (dir == null) {
                try {
                    // The descriptor is returned as an Object, so the caller must check its type
                    // before using it.
                    return context.getAssets().openFd("editions/" + id + "/" + name);
                } catch (IOException e) {
                    Log.w("EditionStore", "No sound for " + id, e);
                    return null;
                }
            }
            File f = new File(dir, name);
            // A missing imported file returns null without a log, unlike the built-in branch.
            if (f.isFile()) {
                return f;
            }
        }
        return null;
    }

    // Unpacks the zip flat into dir, with limits on file count, file names, per-file and total size.
    public static void unzipPack(File dir, InputStream zip) throws HeroConfigException {
        // files counts every non-directory entry, including the ._ and .DS_Store ones that are
        // skipped, so those also count toward the limit of 8 and toward the empty check.
        int files = 0;
        long total = 0;
        try {
            ZipInputStream zis = new ZipInputStream(zip);
            try {
                while (true) {
                    ZipEntry entry = zis.getNextEntry();
                    if (entry == null) {
                        break;
                    }
                    if (!entry.isDirectory()) {
                        files++;
                        if (files > 8) {
                            throw new HeroConfigException("a pack has at most 8 files");
                        }
                        String name = entry.getName();
                        // Folders inside the zip are dropped and only the last name part is kept,
                        // so the pack is unpacked flat; two entries with the same last part write
                        // to the same file, and the later one replaces the earlier.
                        int slash = name.lastIndexOf('/');
                        if (slash >= 0) {
                            name = name.substring(slash + 1);
                        }
                        if (!name.startsWith("._") && !name.equals(".DS_Store") && !name.isEmpty()) {
                            // Apart from edition.json, the stripped name must match Edition.FILE,
                            // or the whole import fails.
                            if (!"edition.json".equals(name) && !Edition.FILE.matcher(name).matches()) {
                                throw new HeroConfigException("\"" + entry.getName() + "\" is not a plain file name");
                            }
                            long cap;
                            // Per-file caps: edition.json gets 131072 bytes (128 KB), an extension
                            // listed in Edition.smp gets 1048576 (1 MB), and one in Edition.img
                            // gets 4194304 (4 MB); -1 marks an extension in neither list.
                            if ("edition.json".equals(name)) {
                                cap = 131072L;
                            } else {
                                // The extension is the text after the last dot, lower-cased with
                                // Locale.ROOT; with no dot, lastIndexOf gives -1, so the whole
                                // name is used.
                                String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                                cap = -1L;
                                for (String sx : Edition.smp) {
                                    if (sx.equals(ext)) {
                                        cap = 1048576L;
                                        break;
                                    }
                                }
                                // Edition.img is searched only when Edition.smp had no match, so
                                // an extension found in both lists gets the 1 MB cap.
                                if (cap < 0) {
                                    String[] imgs = Edition.img;
                                    int length = imgs.length;
                                    int i = 0;
                                    while (true) {
                                        if (i >= length) {
                                            break;
                                        }
                                        String ix = imgs[i];
                                        if (!ix.equals(ext)) {
                                            i++;
                                        } else {
                                            cap = 4194304L;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (cap < 0) {
                                throw new HeroConfigException("\"" + name + "\" is not an image or a sound");
                            }
                            File out = new File(dir, name);
                            OutputStream os = new FileOutputStream(out);
                            try {
                                // copyLimited stops this entry at its cap; the running total is
                                // checked only after the entry is fully written, so one file can
                                // pass the 10485760-byte (10 MB) total before the error, and its
                                // bytes stay in dir.
                                long bytesWritten = copyLimited(zis, os, cap);
                                total += bytesWritten;
                                if (total > 10485760L) {
                                    throw new HeroConfigException("the pack is bigger than 10 MB");
                                }
                                os.close();
                            } catch (Throwable t) {
                                try {
                                    os.close();
                                } catch (Throwable t2) {
                                    t.addSuppressed(t2);
                                }
                                throw t;
                            }
                        }
                    }
                }
                zis.close();
            } catch (Throwable t) {
                try {
                    zis.close();
                } catch (Throwable t2) {
                    t.addSuppressed(t2);
                }
                throw t;
            }
        } catch (IOException e) {
            // Any IOException from the zip stream is reported as a not-a-zip HeroConfigException,
            // with e passed to LayoutHelpers.appendErrorMessage to build the message.
            throw new HeroConfigException(LayoutHelpers.appendErrorMessage(e, new StringBuilder("the file is not a zip: ")), e);
        }
        // A stream that yields no file entry at all is rejected as empty.
        if (files == 0) {
            throw new HeroConfigException("the file is empty");
        }
    }

    // ---- export --------------------------------------------------

    /**
     * Writes edition.json and the files it names into a zip at the given file.
     */
    public static void exportZip(Context context, Edition edition, File out) throws IOException {
        // try-with-resources closes the zip even when a copy fails; a partly written file at out
        // is left in place.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            ArrayList<String> entries = new ArrayList<>();
            // edition.json goes first, then the files the manifest names, as flat entries in the
            // layout unzipPack accepts; for a built-in edition the manifest is copied as stored in
            // the assets, without the GPU style that loadBuiltIn applies to gltool.
            entries.add("edition.json");
            entries.addAll(edition.assetPaths());
            for (String name : entries) {
                zip.putNextEntry(new ZipEntry(name));
                try (InputStream in = openFile(context, edition, name)) {
                    // Long.MAX_VALUE turns the size cap off, which is why copyLimited cannot throw
                    // HeroConfigException here.
                    copyLimited(in, zip, Long.MAX_VALUE);
                } catch (HeroConfigException e) {
                    // Writing into our own zip; unreachable.
                    throw new IOException(e.getMessage(), e);
                }
                zip.closeEntry();
            }
        }
    }
}
