// Library internals that were merged into WebViewMessageHandler.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import app.container.AppComponents;
import app.handlers.ActionHandler;
import app.paint.BaseAdapter2;
import app.paint.ChildBoundsCallback;
import app.paint.ItemLayoutParams;
import app.paint.LayoutHelper;
import app.paint.LibraryItemHolder;
import app.paint.PagerNextListener;

import app.tweak.TweakEngine;

import app.util4.FontResultListener;
import apk.signing.ApkSignatureHelper;
import accessibility.ItemInfo;
import accessibility.ItemProviderApi26;
import accessibility.ItemProviderBase;
import accessibility.LatencyParser;
import adsconfig.AdsConfig;
import adsutil.AdsLog;
import adsutil.BackgroundExecutors;
import coordinator.CoordinatorLayoutParams;
import coroutine.ContinuationRef;
import deeplink.DeepLinkCallback;
import fab.SizeSpec;
import flow.Collector;
import flow.SharedSource;
import flow.Source;
import icons.IconDrawable;
import pager.PagerController;
import requests.BackendStateWatcher;
import sheet.SheetDialog;
import sheet.SheetInsetsCallback;
import signals.SignalGenerator;
import signals.SignalResult;
import suspension.SuspendState;
import tasks.DelayedTask;
import tasks.OverlayController;
import viewsupport.ContentBuilder;
import viewsupport.InsetsHolder;
import viewsupport.InsetsImpl;
import viewsupport.InsetsListener;
import viewsupport.PanelHost;
import viewsupport.ParticleLayout;
import viewsupport.ViewUtils;
import webview.ShellResult;
import webview.WebProfile;
import wrapper.ObjectWrapper;

import android.os.Build;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import android.webkit.WebView;
import android.widget.ImageView;

import com.google.android.gms.internal.ads.Bb;
import com.google.android.gms.internal.ads.Fe;
import com.google.android.gms.internal.ads.Fr;
import com.google.android.gms.internal.ads.Ot;
import com.google.android.gms.internal.ads.PE;
import com.google.android.gms.internal.ads.Rw;
import com.google.android.gms.internal.ads.Sa;
import com.google.android.gms.internal.ads.cB;
import com.google.android.gms.internal.ads.dE;
import com.google.android.gms.internal.ads.gm;
import com.google.android.gms.internal.ads.lL;
import com.google.android.gms.internal.ads.pL;
import com.google.android.gms.internal.ads.ra;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.HashMap;

import java.util.Objects;
import java.util.WeakHashMap;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;

        ChildBoundsCallback,
        InsetsListener,
        Source,
        SizeSpec,
        ContentBuilder,
        LatencyParser,
        WebProfile,
        dE {

            case 22:
                // API 26 and above get the newer item provider. Both providers receive this
                // instance.
                if (Build.VERSION.SDK_INT >= 26) {
                    target = new ItemProviderApi26(this);
                } else {
                    target = new ItemProviderBase(this);
                }
                break;

    public WebViewMessageHandler(View view) {
        this.kind = 19;
        // API 30 and above use a PanelHost that also records the view. Older releases use a plain
        // holder.
        if (Build.VERSION.SDK_INT >= 30) {
            PanelHost host = new PanelHost(17, view);
            host.hostView = view;
            this.target = host;
        } else {
            this.target = new LibraryItemHolder(17, view);
        }
    }

    }
    public WebViewMessageHandler(HsdpDeepLinkServiceWrapper wrapper, DeepLinkCallback callback) {
        this.kind = 8;
        this.target = callback;

    }
    public static void loadSdk(Context context, BackendStateWatcher watcher, ActionHandler handler) {
        ra.a(context);
        // Only when both flags are set does loading move to a background executor and return at
        // once. Otherwise it runs on the calling thread.
        if ((Boolean) Sa.j.r()) {
            if ((Boolean) AdsConfig.instance.flags.get(ra.Mc)) {
                BackgroundExecutors.background.execute(new DelayedTask(6, context, watcher, handler));
                return;
            }
        }
        new Fe(0, context, watcher.payload).M(handler);
    }
    @Override
    public int getPaddingStart() {
        return ((ExtendedFloatingActionButton) target).I;

        Bb delegate = ((NativeAdView) target).k;
        // Does nothing if the delegate or the scale type is null. A RemoteException is logged, not
        // rethrown.
        if (delegate != null && scaleType != null) {
            try {
                delegate.O2(new ObjectWrapper(scaleType));
                return;
            } catch (RemoteException e) {
                AdsLog.error("Unable to call setMediaViewImageScaleType on delegate", e);
                return;
            }
        }
    }
    public void handleOverlayEvent(cB event) {
        OverlayController controller = (OverlayController) target;
        String sessionId = event.b;
        // A non-empty session id replaces the stored one unless the flag is set. An empty id never
        // clears it.
        if (!TextUtils.isEmpty(sessionId)) {
            if (!(Boolean) AdsConfig.instance.flags.get(ra.fd)) {
                controller.sessionId = sessionId;
            }
        }
        switch (event.a) {
            case 8152:
                controller.dispatchEvent("onLMDOverlayOpened", new HashMap());
                return;
            case 8153:
                controller.dispatchEvent("onLMDOverlayClicked", new HashMap());
                return;
            case 8155:
                controller.dispatchEvent("onLMDOverlayClose", new HashMap());
                return;
            case 8157:
                // Resets the session and marks the controller inactive without dispatching any
                // event.
                controller.sessionId = null;
                controller.sessionData = null;
                controller.active = false;
                return;
            case 8160:
            case 8161:
            case 8162:
                HashMap hashMap = new HashMap();
                // The raw code is sent as its decimal string, so 8161 becomes "8161". Codes not
                // listed are ignored.
                hashMap.put("error", String.valueOf(event.a));
                controller.dispatchEvent("onLMDOverlayFailedToOpen", hashMap);
                return;
            default:
                return;
        }
    }
    public ItemInfo getItemAt(int n) {

            case 4: {
                SheetDialog dialog = (SheetDialog) target;
                SheetInsetsCallback callback = dialog.insetsCallback;
                // Unregister the previous callback before adding the new one, so the behavior
                // never keeps a callback tied to older insets.
                if (callback != null) {
                    dialog.behavior.X.remove(callback);
                }
                dialog.insetsCallback = new SheetInsetsCallback(dialog.container, insets);
                dialog.insetsCallback.setWindow(dialog.getWindow());
                BottomSheetBehavior bottomSheetBehavior = dialog.behavior;
                SheetInsetsCallback current = dialog.insetsCallback;
                ArrayList arrayList = bottomSheetBehavior.X;
                // The contains check keeps duplicates out of the behavior's callback list.
                if (!arrayList.contains(current)) {
                    arrayList.add(current);
                }
                return insets;
            }
            default: {
                InsetsImpl impl = insets.impl;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout)target;
                // Equal insets do nothing, which avoids a relayout on every dispatch.
                if (!Objects.equals(coordinatorLayout.w, insets)) {
                    coordinatorLayout.w = insets;
                    boolean hasTopInset = insets.getTopInset() > 0;
                    coordinatorLayout.x = hasTopInset;
                    // Drawing is needed only to paint a top inset or a background. With neither,
                    // the layout skips drawing.
                    coordinatorLayout.setWillNotDraw(!hasTopInset && coordinatorLayout.getBackground() == null);
                    if (!impl.isConsumed()) {
                        int n = coordinatorLayout.getChildCount();
                        for (int i = 0; i < n; ++i) {
                            View child = coordinatorLayout.getChildAt(i);
                            WeakHashMap weakHashMap = ViewUtils.viewMap;
                            if (!child.getFitsSystemWindows() || ((CoordinatorLayoutParams)child.getLayoutParams()).behavior == null || !impl.isConsumed()) continue;
                            break;
                        }
                    }
                    coordinatorLayout.requestLayout();
                }
                return insets;
            }
        }

    @Override
    public boolean perform(View view) {
        ViewPager2 viewPager2 = (ViewPager2) view;
        PagerController controller = (PagerController) target;
        // Advances by exactly one page, and only while the pager's A field is true. The method
        // reports the action as handled either way.
        int n = viewPager2.getCurrentItem() + 1;
        ViewPager2 pager = (ViewPager2) controller.pager;
        if (pager.A) {
            pager.b(n);
        }
        return true;
    }
    @Override
    public Object collect(Collector collector, ContinuationRef continuation) {
        ((SharedSource) target).collect(collector, continuation);
        // Always reports suspension, so the caller's result arrives through the continuation.
        return SuspendState.COROUTINE_SUSPENDED;
    }
    @Override

    @Override

    @Override

    @Override
    public int getHeight() {
        return ((ExtendedFloatingActionButton) target).getMeasuredHeight();
    }
    @Override
    public int getParentStart() {
        return ((LayoutHelper) target).getPaddingTop();
    }
    @Override
    public int getPaddingEnd() {
        return ((ExtendedFloatingActionButton) target).J;
    }
    @Override

    @Override

    @Override

        WebMessageBoundaryInterface webMessageBoundaryInterface = (WebMessageBoundaryInterface) ApkSignatureHelper.createProxy(WebMessageBoundaryInterface.class, message);
        // Each incoming port is wrapped as a kind-23 holder around a port proxy.
        InvocationHandler[] portsInvocationHandlers = webMessageBoundaryInterface.getPorts();
        LibraryItemHolder[] portsArray = new LibraryItemHolder[portsInvocationHandlers.length];
        for (int i = 0; i < portsInvocationHandlers.length; i++) {
            InvocationHandler port = portsInvocationHandlers[i];
            LibraryItemHolder webMessagePort = new LibraryItemHolder(23);
            webMessagePort.target = (WebMessagePortBoundaryInterface) ApkSignatureHelper.createProxy(WebMessagePortBoundaryInterface.class, port);
            portsArray[i] = webMessagePort;
        }
        ShellResult webMessage;
        // Uses the typed payload when the feature is supported, and otherwise the legacy string
        // data. An unknown payload type leaves the message null, and it is dropped without error.
        if (FeatureSupport.messagePayload.isSupported()) {
            WebMessagePayloadBoundaryInterface payloadProxy = (WebMessagePayloadBoundaryInterface) ApkSignatureHelper.createProxy(WebMessagePayloadBoundaryInterface.class, webMessageBoundaryInterface.getMessagePayload());
            switch (payloadProxy.getType()) {
                case 0:
                    String data = payloadProxy.getAsString();
                    webMessage = new ShellResult(data);
                    break;
                case 1:
                    byte[] bytes = payloadProxy.getAsArrayBuffer();
                    webMessage = new ShellResult(bytes);
                    break;
                default:
                    webMessage = null;
                    break;
            }
        } else {
            String data = webMessageBoundaryInterface.getData();
            webMessage = new ShellResult(data);
        }
        if (webMessage != null) {
            JsReplyProxyBoundaryInterface jsReplyProxyBoundaryInterface = (JsReplyProxyBoundaryInterface) ApkSignatureHelper.createProxy(JsReplyProxyBoundaryInterface.class, jsProxy);
            JsReplyProxyPeer jsReplyProxyPeer = (JsReplyProxyPeer) jsReplyProxyBoundaryInterface.getOrCreatePeer(() -> new JsReplyProxyPeer(jsReplyProxyBoundaryInterface));
            TweakEngine engine = (TweakEngine) ((Ot) this.target).k;
            int messageType = webMessage.type;
            switch (messageType) {
                case 0:
                    String data = webMessage.data;
                    try {
                        // Expects {"method": name, "data": {...}}. A missing key, or data that is
                        // not an object, only gets logged.
                        JSONObject object = new JSONObject(data);
                        String method = object.getString("method");
                        JSONObject body = object.getJSONObject("data");
                        Rw rw = (Rw) engine.secondary;
                        rw.f(method, body);
                        return;
                    }
                    catch (JSONException jSONException) {
                        pL.q("Error parsing JS message", jSONException);
                        return;
                    }
                default:
                    // Any payload that is not a string reaches this branch and throws
                    // IllegalStateException.
                    throw new IllegalStateException("Wrong data accessor type detected. " + ((messageType != 0) ? ((messageType != 1) ? "Unknown" : "ArrayBuffer"): "String") + " expected, but got " + "String");
            }
        }

    @Override
    public View getChildAt(int n) {
        return ((LayoutHelper) target).getChildAt(n);
    }
    @Override

    }
    @Override
    public void t(Object object) {
        switch (kind) {
            case 25: {
                SignalResult result = (SignalResult) object;
                int flags = IconDrawable.flags;
                AdsLog.info("Initialized webview successfully for SDKCore.");
                // The event and the initialized mark happen only while this flag is on. Otherwise
                // success is just logged.
                if ((Boolean) AdsConfig.instance.flags.get(ra.lb)) {
                    Pair[] pairs = new Pair[5];
                    SignalGenerator generator = (SignalGenerator) target;
                    pairs[0] = new Pair("se", "query_g");
                    pairs[1] = new Pair("ad_format", "BANNER");
                    pairs[2] = new Pair("rtype", Integer.toString(6));
                    pairs[3] = new Pair("scar", "true");
                    // sgi_rn carries the current retry count, for example "2" after two retries.
                    pairs[4] = new Pair("sgi_rn", Integer.toString(generator.retryCount.get()));
                    FontResultListener.reportEvent(generator.eventSink, "sgs", pairs);
                    generator.initialized.set(true);
                }
                return;
            }
            default: {
                lL callback = (gm) target;
                SignalResult result = (SignalResult) object;
                // The result is delivered while holding the callback's monitor, so it is
                // serialized with other code synchronized on it.
                synchronized (callback) {
                    callback.P1(new Fr(21, result));
                }
            }
        }

    @Override

    }
    @Override
    public void z(Throwable th) {
        switch (kind) {
            case 25: {
                AppComponents.INSTANCE.requestQueue.reportError("SignalGeneratorImpl.initializeWebViewForSignalCollection", th);
                String message = th.getMessage();
                SignalGenerator generator = (SignalGenerator) target;
                Pair[] pairArr = new Pair[6];
                // th.getMessage() may be null and is passed on as the reason unchanged.
                pairArr[0] = new Pair("sgf_reason", message);
                pairArr[1] = new Pair("se", "query_g");
                pairArr[2] = new Pair("ad_format", "BANNER");
                pairArr[3] = new Pair("rtype", Integer.toString(6));
                pairArr[4] = new Pair("scar", "true");
                pairArr[5] = new Pair("sgi_rn", Integer.toString(generator.retryCount.get()));
                FontResultListener.reportEvent(generator.eventSink, "sgf", pairArr);
                int flags = IconDrawable.flags;
                AdsLog.error("Failed to initialize webview for loading SDKCore. ", th);
                AdsConfig config = AdsConfig.instance;
                // The counter advances only when the flag is on and initialization has not
                // succeeded.
                if ((Boolean) config.flags.get(ra.lb) && !generator.initialized.get()) {
                    // getAndIncrement compares the value before the increment. With a limit of 3,
                    // retries start at counts 0, 1 and 2, so there are at most three retries.
                    if (generator.retryCount.getAndIncrement() < ((Integer) config.flags.get(ra.mb)).intValue()) {
                        generator.retryInit();
                    }
                }
                return;
            }
            default: {
                lL callback = (gm) target;
                // Failures reach the callback under its monitor, just as results do.
                synchronized (callback) {
                    callback.P1(new PE(th.getMessage(), 7));
                }
            }
        }

