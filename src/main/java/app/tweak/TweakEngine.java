/*
 * Applies, reverts and journals per-package tweaks, and builds the profile that decides which
 * tweaks a package gets; the same class also serves unrelated callback, WebView, HTTP and
 * saved-state roles, chosen by kind. In the tweak role, applyTweaks or applyTweak first filters
 * each tweak by support, backend and permission. Any earlier record for that tweak is then
 * reverted through revertTweak, and applyTweakInternal reads the current state, journals it with
 * the boot count and applies. revertAllStale and revertMatching walk the journal in reverse
 * listing order. Profiles are a package's own row or the shared '*' default, merged by
 * buildEffectiveProfile. The tweak methods are synchronized on the instance, and journal writes
 * lock the journal object.
 */
package app.tweak;

import app.paint.ColorSpec;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import lang.Checks;

import adutil.IconDrawable;

import adlog.LayoutChangeListener;

import viewcompat.ViewUtils;
import viewcompat.PagerNextListener;

import webkit.WebViewMessageHandler;
import webkit.FeatureSupport;

import webkitcompat.WebViewUtils;

import webkitbridge.MessageListenerAdapter;

import rules.OverlayListener;

import androidx.lifecycle.k_2;

import com.google.android.gms.internal.ads.Ah;
import com.google.android.gms.internal.ads.Du;
import com.google.android.gms.internal.ads.Eq;
import com.google.android.gms.internal.ads.Fe;
import com.google.android.gms.internal.ads.Hd;
import com.google.android.gms.internal.ads.Hr;
import com.google.android.gms.internal.ads.MC;
import com.google.android.gms.internal.ads.Ot;
import com.google.android.gms.internal.ads.Pg;
import com.google.android.gms.internal.ads.Qn;
import com.google.android.gms.internal.ads.R4;
import com.google.android.gms.internal.ads.Rw;
import com.google.android.gms.internal.ads.S4_2;
import com.google.android.gms.internal.ads.SO;
import com.google.android.gms.internal.ads.TE;
import com.google.android.gms.internal.ads.U4_2;
import com.google.android.gms.internal.ads.V4_2;
import com.google.android.gms.internal.ads.W4_2;
import com.google.android.gms.internal.ads.Wk;
import com.google.android.gms.internal.ads.Xu;
import com.google.android.gms.internal.ads.Y4_2;
import com.google.android.gms.internal.ads.Y8;
import com.google.android.gms.internal.ads.Yl;
import com.google.android.gms.internal.ads.Z4_2;
import com.google.android.gms.internal.ads.a5_2;
import com.google.android.gms.internal.ads.b5_2;
import com.google.android.gms.internal.ads.dE;
import com.google.android.gms.internal.ads.dd;
import com.google.android.gms.internal.ads.dv;
import com.google.android.gms.internal.ads.e5_2;
import com.google.android.gms.internal.ads.eE;
import com.google.android.gms.internal.ads.fq;
import com.google.android.gms.internal.ads.gv;
import com.google.android.gms.internal.ads.h5_2;
import com.google.android.gms.internal.ads.i5_2;
import com.google.android.gms.internal.ads.jc;
import com.google.android.gms.internal.ads.l1_2;
import com.google.android.gms.internal.ads.lG;
import com.google.android.gms.internal.ads.lL;
import com.google.android.gms.internal.ads.lu;
import com.google.android.gms.internal.ads.m7;
import com.google.android.gms.internal.ads.nm;
import com.google.android.gms.internal.ads.ny;
import com.google.android.gms.internal.ads.og;
import com.google.android.gms.internal.ads.om;
import com.google.android.gms.internal.ads.p5_2;
import com.google.android.gms.internal.ads.pL;
import com.google.android.gms.internal.ads.pg;
import com.google.android.gms.internal.ads.qH;
import com.google.android.gms.internal.ads.rC;
import com.google.android.gms.internal.ads.rH;
import com.google.android.gms.internal.ads.rP;
import com.google.android.gms.internal.ads.rg;
import com.google.android.gms.internal.ads.sg;
import com.google.android.gms.internal.ads.tg;
import com.google.android.gms.internal.ads.xu;
import com.google.android.gms.internal.ads.yk;
import com.google.android.gms.internal.ads.zd;

import panel.DelayedTask;
import panel.PanelHost;

import inc.trilokia.cyvolio.core.db.CoreDatabase;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.gfxtool.core.tweak.impl.CompileTweak;

import app.layout.LayoutHelpers;
import app.util4.FontResultListener;
import app.support2.MultiTypeHelper;
import app.support2.ProfileLink;
import app.support2.ProfileRecord;
import app.key.ProfileWriter;
import app.emblem.support.ComponentHolder;
import app.emblem.support.ParticleLayout;
import app.cyvolio.settings.TaskHolder;
import adb.core.PrivilegeManager;
import adb.core.PrivilegeBackend;
import tasks.ActivityStateListener;
import tasks.CompletionCallback;
import tasks.CompletionListener;
import listeners.ListenerRegistry;
import callback.AsyncCallback;
import injectapi.ValueFactory;
import inject.ValueProvider;
import timing.ClockSource;
import work.SerialExecutor;
import work.TimeSource;
import work.WorkStore;
import menu.CharSpan;
import menu.MenuModel;
import collect.SimpleMap;
import collect.SmallSet;
import savedstate.ColorResolver;
import savedstate.RecreationProvider;
import savedstatecore.StateRegistry;
import jsengine.EngineException;
import compat.CompatHelpers;
import actionmode.CardClickListener2;
import mode.ModeHandle;
import mode.Particle;
import async.PendingResult;
import ads.LoadError;
import loader.RequestSpec;
import loaderopts.CallOptions;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.json.JSONObject;

// Multi-role holder: the kind field selects what primary and secondary hold.
// As the tweak engine, primary is the Context and secondary the revert journal
// (or the profile store for kind 27).
public class TweakEngine implements W4_2, sg, AsyncCallback, dE, om, qH, CompletionCallback, ValueFactory {

    /**
     * Set once by getInstance through double-checked locking; volatile so a thread that sees it
     * non-null also sees the fully constructed engine.
     */
    public static volatile TweakEngine INSTANCE;
    /**
     * Selects the role; every method casts primary and secondary to the types its role stores, so
     * a method called on an instance built for another kind can fail at its first cast.
     */
    public final int kind;
    public Object primary;
    public Object secondary;

    public TweakEngine(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    private final void ignoreFailure(Throwable error) {}

    /**
     * Lazily creates the shared tweak engine with kind 0, which takes the default branch of the
     * Context constructor: application context plus a new ProfileLink journal. Only the first
     * caller's context is used; once INSTANCE is set the argument is ignored. Storing the
     * application context keeps the singleton from holding an Activity.
     */
    public static TweakEngine getInstance(Context ctx) {
        if (INSTANCE == null) {
            synchronized (TweakEngine.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TweakEngine(ctx.getApplicationContext(), 0);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Walks blocks items with a counter e that resets to 0 each time it reaches blockLength,
     * counting one per completed run, then adds one more if e + 1 exceeds blockLength at the end.
     * Example with blockLength 2: for 5 items e goes 1, 2→0, 1, 2→0, 1, giving 2, and the final
     * check 1 + 1 > 2 fails, so the result is 2. With blockLength 1 the result equals blocks. The
     * e > blockLength branch is reachable only when blockLength is 0 or less, where every item
     * adds one and the end adds one more, so (3, 0) gives 4.
     */
    public static int countBlocks(int blocks, int blockLength) {
        int iblocks = 0;
        int e = 0;
        for (int i = 0; i < blocks; ++i) {
            ++e;
            if (e == blockLength) {
                ++iblocks;
                e = 0;
            } else if (e > blockLength) {
                e = 1;
                ++iblocks;
            }
        }
        if (e + 1 > blockLength) {
            ++iblocks;
        }
        return iblocks;
    }

    /**
     * Undoes one journal record and reports the outcome; the caller's builder collects the tweak's
     * output and any error line. An unknown tweak name returns a failed TweakSpec with a null
     * tweak and leaves the record in the journal.
     */
    public TweakSpec revertTweak(TweakRecord record, ComponentHolder builder) {
        ProfileLink store = (ProfileLink) this.secondary;
        String name = record.tweakName;
        BaseTweak tweak = TweakRegistry.findTweak(name);
        if (tweak == null) {
            return new TweakSpec(null, false, false, LayoutHelpers.concatStrings("Unknown tweak ", name));
        }
        try {
            // The record's stored params and snapshot are handed back to the tweak; the record is
            // removed only if revert returns normally.
            tweak.revert(builder, record.params, record.snapshot);
            store.remove(record);
            return new TweakSpec(tweak, true, false, null);
        } catch (Exception error) {
            Log.w("TweakEngine", "Revert of " + name + " failed", error);
            builder.appendLine(name + ": " + error.getMessage());
            // On failure the record stays, with failedReverts raised and the journal rewritten
            // under the journal's lock. A write error is only logged, so the raised count may
            // exist in memory without reaching storage.
            synchronized (store) {
                record.failedReverts++;
                try {
                    store.write();
                } catch (IOException e) {
                    Log.e("RevertJournal", "Journal could not be written", e);
                }
            }
            return new TweakSpec(tweak, false, false, error.getMessage());
        }
    }

    /**
     * Marks the k_2 class for automatic recreation. It is allowed only while the registry can
     * still save, creates the RecreationProvider on first use (it stays even if the next check
     * throws), and rejects the class when it has no no-argument constructor. The name goes into a
     * LinkedHashSet, so repeated calls add it once and keep first-insertion order.
     */
    public void registerSavedStateClass() {
        if (!((StateRegistry) this.primary).canSave) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
        RecreationProvider impl = (RecreationProvider) this.secondary;
        this.secondary = impl == null ? new RecreationProvider(this) : impl;
        try {
            k_2.class.getDeclaredConstructor();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class " + k_2.class.getSimpleName() + " must have default constructor in order to be automatically recreated", e);
        }
        RecreationProvider impl2 = (RecreationProvider) this.secondary;
        if (impl2 != null) {
            String name = k_2.class.getName();
            ((LinkedHashSet) impl2.classNames).add(name);
        }
    }

    /**
     * Writes a package's profile row and returns whether the package keeps its own profile. A
     * request for an own profile that hasOwnProfile refuses is logged and stored as a
     * default-following row, and the method then returns false. Example: with three other packages
     * already holding own profiles under the restriction, saving a fourth with useDefault false
     * stores use_global true and returns false.
     */
    public boolean saveProfile(String packageName, boolean useDefault, WebViewMessageHandler profileJson) {
        if (!useDefault && !hasOwnProfile(packageName)) {
            Log.i("ProfileRepository", packageName + " keeps following the default profile: Free has own profiles for 3 games");
            useDefault = true;
        }
        ProfileRecord rec = new ProfileRecord();
        rec.packageName = packageName;
        rec.useGlobal = useDefault;
        rec.json = ((JSONObject) profileJson.target).toString();
        // Milliseconds since the epoch at the moment of saving.
        rec.updatedAt = System.currentTimeMillis();
        MultiTypeHelper legacyHelper = (MultiTypeHelper) this.secondary;
        RoomDatabase db = (RoomDatabase) legacyHelper.database;
        // The insert runs inside a transaction. endTransaction sits in finally, so the transaction
        // is closed even when insert throws, and markSuccessful is reached only after insert
        // returns.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            ((ProfileWriter) legacyHelper.dao).insert(rec);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return !useDefault;
    }

    /**
     * Replaces the whole registration: both collections are cleared first, so rules from an
     * earlier call disappear. A null rule fails the not-null check, a rule already present is
     * skipped, an untagged rule goes only into the set, and a tagged rule is also indexed by its
     * tag.
     */
    public void registerRules(Set rules) {
        SmallSet registered = (SmallSet) this.primary;
        registered.clear();
        HashMap tagged = (HashMap) this.secondary;
        tagged.clear();
        for (OverlayListener rule : (Set<OverlayListener>) rules) {
            Checks.checkNotNull(rule, "rule");
            if (registered.contains(rule)) {
                continue;
            }
            String tag = rule.tag;
            if (tag == null) {
                registered.add(rule);
                continue;
            }
            // A second rule with the same tag throws, but rules accepted earlier in this call stay
            // registered, since nothing is rolled back.
            if (tagged.containsKey(tag)) {
                throw new IllegalArgumentException(LayoutHelpers.concatThreeStrings("Duplicated tag: ", tag,
                        ". Tag must be unique among all registered rules"));
            }
            tagged.put(tag, rule);
            registered.add(rule);
        }
    }

    /**
     * Builds a kind-5 request from primary and submits it through secondary's c. The listener
     * attached to the resulting task runs on that same executor and wraps the given listener
     * together with this engine.
     */
    public void loadAdAsync(Xu listener) {
        fq params = (fq) this.primary;
        m7 request = new m7(5, params);
        og executor = (og) this.secondary;
        PendingResult task = executor.c(request);
        ny mapper = new ny(25, this, listener);
        task.addListener(new eE(0, task, mapper), executor);
    }

    /**
     * Removes the WebView message listener registered under the name secondary's e() returns. When
     * the message-listener feature is missing, it throws the unsupported-feature exception before
     * touching the WebView provider.
     */
    public void removeMessageListener() {
        WebView webView = (WebView) this.primary;
        String str = ((Rw) this.secondary).e();
        int level = WebViewUtils.sdkLevel;
        if (!FeatureSupport.messageListener.isSupported()) {
            throw FeatureSupport.unsupported();
        }
        ((WebViewProviderBoundaryInterface) WebViewUtils.getProvider(webView).target).removeWebMessageListener(str);
    }

    /**
     * Reads primary's sparse boolean array; a key that was never set reads as false.
     */
    public boolean isEnabled(int i) {
        return ((rP) this.primary).a.get(i);
    }

    /**
     * Always returns a one-element set pairing the argument with pg.h; callbacksFor builds the
     * same pairing.
     */
    public Set listenersFor(yk yk) {
        og handler = pg.h;
        return Collections.singleton(new Yl(yk, handler));
    }

    public Set callbacksFor(yk yk) {
        og handler = pg.h;
        return Collections.singleton(new Yl(yk, handler));
    }

    /**
     * Logs a mediation load failure and forwards it to the callback held in primary three ways: as
     * details, as code plus message, and as the code alone. A RemoteException from any of these is
     * logged and stops the calls after it.
     */
    @Override
    public void W(LoadError error) {
        try {
            String canonicalName = ((Hd) this.secondary).g.getClass().getCanonicalName();
            int errorCode = error.code;
            String errorMessage = (String) error.message;
            String errorDomain = (String) error.domain;
            // Capacity is the sum of the four values' lengths and the fixed literals: 41
            // characters for the 'failed to load…' text, 17 for '. ErrorMessage = ' and 16 for '.
            // ErrorDomain = '. String.valueOf turns a null message or domain into 'null', which
            // append also writes, so the size matches exactly.
            int capacity = String.valueOf(canonicalName).length() + 41 + String.valueOf(errorCode).length() + 17
                    + String.valueOf(errorMessage).length() + 16 + String.valueOf(errorDomain).length();
            LayoutChangeListener.logInfo(new StringBuilder(capacity).append(canonicalName).append("failed to load mediation ad: ErrorCode = ")
                    .append(errorCode).append(". ErrorMessage = ").append(errorMessage).append(". ErrorDomain = ").append(errorDomain).toString());
            zd mediationAdLoadCallback = (zd) this.primary;
            mediationAdLoadCallback.F0(error.toDetails());
            mediationAdLoadCallback.U3(errorCode, errorMessage);
            mediationAdLoadCallback.l0(errorCode);
        } catch (RemoteException e) {
            LayoutChangeListener.logError("", e);
        }
    }

    /**
     * Kind 8 rejects the pending JavaScript engine request: it fails primary with an
     * EngineException and then calls x() on secondary. Any other kind installs the WebView message
     * listener and reports through the listener's b() when that is not possible.
     */
    @Override
    public void a_4() {
        switch (this.kind) {
            case 8: {
                IconDrawable.logDebug("callJs > getEngine: Promise rejected");
                EngineException failure = new EngineException("Unable to obtain a JavascriptEngine.");
                ((rg) this.primary).b(failure);
                ((dd) this.secondary).x();
                return;
            }
            default: {
                Rw listener = (Rw) this.secondary;
                try {
                    // A missing feature and a missing feature-check class at runtime both end in
                    // b(), with no listener added.
                    if (!CompatHelpers.isFeatureSupported("WEB_MESSAGE_LISTENER")) {
                        listener.b();
                        return;
                    }
                } catch (NoClassDefFoundError e) {
                    listener.b();
                    return;
                }
                try {
                    // Any listener under the same name is removed first, so a repeated call
                    // replaces the earlier registration.
                    removeMessageListener();
                    Ot handler = new Ot(3, this);
                    WebView webView = (WebView) this.primary;
                    String str = listener.e();
                    // The allowed-origin list holds the single rule '*'.
                    HashSet origins = new HashSet<>(Arrays.asList(new String[]{"*"}));
                    if (!FeatureSupport.messageListener.isSupported()) {
                        throw FeatureSupport.unsupported();
                    }
                    WebViewMessageHandler provider = WebViewUtils.getProvider(webView);
                    String[] allowedOrigins = (String[]) origins.toArray(new String[0]);
                    WebViewProviderBoundaryInterface boundary = (WebViewProviderBoundaryInterface) provider.target;
                    WebViewMessageHandler wrapped = new WebViewMessageHandler(0, handler);
                    boundary.addWebMessageListener(str, allowedOrigins, new MessageListenerAdapter(wrapped));
                } catch (Exception e) {
                    pL.q("Error adding WebView listener", e);
                    listener.b();
                }
                return;
            }
        }
    }

    /**
     * Chooses the path by input size: up to 64 bytes goes to primary's b, anything longer to
     * computeAesCmac on secondary. Example: a 64-byte input uses primary, a 65-byte one uses
     * secondary. Both paths receive the same keySize.
     */
    @Override
    public byte[] b(int keySize, byte[] data) throws GeneralSecurityException {
        if (data.length <= 64) {
            return ((rH) this.primary).b(keySize, data);
        }
        return ((MultiTypeHelper) this.secondary).computeAesCmac(keySize, data);
    }

    /**
     * Performs a request with conditional-cache headers and at most one retry. A 2xx response
     * returns its body, and a 304 returns the cached body with merged headers. 401 and 403 retry
     * once as 'auth', while other 4xx responses and other bad statuses with a body throw at once.
     * Socket timeouts and failed reads retry once, a missing response throws without retry, and a
     * malformed URL throws a RuntimeException. Every Throwable leaves through sneakyThrow
     * unchanged.
     */
    @Override
    public Z4_2 c(b5_2 request) {
        try {
            String requestUrl = request.l;
            ColorSpec retryPolicy = request.u;
            Comparator comparator = String.CASE_INSENSITIVE_ORDER;
            // Taken once, outside the retry loop, so the logged lifetime covers every attempt.
            long requestStart = SystemClock.elapsedRealtime();
            while (true) {
                l1_2 httpResponse = null;
                byte[] responseContents = null;
                IOException failure;
                try {
                    S4_2 entry = request.s;
                    Map headers;
                    // Without a cache entry no conditional headers are sent.
                    if (entry == null) {
                        headers = Collections.EMPTY_MAP;
                    } else {
                        HashMap headersMap = new HashMap<>();
                        String etag = entry.b;
                        if (etag != null) {
                            headersMap.put("If-None-Match", etag);
                        }
                        long lastModified = entry.d;
                        // A lastModified of 0 or less omits If-Modified-Since. The date uses the
                        // HTTP format in GMT with Locale.US, so day and month names stay English
                        // whatever the device locale.
                        if (lastModified > 0L) {
                            DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                            headersMap.put("If-Modified-Since", dateFormat.format(new Date(lastModified)));
                        }
                        headers = headersMap;
                    }
                    httpResponse = TE.m(request, headers);
                    int statusCode = httpResponse.a;
                    List responseHeaders = Collections.unmodifiableList((ArrayList) httpResponse.c);
                    // Not modified: the cached body is returned. Headers from the response win; a
                    // cached header is added only when the response lacks that name, compared
                    // case-insensitively through the TreeSet.
                    if (statusCode == 304) {
                        SystemClock.elapsedRealtime();
                        S4_2 cached = request.s;
                        // With no cache entry, the 304 is returned with a null body.
                        if (cached == null) {
                            return new Z4_2(304, null, true, responseHeaders);
                        }
                        TreeSet headerNames = new TreeSet<>(comparator);
                        if (!responseHeaders.isEmpty()) {
                            for (V4_2 header : (List<V4_2>) responseHeaders) {
                                headerNames.add(header.a);
                            }
                        }
                        ArrayList mergedList = new ArrayList<>(responseHeaders);
                        List cachedHeaders = cached.h;
                        if (cachedHeaders != null) {
                            if (!cachedHeaders.isEmpty()) {
                                for (V4_2 header : (List<V4_2>) cached.h) {
                                    if (!headerNames.contains(header.a)) {
                                        mergedList.add(header);
                                    }
                                }
                            }
                        } else if (!cached.g.isEmpty()) {
                            // When the entry has no header list, its map g supplies the fallback
                            // headers instead.
                            for (Object item : cached.g.entrySet()) {
                                Map.Entry cachedEntry = (Map.Entry) item;
                                if (!headerNames.contains(cachedEntry.getKey())) {
                                    String key = (String) cachedEntry.getKey();
                                    String value = (String) cachedEntry.getValue();
                                    mergedList.add(new V4_2(key, value));
                                }
                            }
                        }
                        return new Z4_2(304, cached.a, true, mergedList);
                    }
                    InputStream responseStream = (InputStream) httpResponse.d;
                    if (responseStream == null) {
                        // A response without a stream counts as an empty body rather than null, so
                        // the bad-status handling below still sees contents.
                        responseContents = new byte[0];
                    } else {
                        i5_2 pool = (i5_2) this.secondary;
                        p5_2 bytes = new p5_2(pool, httpResponse.b);
                        byte[] buffer = null;
                        byte[] content;
                        try {
                            // The 1024-byte buffer is borrowed from the pool in secondary. It is
                            // given back in finally, along with closing the stream and the output,
                            // even when reading fails.
                            buffer = pool.i(1024);
                            while (true) {
                                int read = responseStream.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                bytes.write(buffer, 0, read);
                            }
                            content = bytes.toByteArray();
                        } finally {
                            try {
                                responseStream.close();
                            } catch (IOException e) {
                                h5_2.a("Error occurred when closing InputStream");
                            }
                            pool.n(buffer);
                            bytes.close();
                        }
                        responseContents = content;
                    }
                    long requestLifetime = SystemClock.elapsedRealtime() - requestStart;
                    // Logs when the h5_2.a flag is set or the request has taken over 3000 ms; a
                    // 3200 ms lifetime is logged even with the flag off.
                    if (h5_2.a || requestLifetime > 3000L) {
                        Object[] logArgs = new Object[5];
                        logArgs[0] = request;
                        logArgs[1] = requestLifetime;
                        logArgs[2] = responseContents != null ? (Object) responseContents.length : "null";
                        logArgs[3] = statusCode;
                        logArgs[4] = retryPolicy.retryCount;
                        h5_2.b("HTTP response for request=<%s> [lifetime=%d], [size=%s], [rc=%d], [retryCount=%s]", logArgs);
                    }
                    // Non-2xx statuses become an IOException so they share the failure handling
                    // below. responseContents is already set at that point, and that is how the
                    // handling tells a bad status from a transport failure.
                    if (statusCode < 200 || statusCode > 299) {
                        throw new IOException();
                    }
                    SystemClock.elapsedRealtime();
                    return new Z4_2(statusCode, responseContents, false, responseHeaders);
                } catch (IOException e) {
                    failure = e;
                }
                e5_2 retryError;
                String errorType;
                // A socket timeout retries under the 'socket' label.
                if (failure instanceof SocketTimeoutException) {
                    retryError = new Y4_2();
                    errorType = "socket";
                } else {
                    if (failure instanceof MalformedURLException) {
                        throw new RuntimeException("Bad URL ".concat(String.valueOf(requestUrl)), failure);
                    }
                    // No response at all, such as a connection failure before any status arrived,
                    // throws at once without retry.
                    if (httpResponse == null) {
                        throw new a5_2(failure);
                    }
                    int statusCode = httpResponse.a;
                    Object[] logArgs = new Object[2];
                    logArgs[0] = statusCode;
                    logArgs[1] = requestUrl;
                    h5_2.c("Unexpected response code %d for %s", logArgs);
                    // A body means a complete response with a bad status; a null body means the
                    // read failed midway, which retries as 'network'.
                    if (responseContents != null) {
                        List responseHeaders = Collections.unmodifiableList((ArrayList) httpResponse.c);
                        SystemClock.elapsedRealtime();
                        if (responseHeaders != null) {
                            if (responseHeaders.isEmpty()) {
                                Map mergedHeaders = Collections.EMPTY_MAP;
                            } else {
                                TreeMap mergedHeaders = new TreeMap<>(comparator);
                                for (V4_2 header : (List<V4_2>) responseHeaders) {
                                    mergedHeaders.put(header.a, header.b);
                                }
                            }
                        }
                        if (responseHeaders != null) {
                            Collections.unmodifiableList(responseHeaders);
                        }
                        // Only 401 and 403 fall through to a retry. Other 4xx codes throw U4_2,
                        // and anything else, such as a 500, throws Y4_2, both without retry.
                        if (statusCode != 401 && statusCode != 403) {
                            if (statusCode >= 400 && statusCode <= 499) {
                                throw new U4_2();
                            }
                            throw new Y4_2();
                        }
                        retryError = new R4();
                        errorType = "auth";
                    } else {
                        retryError = new Y4_2();
                        errorType = "network";
                    }
                }
                // Only one retry is allowed; the timeout grows before it.
                int oldTimeoutMs = retryPolicy.timeoutMs;
                try {
                    int attempt = ++retryPolicy.retryCount;
                    // The timeout doubles before each retry decision, so 2500 ms becomes 5000 ms.
                    // The first failure takes retryCount from 0 to 1 and loops again. The second
                    // takes it to 2 and throws the stored error after the give-up is recorded with
                    // the old timeout.
                    retryPolicy.timeoutMs = (int) (float) oldTimeoutMs + oldTimeoutMs;
                    if (attempt > 1) {
                        throw retryError;
                    }
                } catch (e5_2 giveUp) {
                    request.a(errorType + "-timeout-giveup [timeout=" + oldTimeoutMs + "]");
                    throw giveUp;
                }
                // Records the retry on the request and loops to send again.
                request.a(errorType + "-retry [timeout=" + oldTimeoutMs + "]");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public lu d() {
        return (lu) this.secondary;
    }

    /**
     * Returns the params of this package's journal record for the tweak through copy(), or null
     * when the tweak has no record for that package.
     */
    public TweakParams findState(String packageName, String tweakKey) {
        TweakRecord pending = ((ProfileLink) this.secondary).find(tweakKey, packageName);
        if (pending == null) {
            return null;
        }
        return pending.params.copy();
    }

    /**
     * Applies or reverts every registered tweak for a package according to the profile. It
     * collects one TaskHolder entry per tweak it acts on, plus the trimmed combined output. tier 0
     * selects all tweaks; any other value selects only tweaks of that tier. A disabled tweak is
     * reverted only when it is tier 2 and has a record; other disabled tweaks are left alone and
     * add no entry.
     */
    public synchronized TaskHolder applyTweaks(String packageName, WebViewMessageHandler profileLocal, int tier, boolean rebootPending) {
        TaskHolder outcome = new TaskHolder(1);
        Context context = (Context) this.primary;
        ComponentHolder builder = new ComponentHolder(context, packageName);
        PrivilegeManager privilege = PrivilegeManager.getInstance(context);
        PrivilegeBackend backend = privilege.pickBackend();
        boolean hasBackend = backend != null;
        // A backend of rank 5 counts as connected without being probed.
        boolean direct = backend != null && backend.rank(context) == 5;
        boolean priv = privilege.isPrivileged();
        ArrayList tweaks = TweakRegistry.getAll();
        Iterator<BaseTweak> it = tweaks.iterator();
        String connectStatus = null;
        boolean connectChecked = false;
        boolean connected = false;
        while (it.hasNext()) {
            BaseTweak tweak = it.next();
            // Example: tier 2 skips every tweak whose getTier() is not 2, and the filter applies
            // to the revert branch as well.
            if (tier != 0 && tweak.getTier() != tier) {
                continue;
            }
            TweakRecord prior = ((ProfileLink) this.secondary).find(tweak.getKey(), packageName);
            if (!profileLocal.isEnabled(tweak.getKey())) {
                if (prior != null && tweak.getTier() == 2) {
                    ((ArrayList) outcome.primary).add(revertTweak(prior, builder));
                }
            } else if (!(tweak instanceof CompileTweak) || rebootPending) {
                // Reached for enabled tweaks; a CompileTweak gets here only when rebootPending is
                // true, and is otherwise skipped with no entry.
                if (!tweak.isSupported(context)) {
                    ((ArrayList) outcome.primary).add(new TweakSpec(tweak, false, true, "Not supported on this device"));
                    continue;
                }
                if (tweak.getRank() == 3) {
                    // The backend connection is probed once per run.
                    if (!connectChecked) {
                        if (hasBackend) {
                            if (!direct) {
                                try {
                                    // The probe runs the command 'true' through the backend. Any
                                    // exception marks the backend unconnected and keeps its
                                    // message for the report.
                                    privilege.exec("true");
                                    connected = true;
                                } catch (Exception connectError) {
                                    connectStatus = connectError.getMessage();
                                    connected = false;
                                }
                            } else {
                                connected = true;
                            }
                        } else {
                            connected = false;
                        }
                        connectChecked = true;
                    }
                    if (!connected) {
                        ArrayList tweakSpecs = (ArrayList) outcome.primary;
                        TweakSpec spec;
                        // connectChecked is always true here, so the choice rests on hasBackend: a
                        // backend whose probe failed reports 'Could not connect' with the probe's
                        // message, and no backend reports 'Needs a privileged backend'. The same
                        // probe result serves every later rank-3 tweak in this run.
                        if (connectChecked && hasBackend && !connected) {
                            spec = new TweakSpec(tweak, false, false, "Could not connect: " + connectStatus);
                        } else {
                            spec = new TweakSpec(tweak, false, true, "Needs a privileged backend");
                        }
                        tweakSpecs.add(spec);
                        continue;
                    }
                }
                // Rank 4 needs isPrivileged; a non-null permission intent means access has not
                // been granted yet.
                if (tweak.getRank() == 4 && !priv) {
                    ((ArrayList) outcome.primary).add(new TweakSpec(tweak, false, true, "Needs a privileged backend"));
                } else if (tweak.getPermissionIntent(context) != null) {
                    ((ArrayList) outcome.primary).add(new TweakSpec(tweak, false, true, "Access not granted"));
                } else {
                    TweakParams cfg = profileLocal.getTweakConfig(tweak);
                    if (prior != null) {
                        // An APPLIED record with equal params is reported as already applied and
                        // left alone. Any other record is reverted before the new apply, and a
                        // failed revert is reported instead of applying on top of it.
                        if ("APPLIED".equals(prior.state) && prior.params.sameContentAs(cfg)) {
                            ((ArrayList) outcome.primary).add(new TweakSpec(tweak, true, true, "Already applied"));
                            continue;
                        }
                        TweakSpec revert = revertTweak(prior, builder);
                        if (!revert.enabled) {
                            ((ArrayList) outcome.primary).add(revert);
                            continue;
                        }
                    }
                    ((ArrayList) outcome.primary).add(applyTweakInternal(tweak, packageName, cfg, builder));
                }
            }
        }
        ((StringBuilder) outcome.secondary).append(((StringBuilder) builder.holder).toString().trim());
        return outcome;
    }

    /**
     * Single-tweak form of the apply path. There is no tier or enabled check, rank 3 only needs a
     * backend to exist rather than a working probe, and null params fall back to the tweak's
     * defaults. All checks run before the journal lookup, so an unsupported or unpermitted tweak
     * never has its old record reverted.
     */
    public synchronized TweakSpec applyTweak(String packageName, BaseTweak tweak, TweakParams params) {
        Context context = (Context) this.primary;
        ComponentHolder builder = new ComponentHolder(context, packageName);
        if (!tweak.isSupported(context)) {
            return new TweakSpec(tweak, false, true, "Not supported on this device");
        }
        PrivilegeManager privilege = PrivilegeManager.getInstance(context);
        if ((tweak.getRank() == 3 && !privilege.hasBackend()) || (tweak.getRank() == 4 && !privilege.isPrivileged())) {
            return new TweakSpec(tweak, false, true, "Needs a privileged backend");
        }
        if (tweak.getPermissionIntent(context) != null) {
            return new TweakSpec(tweak, false, true, "Access not granted");
        }
        TweakRecord prior = ((ProfileLink) this.secondary).find(tweak.getKey(), packageName);
        if (params == null) {
            params = tweak.getDefaultParams();
        }
        if (prior != null) {
            if ("APPLIED".equals(prior.state) && prior.params.sameContentAs(params)) {
                return new TweakSpec(tweak, true, true, "Already applied");
            }
            TweakSpec revert = revertTweak(prior, builder);
            if (!revert.enabled) {
                return revert;
            }
        }
        return applyTweakInternal(tweak, packageName, params, builder);
    }

    /**
     * Builds a new SerialExecutor on every call, from ClockSource and ParticleLayout instances
     * built with 14, the work store supplied by primary's provider, the default TimeSource and the
     * provider held in secondary.
     */
    @Override
    public Object get() {
        ClockSource clock = new ClockSource(14);
        ParticleLayout uptimeClock = new ParticleLayout(14);
        Object store = ((ValueProvider) this.primary).get();
        ValueProvider provider = (ValueProvider) this.secondary;
        WorkStore workStore = (WorkStore) store;
        TimeSource source = TimeSource.DEFAULT;
        return new SerialExecutor(clock, uptimeClock, source, workStore, provider);
    }

    /**
     * Runs one apply with journaling. It reads the current state, records it with params and the
     * boot count before applying, then marks the record APPLIED and rewrites the journal.
     * Recording first means a failure during apply still leaves a record and the prior state to
     * undo with.
     */
    public TweakSpec applyTweakInternal(BaseTweak tweak, String packageName, TweakParams params, ComponentHolder builder) {
        TweakRecord saved = null;
        TweakParams previous = null;
        Exception error;
        try {
            previous = tweak.readState(builder);
            ProfileLink store = (ProfileLink) this.secondary;
            // boot_count from the global settings, 0 when absent; revertAllStale compares it to
            // tell records from an earlier boot.
            int boot = Settings.Global.getInt(((Context) this.primary).getContentResolver(), "boot_count", 0);
            saved = store.record(tweak, packageName, params, previous, boot);
            tweak.apply(builder, params);
            ProfileLink journal = (ProfileLink) this.secondary;
            // A journal write failure is only logged; the apply still counts as successful.
            synchronized (journal) {
                saved.state = "APPLIED";
                try {
                    journal.write();
                } catch (IOException e) {
                    Log.e("RevertJournal", "Journal could not be written", e);
                }
            }
            return new TweakSpec(tweak, true, false, null);
        } catch (Exception e) {
            error = e;
        }
        Log.w("TweakEngine", tweak.getKey().concat(" failed"), error);
        builder.appendLine(tweak.getKey() + ": " + error.getMessage());
        // saved is null when reading the state or recording failed, and then nothing was applied
        // that needs undoing. Otherwise the tweak is reverted to previous and its record dropped.
        // If that revert also fails, the record stays with failedReverts raised.
        if (saved != null) {
            try {
                tweak.revert(builder, params, previous);
                ((ProfileLink) this.secondary).remove(saved);
            } catch (Exception e) {
                ProfileLink journal = (ProfileLink) this.secondary;
                synchronized (journal) {
                    saved.failedReverts++;
                    try {
                        journal.write();
                    } catch (IOException e2) {
                        Log.e("RevertJournal", "Journal could not be written", e2);
                    }
                }
            }
        }
        return new TweakSpec(tweak, false, false, error.getMessage());
    }

    /**
     * Hands out a restored bundle at most once per key: the key is removed after reading, so a
     * second call returns null. Once the restored bundle is empty the registry drops it, and later
     * calls return null at once. Calling before the registry has restored throws.
     */
    public Bundle consumeRestoredState(String key) {
        StateRegistry registry = (StateRegistry) this.primary;
        if (!registry.restored) {
            throw new IllegalStateException("You can 'consumeRestoredStateForKey' only after the corresponding component has moved to the 'CREATED' state");
        }
        Bundle restored = (Bundle) registry.restoredState;
        if (restored == null) {
            return null;
        }
        Bundle bundle = restored.containsKey(key) ? CompatHelpers.readBundle(key, restored) : null;
        restored.remove(key);
        if (restored.isEmpty()) {
            registry.restoredState = null;
        }
        return bundle;
    }

    /**
     * Returns the package's own profile when it does not follow the default. Otherwise tier-2
     * tweaks take their settings from the package's own JSON and every other tweak from the
     * default profile. Only enabled tweaks are copied, so a tweak disabled in its source is
     * absent. Example: with no stored rows, the own profile is empty JSON and the default enables
     * only kill_bg, so the result enables kill_bg if it is a registered tweak of another tier.
     */
    public WebViewMessageHandler buildEffectiveProfile(String packageName) {
        ProfileRecord gp = loadProfile(packageName);
        WebViewMessageHandler own = WebViewMessageHandler.fromJson(gp.json);
        if (!gp.useGlobal) {
            return own;
        }
        WebViewMessageHandler def = loadDefaultProfile();
        WebViewMessageHandler effective = new WebViewMessageHandler(6);
        Iterator<BaseTweak> it = TweakRegistry.getAll().iterator();
        while (it.hasNext()) {
            BaseTweak tweak = it.next();
            WebViewMessageHandler source = tweak.getTier() == 2 ? own : def;
            if (source.isEnabled(tweak.getKey())) {
                effective.setEnabled(tweak.getKey(), true);
                effective.setParams(tweak.getKey(), source.getTweakConfig(tweak));
            }
        }
        return effective;
    }

    /**
     * A package with no row gets an unsaved record that follows the default and holds an empty
     * JSON object, so callers never receive null.
     */
    public ProfileRecord loadProfile(String packageName) {
        ProfileRecord rec = ((MultiTypeHelper) this.secondary).findProfile(packageName);
        if (rec == null) {
            rec = new ProfileRecord();
            rec.packageName = packageName;
            rec.useGlobal = true;
            rec.json = new JSONObject().toString();
        }
        return rec;
    }

    /**
     * Scans the registered providers under the registry lock and returns the one under the
     * SavedStateHandlesProvider key, or null; a null value stored under that key also yields null.
     */
    public ColorResolver findSavedStateHandlesProvider() {
        StateRegistry registry = (StateRegistry) this.primary;
        synchronized (registry.lock) {
            Iterator iterator = ((LinkedHashMap) registry.providers).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                ColorResolver provider = (ColorResolver) entry.getValue();
                if (Checks.areEqual(key, "androidx.lifecycle.internal.SavedStateHandlesProvider") && provider != null) {
                    return provider;
                }
            }
            return null;
        }
    }

    /**
     * The '*' row is the shared default. Without it, a fresh profile with only kill_bg enabled is
     * returned, and nothing is written.
     */
    public WebViewMessageHandler loadDefaultProfile() {
        ProfileRecord rec = ((MultiTypeHelper) this.secondary).findProfile("*");
        if (rec == null) {
            WebViewMessageHandler defaults = new WebViewMessageHandler(6);
            defaults.setEnabled("kill_bg", true);
            return defaults;
        }
        return WebViewMessageHandler.fromJson(rec.json);
    }

    /**
     * Clears only primary; secondary's array keeps its entries.
     */
    public void clearArray() {
        ((SparseIntArray) this.primary).clear();
    }

    /**
     * Decides whether a package may keep its own profile. The '*' default and unrestricted builds
     * always may. Otherwise it reads the packages already holding own profiles, excluding '*'. A
     * package already in that list keeps its right, and a new one is refused once three are
     * present. Example: with two own profiles a third package gets true; with three, a fourth gets
     * false.
     */
    public boolean hasOwnProfile(String packageName) {
        // Restricted builds allow own profiles for at most 3 packages.
        if (!"*".equals(packageName) && FontResultListener.isRestricted((Context) this.primary, "profiles")) {
            RoomDatabase db = (RoomDatabase) ((MultiTypeHelper) this.secondary).database;
            // The single parameter is bound to '*', so the default row is never counted.
            RoomSQLiteQuery q = RoomSQLiteQuery.acquire("SELECT package_name FROM profiles WHERE use_global = 0 AND package_name != ?", 1);
            q.bindString(1, "*");
            db.assertNotSuspendingTransaction();
            Cursor c = db.query(q);
            ArrayList arrayList;
            try {
                arrayList = new ArrayList<>(c.getCount());
                while (c.moveToNext()) {
                    arrayList.add(c.isNull(0) ? null : c.getString(0));
                }
            } finally {
                // Cursor and query object are released in finally, even when reading a row throws.
                c.close();
                q.release();
            }
            if (!arrayList.contains(packageName) && arrayList.size() >= 3) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ends the action mode: notifies the wrapped callback, cancels a pending popup show, fades the
     * mode view out, clears the active mode and refreshes insets and panel state.
     */
    public void onDestroyActionMode2(ModeHandle actionMode) {
        CardClickListener2 wrapper = (CardClickListener2) this.primary;
        ((ActionMode.Callback) wrapper.callback).onDestroyActionMode(wrapper.wrap(actionMode));
        PanelHost panel = (PanelHost) this.secondary;
        if (panel.actionModePopup != null) {
            panel.window.getDecorView().removeCallbacks(panel.showActionModePopup);
        }
        if (panel.actionModeView != null) {
            // A running fade is cancelled before a new one starts, so the new fade does not
            // compete with an earlier one; the new animator is kept in fadeAnimator for the next
            // call.
            PagerNextListener animator = panel.fadeAnimator;
            if (animator != null) {
                animator.cancel();
            }
            PagerNextListener inner = ViewUtils.animate(panel.actionModeView);
            inner.alpha(0.0F);
            panel.fadeAnimator = inner;
            inner.setListener(new DelayedTask(2, this));
        }
        // Cleared only after the callback and the fade are set up; insets and updateState then run
        // with no mode active.
        panel.actionMode = null;
        View view = panel.subDecor;
        WeakHashMap weakHashMap = ViewUtils.viewMap;
        view.requestApplyInsets();
        panel.updateState();
    }

    /**
     * Requests insets, then forwards to the wrapped callback with the wrapped mode and menu. Menu
     * wrappers are cached per framework Menu in the wrapper's map, so repeated prepares of the
     * same menu reuse one CharSpan.
     */
    public boolean onPrepareActionMode(ModeHandle actionMode, Menu menu) {
        View view = ((PanelHost) this.secondary).subDecor;
        WeakHashMap weakHashMap = ViewUtils.viewMap;
        view.requestApplyInsets();
        CardClickListener2 wrapper = (CardClickListener2) this.primary;
        ActionMode.Callback callback = (ActionMode.Callback) wrapper.callback;
        Particle wrapped = wrapper.wrap(actionMode);
        SimpleMap cache = (SimpleMap) wrapper.menus;
        Menu menuWrapper = (Menu) cache.get(menu);
        if (menuWrapper == null) {
            menuWrapper = new CharSpan((Context) wrapper.context, (MenuModel) menu);
            cache.put(menu, menuWrapper);
        }
        return callback.onPrepareActionMode(wrapped, menuWrapper);
    }

    /**
     * Success path by kind. Kind 10 forwards the value to primary's o. Kind 13 calls q0 on the
     * received object with the stored key and callback. Any other kind posts a task for the
     * tracker in primary onto the executor reached through secondary.
     */
    @Override
    public void t(Object obj) {
        switch (this.kind) {
            case 10:
                ((tg) this.primary).o(obj);
                return;
            case 13:
                ((Ah) obj).q0((String) this.primary, (jc) this.secondary);
                return;
            default: {
                lL executor = ((gv) ((Y8) this.secondary).o).c;
                dv tracker = (dv) this.primary;
                executor.P1(new Hr(5, tracker));
                return;
            }
        }
    }

    /**
     * Records of non-reversible tweaks from a different boot are dropped without being reverted;
     * then every record with scope 1 is reverted through revertMatching. revertMatching is also
     * synchronized on this instance, which works because Java monitors are reentrant.
     */
    public synchronized void revertAllStale() {
        ContentResolver contentResolver = ((Context) this.primary).getContentResolver();
        // A missing boot_count reads as 0, and records saved on such a device also carry 0, so
        // none of them look stale.
        int boot = Settings.Global.getInt(contentResolver, "boot_count", 0);
        ArrayList records = ((ProfileLink) this.secondary).getRecords();
        Iterator<TweakRecord> it = records.iterator();
        while (it.hasNext()) {
            TweakRecord record = it.next();
            BaseTweak tweak = TweakRegistry.findTweak(record.tweakName);
            // Drops records from an earlier boot for tweaks that are not reversible.
            if (tweak != null && !tweak.isReversible() && record.boot != boot) {
                ((ProfileLink) this.secondary).remove(record);
            }
        }
        revertMatching(1, null);
    }

    /**
     * Registers a provider under a unique key while holding the registry lock. A second
     * registration of the same key throws and leaves the first in place; a null provider fails
     * before the lock is taken.
     */
    public void registerSavedStateProvider(String key, ColorResolver provider) {
        Checks.checkNotNull(provider, "provider");
        StateRegistry parent = (StateRegistry) this.primary;
        synchronized (parent.lock) {
            if (((LinkedHashMap) parent.providers).containsKey(key)) {
                throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
            }
            ((LinkedHashMap) parent.providers).put(key, provider);
        }
    }

    /**
     * Kind 23 removes the listener in primary from secondary's b collection; other kinds remove
     * the listener in secondary from the registry's list under its lock.
     */
    @Override
    public void onComplete(ActivityStateListener task) {
        switch (this.kind) {
            case 23: {
                ((lG) this.secondary).b.remove((CompletionListener) this.primary);
                return;
            }
            default: {
                ListenerRegistry manager = (ListenerRegistry) this.primary;
                CompletionListener finishedTask = (CompletionListener) this.secondary;
                synchronized (manager.lock) {
                    manager.listeners.remove(finishedTask);
                    return;
                }
            }
        }
    }

    /**
     * Reverts journal records matching both filters: scope 0 matches every scope and a null
     * package matches every package. Records are handled in the reverse of the journal's listing,
     * so if the journal lists in apply order, the latest change is undone first. Each record gets
     * its own builder for its package, and its trimmed output plus a newline is appended. Failed
     * reverts are reported and stay in the journal.
     */
    public synchronized TaskHolder revertMatching(int scope, String onlyPackage) {
        TaskHolder outcome = new TaskHolder(1);
        ArrayList records = ((ProfileLink) this.secondary).getRecords();
        Collections.reverse(records);
        Iterator<TweakRecord> it = records.iterator();
        while (it.hasNext()) {
            TweakRecord record = it.next();
            if ((onlyPackage == null || onlyPackage.equals(record.packageName)) && (scope == 0 || record.scope == scope)) {
                ComponentHolder builder = new ComponentHolder((Context) this.primary, record.packageName);
                ((ArrayList) outcome.primary).add(revertTweak(record, builder));
                ((StringBuilder) outcome.secondary).append(((StringBuilder) builder.holder).toString().trim()).append('\n');
            }
        }
        return outcome;
    }

    /**
     * Shows the rewarded video on the adapter held in primary: sets the immersive flag through b,
     * then calls I(). Any Throwable from I() is wrapped, logged as a warning and rethrown as nm
     * carrying the original throwable as its cause.
     */
    @Override
    public void y(boolean immersive, Context activity, Wk listener) throws nm {
        try {
            Du mediationRewardedVideoAdAdapter = (Du) ((Eq) this.primary).b;
            mediationRewardedVideoAdAdapter.b(immersive);
            try {
                mediationRewardedVideoAdAdapter.a.I();
            } catch (Throwable e) {
                throw new xu(e);
            }
        } catch (xu e2) {
            int level = IconDrawable.logLevel;
            LayoutChangeListener.logWarning("Cannot show rewarded video.", e2);
            throw new nm(e2.getCause());
        }
    }

    /**
     * Failure path by kind: kind 10 calls a_4 on secondary, kind 13 ignores the failure, and any
     * other kind posts a task with the tracker and the throwable onto the executor.
     */
    @Override
    public void z(Throwable th) {
        switch (this.kind) {
            case 10:
                ((sg) this.secondary).a_4();
                return;
            case 13:
                break;
            default: {
                lL executor = ((gv) ((Y8) this.secondary).o).c;
                dv tracker = (dv) this.primary;
                executor.P1(new Fe(16, tracker, th));
                break;
            }
        }
    }

    /**
     * Same as the three-argument constructor; the second argument is not stored.
     */
    public TweakEngine(int kind, Object ignored, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Only sets kind; primary and secondary stay null until assigned.
     */
    public TweakEngine(int kind, boolean ignored) {
        this.kind = kind;
    }

    /**
     * Takes secondary before primary, the reverse of the other constructors.
     */
    public TweakEngine(Object secondary, Object primary, boolean ignored, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Kind 17, used by a_4's default branch and removeMessageListener; the null check runs before
     * anything is stored.
     */
    public TweakEngine(WebView webView, Rw listener) {
        this.kind = 17;
        if (webView == null) {
            throw new IllegalArgumentException("WebView is null");
        }
        this.primary = webView;
        this.secondary = listener;
    }

    /**
     * Kind 13: qn is only null-checked, not kept; key and callback are what t passes on.
     */
    public TweakEngine(Qn qn, String key, jc callback) {
        this.kind = 13;
        this.primary = key;
        this.secondary = callback;
        Objects.requireNonNull(qn);
    }

    /**
     * Kind 18 stores the value rC.n derives from occurredFields, and the fields map as given.
     */
    public TweakEngine(MC occurredFields, int[] fieldsMap) {
        this.kind = 18;
        this.primary = rC.n(occurredFields);
        this.secondary = fieldsMap;
    }

    /**
     * Kind 7 for c(): primary holds the HTTP stack and secondary a new pool that c() borrows read
     * buffers from and returns them to.
     */
    public TweakEngine(TE stack) {
        this.kind = 7;
        i5_2 pool = new i5_2(0, false);
        this.primary = stack;
        this.secondary = pool;
    }

    /**
     * Kind 21: for every key in the enabled array, whether its value is true or false, copies the
     * matching tweakTs entry into a new array in the same key order. A key missing from tweakTs
     * throws NullPointerException. Pg.U is called with each index and the size before the key is
     * read.
     */
    public TweakEngine(rP enabled, SparseArray tweakTs) {
        this.kind = 21;
        this.primary = enabled;
        SparseBooleanArray sparseBooleanArray = enabled.a;
        SparseArray sparseArray = new SparseArray<>(sparseBooleanArray.size());
        for (int i = 0; i < sparseBooleanArray.size(); i++) {
            Pg.U(i, sparseBooleanArray.size());
            int key = sparseBooleanArray.keyAt(i);
            SO tweakT = (SO) tweakTs.get(key);
            Objects.requireNonNull(tweakT);
            sparseArray.append(key, tweakT);
        }
        this.secondary = sparseArray;
    }

    /**
     * Kind 5: the name goes to secondary and the spec to primary; options is not stored.
     */
    public TweakEngine(String name, RequestSpec spec, CallOptions options) {
        this.kind = 5;
        this.secondary = name;
        this.primary = spec;
    }

    /**
     * Kind 2 for the saved-state methods, which read the registry from primary.
     */
    public TweakEngine(StateRegistry registry) {
        this.kind = 2;
        this.primary = registry;
    }

    /**
     * Kind 27 pairs the application context with the store from CoreDatabase's profileStore().
     * Every other kind, including getInstance's kind 0, pairs the given context with a new
     * ProfileLink revert journal.
     */
    public TweakEngine(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 27:
                this.primary = context.getApplicationContext();
                this.secondary = CoreDatabase.getInstance(context).profileDao();
                return;
            default:
                this.primary = context;
                this.secondary = new ProfileLink(context);
                return;
        }
    }

    /**
     * Kind 24 holding a view Animation in primary and no AnimatorSet.
     */
    public TweakEngine(Animation animation) {
        this.kind = 24;
        this.primary = animation;
        this.secondary = null;
    }

    /**
     * Kind 24 holding, in secondary, an AnimatorSet that plays the given animator, with a null
     * primary.
     */
    public TweakEngine(Animator animator) {
        this.kind = 24;
        this.primary = null;
        AnimatorSet set = new AnimatorSet();
        this.secondary = set;
        set.play(animator);
    }

    /**
     * Kind 4 gets the rule set and tag map that registerRules uses; any other kind gets two empty
     * SparseIntArrays.
     */
    public TweakEngine(int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                this.primary = new SmallSet(0);
                this.secondary = new HashMap<>();
                return;
            default:
                this.primary = new SparseIntArray();
                this.secondary = new SparseIntArray();
                return;
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable is rethrown as is. Declaring a
        // RuntimeException return lets callers write throw sneakyThrow(...), as c() does to pass
        // its errors through unchanged.
        throw (T) thrown;
    }
}
