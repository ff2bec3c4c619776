package app.util;

import adb.shell.PortResolveListener;
import adb.shell.ResolveNextTask;
import adb.shell.ServiceDiscoveryListener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.cyvolio.entry.ExtensionInfo;
import app.cyvolio.settings.PanelPrefs;
import app.session.FrameSample;
import app.session.Reading;
import app.session.SessionReport;
import app.update2.UpdateInfo;

import kotlin.jvm.internal.Intrinsics;


import androidx.emoji2.text.DefaultEmojiCompatConfig;

import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.core.util.Preconditions;

import androidx.core.provider.FontRequest;

import kotlin.io.CloseableKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.builders.ListBuilder;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import androidx.navigation.NavController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.android.gms.common.util.PlatformVersion;

import kotlin.jvm.internal.Reflection;

public abstract class AndroidUtils {
    /**
     * Cached instant-app answer, valid only for the application context stored in appContext; null
     * means not computed yet.
     */
    public static Boolean instantAppCache = null;
    /**
     * Application context the cached instant-app answer belongs to; isInstantApp2 compares against
     * it by reference.
     */
    public static Context appContext;

    /**
     * Measures how long a TCP connect to host:port takes, in milliseconds as a float, or returns
     * -1 on failure or timeout.
     */
    public static float pingMillis(int port, int timeoutMs, InetAddress host) {
        // The clock starts before the socket is created, so the result includes socket setup as
        // well as the handshake.
        final long startNs = System.nanoTime();
        try (final Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), timeoutMs);
            // Converts nanoseconds to milliseconds, e.g. 2,500,000 ns gives 2.5. An IOException
            // from connect, or from the automatic close, makes the method return -1 instead.
            return (System.nanoTime() - startNs) / 1_000_000f;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Returns null both when the key is absent and when it holds JSON null. Any other value is
     * stringified, so a number 5 yields "5".
     */
    public static final String optStringOrNull(final String key, final JSONObject jsonObject) {
        final Object value = jsonObject.opt(key);
        if (value != null && !value.equals(JSONObject.NULL)) {
            return value.toString();
        }
        return null;
    }

    /**
     * Parses the update JSON into UpdateInfo. latestVersion, latestVersionCode and url are
     * required, and a missing one throws JSONException; releaseNotes is optional.
     */
    public static UpdateInfo parseUpdateResponse(final String json) throws JSONException {
        Intrinsics.checkNotNullParameter(json, "json");
        final JSONObject jsonObject = new JSONObject(json);

        final Object releaseNotesObj = jsonObject.opt("releaseNotes");
        // An array of notes is joined with newlines, so ["a","b"] becomes "a\nb". A missing key
        // gives "", and any other value gives its toString().
        final String releaseNotes = releaseNotesObj instanceof JSONArray
                ? String.join("\n", java.util.stream.IntStream.range(0, ((JSONArray) releaseNotesObj).length())
                    .mapToObj(((JSONArray) releaseNotesObj)::optString).toArray(String[]::new))
                : (releaseNotesObj == null ? "" : releaseNotesObj.toString());

        final String latestVersion = jsonObject.getString("latestVersion");
        Intrinsics.checkNotNullExpressionValue(latestVersion, "getString(...)");
        // Goes through toString().trim(), so both a JSON number 42 and a string " 42 " are
        // accepted. A non-integer value throws NumberFormatException.
        final int latestVersionCode = Integer.parseInt(jsonObject
                .get("latestVersionCode").toString().trim());
        final String url = jsonObject.getString("url");
        Intrinsics.checkNotNullExpressionValue(url, "getString(...)");

        return new UpdateInfo(latestVersionCode, latestVersion, url, releaseNotes);
    }

    /**
     * Synchronized because it reads and writes the two static cache fields together. The answer is
     * computed once per application context and reused on later calls with that same context.
     */
    public static synchronized boolean isInstantApp2(final Context context) {
        final Context applicationContext = context.getApplicationContext();
        // Uses a reference comparison, so a different application context object forces the check
        // to run again.
        if (appContext != null && instantAppCache != null && appContext == applicationContext) {
            return instantAppCache;
        }

        // Cleared first so a stale answer is not left in place while the new one is computed.
        instantAppCache = null;
        // From Android O, PackageManager answers directly. Before O, the answer is whether the
        // named runtime class can be loaded through this context's class loader.
        if (PlatformVersion.isAtLeastO()) {
            instantAppCache = applicationContext.getPackageManager().isInstantApp();
        } else {
            try {
                context.getClassLoader()
                        .loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                instantAppCache = true;
            } catch (ClassNotFoundException e) {
                instantAppCache = false;
            }
        }

        appContext = applicationContext;
        return instantAppCache;
    }

    /**
     * Reads a cursor over SQLite foreign-key rows (id, seq, from, to) into Room
     * ForeignKeyWithSequence objects, sorted by their natural order. The cursor is neither
     * repositioned first nor closed; the caller owns it.
     */
    public static final List readForeignKeys(final Cursor cursor) {
        // getColumnIndex returns -1 for an absent column, so the cursor must carry all four
        // columns for the getters below to work.
        final int idColumnIndex = cursor.getColumnIndex("id");
        final int seqColumnIndex = cursor.getColumnIndex("seq");
        final int fromColumnIndex = cursor.getColumnIndex("from");
        final int toColumnIndex = cursor.getColumnIndex("to");

        final ListBuilder list = new ListBuilder(10);
        while (cursor.moveToNext()) {
            final int id = cursor.getInt(idColumnIndex);
            final int seq = cursor.getInt(seqColumnIndex);
            final String from = cursor.getString(fromColumnIndex);
            // The from and to names must be non-null; a null value fails this Kotlin check with an
            // exception.
            Intrinsics.checkNotNullExpressionValue(from, "cursor.getString(fromColumnIndex)");
            final String to = cursor.getString(toColumnIndex);
            Intrinsics.checkNotNullExpressionValue(to, "cursor.getString(toColumnIndex)");

            list.add(new TableInfo.ForeignKeyWithSequence(id, seq, from, to));
        }

        final List built = CollectionsKt.build(list);
        Intrinsics.checkNotNullParameter(built, "<this>");
        // A result of zero or one entry needs no sorting and is returned as a plain list copy.
        if (built.size() <= 1) {
            return CollectionsKt.toList(built);
        }
        // Copies into a Comparable[] so Arrays.sort can use the entries' own compareTo. The sorted
        // array is then wrapped as a list without another copy.
        final Object[] items = built.toArray(new Comparable[0]);
        final Comparable[] comparables = (Comparable[]) items;
        if (comparables.length > 1) {
            Arrays.sort(comparables);
        }
        return ArraysKt.asList(items);
    }

    public static final TableInfo.Index readIndexInfo(
            SupportSQLiteDatabase db,
            String originalIndexName,
            boolean unique) throws IOException {
        // The index name is placed inside backticks so names with special characters still form
        // valid SQL.
        final Cursor cursor = db.query("PRAGMA index_xinfo(`" + originalIndexName + "`)");
        final TableInfo.Index indexInfo;
        try {
            final int seqnoColumnIndex = cursor.getColumnIndex("seqno");
            final int cidColumnIndex = cursor.getColumnIndex("cid");
            final int nameColumnIndex = cursor.getColumnIndex("name");
            final int descColumnIndex = cursor.getColumnIndex("desc");
            if (seqnoColumnIndex == -1
                    || cidColumnIndex == -1
                    || nameColumnIndex == -1
                    || descColumnIndex == -1) {
                indexInfo = null;
            } else {
                final TreeMap<Integer, String> columnMap = new TreeMap<>();
                final TreeMap<Integer, String> descMap = new TreeMap<>();
                while (cursor.moveToNext()) {
                    // SQLite reports a negative cid for the rowid and for expression entries in
                    // index_xinfo; those rows are not named table columns and are skipped.
                    if (cursor.getInt(cidColumnIndex) < 0) {
                        continue;
                    }

                    final int seqno = cursor.getInt(seqnoColumnIndex);
                    final String columnName = cursor.getString(nameColumnIndex);
                    // A desc value above zero means descending. For rows (seqno 1, "b", desc 1)
                    // and (seqno 0, "a", desc 0), the result is columns [a, b] with orders [ASC,
                    // DESC].
                    final String order = cursor.getInt(descColumnIndex) <= 0 ? "ASC" : "DESC";

                    Intrinsics.checkNotNullExpressionValue(columnName, "columnName");
                    columnMap.put(seqno, columnName);
                    descMap.put(seqno, order);
                }

                // Both TreeMaps are keyed by seqno, so their values come out in index column order
                // whatever order the rows arrived in.
                final Collection<String> columnValues = columnMap.values();
                Intrinsics.checkNotNullExpressionValue(columnValues, "columnsMap.values");
                final List<String> columns = CollectionsKt.toList(columnValues);
                final Collection<String> orderValues = descMap.values();
                Intrinsics.checkNotNullExpressionValue(orderValues, "ordersMap.values");
                final List<String> orders = CollectionsKt.toList(orderValues);
                indexInfo = new TableInfo.Index(originalIndexName, unique, columns, orders);
            }
        } catch (Throwable e) {
            // On any failure, closeFinally closes the cursor and attaches a close failure to the
            // original throwable, which is then rethrown. On success, the cursor is closed just
            // below.
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(cursor, e);
            }
        }
        cursor.close();
        return indexInfo;
    }

    /**
     * Builds a Bundle from preference values described by a JSON array of {bk: bundle key, sk:
     * setting key, type: 0 string, 1 number, 2 boolean}. An empty or unparsable string returns
     * Bundle.EMPTY rather than a new bundle.
     */
    public static Bundle readPrefsBundle(final Context context, final String json) {
        JSONArray jsonArray = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                jsonArray = new JSONArray(json);
            } catch (JSONException ex) {
                int logLevel = Log.ERROR;
                Log.e("Ads", "JSON parsing error", ex);
            }
        }

        if (jsonArray == null) {
            return Bundle.EMPTY;
        }

        final Bundle bundle = new Bundle();
        for (int i = 0; i < jsonArray.length(); i++) {
            final JSONObject jsonObject = jsonArray.optJSONObject(i);

            final String bundleKey = jsonObject.optString("bk");
            final String settingKey = jsonObject.optString("sk");
            final int typeOrdinal = jsonObject.optInt("type", -1);

            int type = 0;
            int valueType;
            // Shifts the type up by one so that 0 can mean "unknown type". An entry with an
            // unknown type, an empty bk or an empty sk is skipped.
            switch (typeOrdinal) {
                case 0:
                    valueType = 1;
                    break;
                case 1:
                    valueType = 2;
                    break;
                case 2:
                    valueType = 3;
                    break;
                default:
                    valueType = 0;
                    break;
            }

            if (!(TextUtils.isEmpty(bundleKey) || TextUtils.isEmpty(settingKey) || valueType == 0)) {
                // "file/key" reads a named preferences file, "key" the default one.
                final List<String> segments = java.util.Arrays.asList(settingKey.split("/", -1));

                // The split keeps trailing empty segments, so "prefs/count" gives file "prefs" and
                // key "count", while a setting key with more than two segments reads nothing.
                final int argCount = segments.size();
                Object value = null;

                if (argCount <= 2) {
                    if (!segments.isEmpty()) {
                        SharedPreferences preferences;
                        String key;

                        if (argCount == 1) {
                            preferences = PreferenceManager.getDefaultSharedPreferences(context);
                            key = segments.get(0);
                        } else {
                            preferences = context
                                    .getSharedPreferences(segments.get(0), Context.MODE_PRIVATE);
                            key = segments.get(1);
                        }

                        // Undoes the shift from the switch above, so the type switch below sees 0
                        // for string, 1 for number and anything else for boolean.
                        type = valueType - 1;
                        // Reads through getAll() so a value of any stored type can be inspected. A
                        // missing key yields null, and the entry is skipped.
                        value = preferences.getAll().get(key);
                    }

                    if (value != null)
                        switch (type) {
                            case 0:
                                if (value instanceof String) {
                                    bundle.putString(bundleKey, (String) value);
                                }
                                break;
                            // A number keeps its stored width: Integer goes to putInt, Long to
                            // putLong, Float to putFloat. A stored type that does not match the
                            // declared type is left out.
                            case 1:
                                if (value instanceof Integer) {
                                    bundle.putInt(bundleKey, (Integer) value);
                                } else if (value instanceof Long) {
                                    bundle.putLong(bundleKey, (Long) value);
                                } else if (value instanceof Float) {
                                    bundle.putFloat(bundleKey, (Float) value);
                                }
                                break;
                            default:
                                if (value instanceof Boolean) {
                                    bundle.putBoolean(bundleKey, (Boolean) value);
                                }
                                break;
                        }
                }
            }
        }

        return bundle;
    }

    /**
     * True when both frequencies are positive and freqKHz is under 98% of maxKHz. With max
     * 2,000,000 the cut is 1,960,000: 1,950,000 counts as below it, 1,970,000 does not.
     */
    public static boolean isBelowThreshold(final int freqKHz, final int maxKHz) {
        return freqKHz > 0
                && maxKHz > 0
                && (float) freqKHz < (float) maxKHz * 0.98f;
    }

    /**
     * For each cluster index, scans every sample's frequency at that index and emits one Reading
     * when at least one sample ran below 98% of the cluster maximum. Readings come out in cluster
     * order.
     */
    public static ArrayList<Reading> buildFlexLines(final SessionReport report) {
        final ArrayList<Reading> lines = new ArrayList<>();
        for (int cIdx = 0; cIdx < report.clusters.size(); cIdx++) {
            final int maxKHz = report.clusters.get(cIdx).maxFreq;

            int throttledCount = 0;
            int validCount = 0;
            float firstRiskFps = -1f;
            int minThrottled = Integer.MAX_VALUE;

            for (final Object item : report.samples) {
                final FrameSample s = (FrameSample) item;
                // A sample with no value for this cluster, or a non-positive frequency, is
                // excluded from both counts.
                if (s.frameValues == null || cIdx >= s.frameValues.length) {
                    continue;
                }
                final int freq = s.frameValues[cIdx];
                if (freq <= 0) {
                    continue;
                }
                ++validCount;

                if (isBelowThreshold(freq, maxKHz)) {
                    ++throttledCount;
                    minThrottled = Math.min(minThrottled, freq);
                    // Keeps the fps of the first throttled sample in sample order; -1 means none
                    // has been found yet.
                    if (firstRiskFps < 0f) {
                        firstRiskFps = s.fps;
                    }
                }
            }

            if (throttledCount > 0) {
                // Set only when every valid sample was throttled and there were at least two. A
                // single throttled sample never sets it.
                final boolean savePrompt = throttledCount == validCount && validCount > 1;
                lines.add(new Reading(
                        (float) throttledCount * report.envIntervalS,
                        firstRiskFps,
                        cIdx,
                        maxKHz,
                        minThrottled,
                        savePrompt));
            }
        }

        return lines;
    }

    /**
     * Finds the adb TLS connect port. A positive stored port is returned at once; otherwise this
     * blocks for up to 12 seconds while NSD discovers and resolves services, and returns -1 if
     * none resolves in time.
     */
    public static int discoverAdbTlsPort(final Context host) throws InterruptedException {
        // A port given by the setting "servers"/"adb-tls-connect" is taken without a discovery.
        final int givenPort = host.getSharedPreferences("servers", Context.MODE_PRIVATE).getInt("adb-tls-connect", 0);
        if (givenPort > 0) return givenPort;
        final NsdManager nsd = (NsdManager) host.getSystemService(Context.NSD_SERVICE);
        if (nsd == null) {
            return -1;
        }

        // The listener objects share found, latch, the resolve queue, the discovered list and the
        // one-element resolving flag with this method. Counting down the latch ends the wait
        // early.
        final AtomicInteger found = new AtomicInteger(-1);
        final CountDownLatch latch = new CountDownLatch(1);
        final ArrayDeque<NsdServiceInfo> resolveQueue = new ArrayDeque<>();
        final ArrayList<NsdServiceInfo> discovered = new ArrayList<>();
        final boolean[] resolving = new boolean[1];
        // A one-element array so the resolve listener, created after ResolveNextTask, can still be
        // handed to it.
        final NsdManager.ResolveListener[] resolveListeners = new NsdManager.ResolveListener[1];
        final ResolveNextTask resolveNext = new ResolveNextTask(resolveQueue, resolving, latch, nsd, resolveListeners, 3);
        resolveListeners[0] = new PortResolveListener(resolveQueue, resolving, resolveNext, found, latch);
        final ServiceDiscoveryListener discoveryListener = new ServiceDiscoveryListener(
            resolveQueue, discovered, resolveNext);

        nsd.discoverServices(
                "_adb-tls-connect._tcp",
                NsdManager.PROTOCOL_DNS_SD,
                discoveryListener);

        try {
            // Uses elapsedRealtime so the 12 s budget is not affected by wall-clock changes.
            final long deadline = SystemClock.elapsedRealtime() + 12_000L;
            while (latch.getCount() > 0L) {
                final long remaining = deadline - SystemClock.elapsedRealtime();
                if (remaining <= 0L) {
                    break;
                }

                // Waits in slices of at most 1.5 s, so that discovered services can be resent for
                // resolution between slices.
                final long waitSlice = Math.min(remaining, 1_500L);
                if (latch.await(waitSlice, TimeUnit.MILLISECONDS)) {
                    break;
                }

                // Re-queue every discovered service that is not waiting to be resolved.
                synchronized (resolveQueue) {
                    final int size = discovered.size();
                    for (int i = 0; i < size; i++) {
                        final NsdServiceInfo info = discovered.get(i);
                        if (!resolveQueue.contains(info)) {
                            resolveQueue.add(info);
                        }
                    }
                }
                // Starts the next resolve by hand after requeuing, since the listeners may be idle
                // when the slice runs out.
                resolveNext.run();
            }
        } finally {
            try {
                // Discovery is stopped on every exit path, including interruption. The
                // IllegalArgumentException NsdManager throws for a listener it does not hold is
                // ignored.
                nsd.stopServiceDiscovery(discoveryListener);
            } catch (IllegalArgumentException ignored) {
            }
        }

        return found.get();
    }

    /**
     * Attaches exception to e as suppressed, skipping the case where both are the same object,
     * since Throwable rejects self-suppression.
     */
    public static void addSuppressed(final Throwable e, final Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(e, "<this>");
            Intrinsics.checkNotNullParameter(exception, "exception");
            if (e != exception) {
                final Integer apiLevel = Build.VERSION.SDK_INT;
                // Below API 19 the call is made by reflection instead of directly.
                if (apiLevel != null && apiLevel.intValue() < 19) {
                    final Method addSuppressedMethod = Throwable.class.getMethod("addSuppressed", Throwable.class);
                    if (addSuppressedMethod != null) {
                        addSuppressedMethod.invoke(e, exception);
                        return;
                    }
                } else {
                    e.addSuppressed(exception);
                }
            }
        } catch (Throwable undeclared) {
            // Any throwable from the checks or the reflective call propagates unchanged even
            // though this method declares no checked exceptions.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Returns the index of the cluster with the highest maxFreq, or -1 when there are no clusters.
     * Since >= is used, a tie goes to the later index: [1800, 2400, 2400] gives 2.
     */
    public static int indexOfBestItem(final SessionReport report) {
        int bestIdx = -1;
        for (int i = 0; i < report.clusters.size(); i++) {
            if (bestIdx < 0
                    || report.clusters.get(i).maxFreq
                            >= report.clusters.get(bestIdx).maxFreq) {
                bestIdx = i;
            }
        }
        return bestIdx;
    }

    /**
     * Finds an emoji font content provider and builds a FontRequestEmojiCompatConfig for it.
     * Returns null when none qualifies or its package cannot be found.
     */
    public static FontRequestEmojiCompatConfig createDefaultEmojiConfig(Context context) {
        DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper signatureReader;
        // From API 28 the signatures are read through the API 28 helper variant; below that,
        // through the base helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            signatureReader = new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28();
        } else {
            signatureReader = new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper();
        }

        PackageManager packageManager = context.getPackageManager();
        Preconditions.checkNotNull(packageManager, "Package manager required to locate emoji font provider");
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        // Asks the package manager for content providers that handle the emoji font action; the
        // first one that qualifies is used.
        List<ResolveInfo> list = packageManager.queryIntentContentProviders(intent, 0);
        ProviderInfo providerInfo = null;
        Iterator<ResolveInfo> iterator = list.iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            if (!hasNext) {
                break;
            }

            ResolveInfo resolveInfo = iterator.next();
            ProviderInfo foundProvider = resolveInfo.providerInfo;
            if (foundProvider != null) {
                ApplicationInfo appInfo = foundProvider.applicationInfo;
                if (appInfo != null) {
                    // Only a provider from a system app is trusted.
                    if ((appInfo.flags & 1) == 1) {
                        providerInfo = foundProvider;
                        break;
                    }
                }
            }
        }

        FontRequest fontRequest = null;
        if (providerInfo != null) {
            try {
                // The FontRequest takes the provider authority first and its package name second.
                // All signing certificates together form one certificate set.
                String packageName = providerInfo.authority;
                String providerPackage = providerInfo.packageName;
                Signature[] signatures = signatureReader.getSigningSignatures(packageManager, providerPackage);
                List<byte[]> signatureList = new ArrayList<>();
                int signatureCount = signatures.length;

                for (int i = 0; i < signatureCount; ++i) {
                    signatureList.add(signatures[i].toByteArray());
                }

                List<List<byte[]>> certs = Collections.singletonList(signatureList);
                fontRequest = new FontRequest(
                        packageName,
                        providerPackage,
                        "emojicompat-emoji-font",
                        certs
                );
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package is logged and leaves fontRequest null, so null is returned.
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            }
        }

        if (fontRequest != null) {
            return new FontRequestEmojiCompatConfig(context, fontRequest);
        } else {
            return null;
        }
    }

    /**
     * Throws NullPointerException naming the first null among the first nulls elements. With array
     * [a, null, c] and nulls 3 it reports "at index 1"; nulls must not exceed the array length.
     */
    public static void requireNonNullElements(final Object[] array, final int nulls) {
        for (int i = 0; i < nulls; i++) {
            if (array[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
    }

    /**
     * Turns a null result from Navigation into an IllegalStateException that names the view.
     */
    public static final NavController findNavController(final View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        final NavController navController = androidx.navigation.Navigation.findNavController(view);
        if (navController == null) {
            throw new IllegalStateException("View " + view + " does not have a NavController set");
        }
        return navController;
    }

    public static String getTriggerName(final String tableName, final String triggerType) {
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        Intrinsics.checkNotNullParameter(triggerType, "triggerType");
        // Returns a quoted SQL identifier, e.g. ("user", "INSERT") gives
        // `room_table_modification_trigger_user_INSERT` with backticks.
        return "`room_table_modification_trigger_" + tableName + "_" + triggerType + "`";
    }

    // Writes the field header with a 0xffff marker and a length placeholder; returns the payload start.
    public static int beginWriteHeader(final Parcel parcel, final int field) {
        // OR with -65536 sets the top 16 bits, so only the low 16 bits of field identify it. The
        // second int is the length slot, and the returned position is where the payload starts.
        parcel.writeInt(field | -65536);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    // Fills in the length placeholder written by beginWriteHeader.
    public static void endWriteHeader(final Parcel parcel, final int offset) {
        final int end = parcel.dataPosition();
        // The length slot is the 4 bytes just before offset. If the header starts at 100, the slot
        // is at 104 and the payload at 108; a 20-byte payload ends at 128, so 20 is written at 104
        // and writing resumes at 128.
        parcel.setDataPosition(offset - 4);
        parcel.writeInt(end - offset);
        parcel.setDataPosition(end);
    }

    /**
     * Below Android O, log tags are cut to 23 characters. The 9-character prefix leaves room for
     * 14 characters of module name there; from O the full tag is kept.
     */
    public static String makeLogTag(final String str) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            String tag = "TRuntime." + str;
            return tag.length() > 23 ? tag.substring(0, 23) : tag;
        } else {
            return "TRuntime." + str;
        }
    }

    public static void logDebugFormatted(final String module, final String format, final Object formatArg) {
        final String tag = makeLogTag(module);
        // The message is formatted only when DEBUG logging is enabled for the tag, so disabled
        // logging skips String.format.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, formatArg));
        }
    }

    public static void logError(final String module, final String text, final Exception e) {
        final String tag = makeLogTag(module);
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, text, e);
        }
    }

    public static void writeCombinedInts(final Parcel parcel,
                                         final int field1,
                                         final int field2) {
        // Packs field1 into the low 16 bits and field2 into the high bits: (3, 8) gives 3 |
        // 0x80000 = 524291. field1 must fit in 16 bits or it overlaps field2.
        parcel.writeInt(field1 | field2 << 16);
    }

    /**
     * Retries the compare-and-set while the field still holds oldValue, compared by reference.
     * Returns true on success, or false once another value is seen.
     */
    public static boolean casLoop(final AtomicReferenceFieldUpdater updater,
                                  final Object instance,
                                  final Object oldValue,
                                  final Object newValue) {
        do {
            if (updater.compareAndSet(instance, oldValue, newValue)) {
                return true;
            }
        } while (updater.get(instance) == oldValue || updater.get(instance) == oldValue);

        return false;
    }

    /**
     * Returns nonzero only for the "ext_color" extension, when the system lists neither color mode
     * 1 nor 2 and root has not been granted. Otherwise returns 0.
     */
    public static int resolveColorSetting(final Context context, final ExtensionInfo info) {
        if ("ext_color".equals(info.key)) {
            try {
                final Resources res = Resources.getSystem();
                // getIdentifier returns 0 when the platform has no such array, and then the mode
                // scan is skipped.
                final int arrResId = res.getIdentifier("config_availableColorModes", "array", "android");
                if (arrResId != 0) {
                    final int[] colorModes = res.getIntArray(arrResId);
                    for (int mode : colorModes) {
                        if (mode == 1 || mode == 2) {
                            return 0;
                        }
                    }
                }
            } catch (Resources.NotFoundException ignored) {
            }

            // Reads the root flag through PanelPrefs; a missing value counts as not granted.
            final boolean rootAvailable = new PanelPrefs(context).prefs
                    .getBoolean("root_granted", false);
            if (!rootAvailable) {
                return 2132019051;
            }
        }
        return 0;
    }

    /**
     * From API 29 suppressLayout is called directly. On older versions one call is attempted, and
     * a NoSuchMethodError clears useApi29 so later calls do nothing.
     */
    public static void setSuppressLayoutCompat(final ViewGroup viewGroup, final boolean suppress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            viewGroup.suppressLayout(suppress);
        } else if (useApi29) {
            try {
                viewGroup.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                useApi29 = false;
            }
        }
    }

    public static void writeBinderField(final Parcel parcel, final int field,
                                        final IBinder binder) {
        // A null binder writes nothing, not even the field header.
        if (binder == null) {
            return;
        }
        final int start = beginWriteHeader(parcel, field);
        parcel.writeStrongBinder(binder);
        endWriteHeader(parcel, start);
    }

    public static void writeParcelableField(final Parcel parcel,
                                            final int field,
                                            final Parcelable item,
                                            final int parcelableFlags) {
        // A null item writes nothing, so the field is absent from the parcel.
        if (item == null) {
            return;
        }
        final int start = beginWriteHeader(parcel, field);
        item.writeToParcel(parcel, parcelableFlags);
        endWriteHeader(parcel, start);
    }

    public static void writeParcelableArrayField(final Parcel parcel, final int field,
                                                 final Parcelable[] items, final int parcelableFlags) {
        if (items == null) {
            return;
        }

        final int start = beginWriteHeader(parcel, field);
        final int length = items.length;
        // Writes the element count, then for each element either 0 for null or that element's byte
        // size followed by its data.
        parcel.writeInt(length);
        for (final Parcelable item : items) {
            if (item == null) {
                parcel.writeInt(0);
            } else {
                final int positionBeforeSizePlaceholder = parcel.dataPosition();
                // 1 is a placeholder that is overwritten with the item's byte size once its data
                // has been written.
                parcel.writeInt(1);
                final int positionBeforeItem = parcel.dataPosition();
                item.writeToParcel(parcel, parcelableFlags);
                final int positionAfterItem = parcel.dataPosition();
                parcel.setDataPosition(positionBeforeSizePlaceholder);
                parcel.writeInt(positionAfterItem - positionBeforeItem);
                parcel.setDataPosition(positionAfterItem);
            }
        }
        endWriteHeader(parcel, start);
    }

    /**
     * Uses the same per-element layout as the array writer, but always writes each item with flags
     * 0.
     */
    public static void writeParcelableListField(final Parcel parcel, final int field,
                                                final List<? extends Parcelable> items) {
        if (items == null) {
            return;
        }

        final int start = beginWriteHeader(parcel, field);
        final int length = items.size();
        parcel.writeInt(length);
        for (int i = 0; i < length; i++) {
            final Parcelable item = items.get(i);
            if (item == null) {
                parcel.writeInt(0);
            } else {
                final int positionBeforeSizePlaceholder = parcel.dataPosition();
                parcel.writeInt(1);
                final int positionBeforeItem = parcel.dataPosition();
                item.writeToParcel(parcel, 0);
                final int positionAfterItem = parcel.dataPosition();
                parcel.setDataPosition(positionBeforeSizePlaceholder);
                parcel.writeInt(positionAfterItem - positionBeforeItem);
                parcel.setDataPosition(positionAfterItem);
            }
        }
        endWriteHeader(parcel, start);
    }

    public static void writeBundleField(final Parcel parcel, final int field,
                                        final Bundle value) {
        // A null Bundle writes nothing, so the field is absent.
        if (value == null) {
            return;
        }
        final int start = beginWriteHeader(parcel, field);
        parcel.writeBundle(value);
        endWriteHeader(parcel, start);
    }

    public static void writeByteArrayField(final Parcel parcel, final int field,
                                           final byte[] value) {
        // A null array writes nothing, so the field is absent.
        if (value == null) {
            return;
        }
        final int start = beginWriteHeader(parcel, field);
        parcel.writeByteArray(value);
        endWriteHeader(parcel, start);
    }

    public static void writeStringField(final Parcel parcel, final int field,
                                        final String value) {
        // A null string writes nothing, so the field is absent.
        if (value == null) {
            return;
        }
        final int start = beginWriteHeader(parcel, field);
        parcel.writeString(value);
        endWriteHeader(parcel, start);
    }

    public static void writeStringArrayField(final Parcel parcel, final int field,
                                             final String[] value) {
        // A null array writes nothing, so the field is absent.
        if (value == null) {
            return;
        }

        final int start = beginWriteHeader(parcel, field);
        parcel.writeStringArray(value);
        endWriteHeader(parcel, start);
    }

    public static void writeStringListField(final Parcel parcel, final int field,
                                            final List<String> value) {
        // A null list writes nothing, so the field is absent.
        if (value == null) {
            return;
        }

        final int start = beginWriteHeader(parcel, field);
        parcel.writeStringList(value);
        endWriteHeader(parcel, start);
    }

    /**
     * Cleared for good by setSuppressLayoutCompat after suppressLayout is found missing below API
     * 29.
     */
    public static boolean useApi29 = true;

    /**
     * Writes a presence flag, 1 followed by the object's data with flags 0, or 0 alone for null.
     */
    public static void writeParcelable(final Parcel parcel,
                                       final Parcelable parcelable) {
        if (parcelable == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, 0);
        }
    }

    /**
     * Kind code fixed at construction. Kind 9 switches hashCode and toString to the class simple
     * name.
     */
    public final int kind;

    public AndroidUtils(int kind) {
        this.kind = kind;
    }

    public void onReset() {
    }

    public boolean onKeyEvent(final KeyEvent event) {
        return false;
    }

    public void onViewHidden(final View view, final int position) {
    }

    public boolean isDraggable() {
        return false;
    }

    public boolean isActive() {
        return false;
    }

    @Override
    public int hashCode() {
        switch (kind) {
            case 9:
                // Derived from the simple class name, so all kind 9 instances of one class share a
                // hash code.
                return toString().hashCode();
            default:
                return super.hashCode();
        }
    }

    public int getScrollRange(View view) {
        return 0;
    }

    public int getPosition() {
        return 0;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 9: {
                // Uses the Kotlin class's simple name, which must be non-null or the check below
                // throws.
                final String name = Reflection.getOrCreateKotlinClass(getClass()).getSimpleName();
                Intrinsics.checkNotNull(name);
                return name;
            }
            default:
                return super.toString();
        }
    }

    public boolean hasOverlay() {
        return false;
    }

    public abstract boolean onKeyDown(final int keyCode, final KeyEvent event);

    public abstract void onStateChanged(final int state);

    public abstract void onViewPositionChanged(final View changedView, final int left,
                                               final int top);

    public abstract void onViewReleased(final View releasedChild, final float xvel,
                                        final float yvel);

    public abstract void setInteractive(final boolean value);

    public abstract void setVisibleFlag(final boolean value);

    public abstract void setMode(final int value);

    public abstract void setIcon(final Drawable icon);

    public abstract void setActive(final boolean value);

    public abstract void setTitleText(final String text);

    public abstract void setSubtitleRes(final int value);

    public abstract void setTitle(final CharSequence text);

    public abstract void setSubtitle(final CharSequence subtitle);

    public abstract boolean tryCaptureView(final View child, final int pointerId);

    public abstract int clampHorizontal(final View child, final int left);

    public abstract int clampVertical(final View child, final int top);

    public abstract boolean isDragging();

    public abstract void setEditable(boolean value);

    public abstract int getState();

    public abstract Context getHostContext();

    public abstract void onDismiss();

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of type erasure the cast does not check anything at run time, so the original
        // throwable is thrown as-is. The RuntimeException return type lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
