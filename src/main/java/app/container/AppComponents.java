/*
 * Builds one shared set of components and exposes them through the static INSTANCE. The
 * constructor creates each component eagerly in a fixed order. Most are plain constructor calls,
 * some with a numeric argument. Only scheduler depends on the device, chosen by Android API level.
 * A few components get fields set right after construction and before they are stored. Several
 * fields share a type but hold separate objects, such as the four Jc instances and the two Z2.e_2
 * caches.
 */
package app.container;

import J1.r_2;

import K1.E_2;
import K1.N_2;
import K1.O_2;
import K1.Q_2;
import K1.S_2;

import android.os.Build;

import com.google.android.gms.internal.ads.Aa;
import com.google.android.gms.internal.ads.Jc;
import com.google.android.gms.internal.ads.Of;
import com.google.android.gms.internal.ads.Pl;
import com.google.android.gms.internal.ads.Rf;
import com.google.android.gms.internal.ads.TE;
import com.google.android.gms.internal.ads.Xg;
import com.google.android.gms.internal.ads.Y8;
import com.google.android.gms.internal.ads.i7;
import com.google.android.gms.internal.ads.jg;
import com.google.android.gms.internal.ads.mg;
import com.google.android.gms.internal.ads.ny;

public final class AppComponents {

    /**
     * This field is set during class initialization, so the JVM runs this constructor once for it,
     * on whichever thread first uses the class.
     */
    public static final AppComponents INSTANCE = new AppComponents();

    public final b2.j              scheduler;
    public final Z2.e_2            cacheStore;
    public final i7                retryPolicy;
    public final N_2               clock;
    public final mg                eventBus;
    public final Xg                factory;
    public final K1.a_2            settings;
    public final ny                resolver;
    public final K1.m_2            metrics;
    public final Y8                session;
    public final i2.a_2            lifecycle;
    public final A0.j              timer;
    public final Jc                gate;
    public final E_2               store;
    public final com.google.android.gms.internal.ads.Rf                   registry;
    public final Pl                sink;
    public final S0.j              throttle;
    public final Jc                notifier;
    public final Z2.e_2            fallbackCache;
    public final A1.b_2            tracker;
    public final r_2               provider;
    public final Of                reporter;
    public final Jc                dispatcher;
    public final b2.j              executor;
    public final TE                loader;
    public final Jc                bufferPool;
    public final jg requestQueue;
    public final Aa                handler;

    /**
     * Every field is final, so each must be assigned exactly once in this constructor, whatever
     * order the assignments take.
     */
    public AppComponents() {
        this.executor   = new b2.j();
        this.cacheStore = new Z2.e_2();
        this.clock      = new N_2();
        // This Jc takes 25, while dispatcher, notifier and gate are separate Jc objects built with
        // 18, 9 and 20.
        this.bufferPool = new Jc(25);
        this.eventBus   = new mg();

        int api = Build.VERSION.SDK_INT;
        // The checks run from the highest level down: API 30 and up gets S_2, 28 to 29 gets Q_2,
        // 26 to 27 gets O_2, and anything older gets a plain b2.j. API 29, for example, fails the
        // first check and takes Q_2.
        this.scheduler = api >= 30 ? new S_2()
                : api >= 28 ? new Q_2()
                : api >= 26 ? new O_2()
                : new b2.j();

        this.retryPolicy  = new i7(1);
        this.requestQueue = new jg();

        // Fields a and b are set to false and 1.0f before the object is stored in settings.
        K1.a_2 initialSettings = new K1.a_2();
        initialSettings.a = false;
        initialSettings.b = 1.0f;
        this.settings        = initialSettings;
        this.session         = new Y8(0);
        // No new object is created here: the existing static i2.a_2.a is reused, so any other code
        // reading that static sees the same object.
        this.lifecycle       = i2.a_2.a;
        A0.j timer1 = new A0.j(1);
        // k is set to 0L on this A0.j before it is stored as timer.
        timer1.k = 0L;
        this.timer           = timer1;
        this.loader          = new TE(27);
        this.handler         = new Aa();
        this.metrics         = new K1.m_2();
        this.resolver        = new ny(11);
        this.dispatcher      = new Jc(18);
        this.reporter        = new Of(7);

        r_2 providerInstance = new r_2();
        // Five fields of the provider are set to null or false right after construction and before
        // it is stored.
        providerInstance.m = null; providerInstance.g = false; providerInstance.k = null; providerInstance.n = null; providerInstance.l = null;
        this.provider = providerInstance;

        this.tracker       = new A1.b_2();
        // This is a second Z2.e_2 and a different object from cacheStore, so the two do not share
        // state through identity.
        this.fallbackCache = new Z2.e_2();
        this.notifier      = new Jc(9);
        this.throttle      = new S0.j(12);
        this.sink          = new Pl(24);
        this.registry      = new Rf();
        this.store         = new E_2(0);
        this.factory       = new Xg();
        this.gate          = new Jc(20);
    }
}
