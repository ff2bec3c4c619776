// Library internals that were merged into TweakEngine.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import app.paint.ColorSpec;

import lang.Checks;

import adutil.IconDrawable;

import adlog.LayoutChangeListener;

import viewcompat.ViewUtils;
import viewcompat.PagerNextListener;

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

import app.emblem.support.ParticleLayout;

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

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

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

            case 4:
                this.primary = new SmallSet(0);
                this.secondary = new HashMap<>();
                return;

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable is rethrown as is. Declaring a
        // RuntimeException return lets callers write throw sneakyThrow(...), as c() does to pass
        // its errors through unchanged.
        throw (T) thrown;

}

