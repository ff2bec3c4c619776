// Library internals merged into TaskHolder; nothing in the program calls them; left out of the build.
package app.cyvolio.settings;

import app.room.PagerPrevListener;
import app.room.LatencyParser;
import app.jvm.Checks;
import app.jvm.ClassHandle;
import app.jvm.ClassLookup;
import app.container.AppComponents;
import app.adclient.AdErrorParcel;
import app.adclient.FlagRegistry;
import app.adutil.IconDrawable;
import app.adutil.FontPair;
import app.adutil.AdUtilities;
import app.adutil.AdbStateTask;
import app.adutil.BaseSetupActivity;
import app.adlog.Particle;
import app.adlog.LayoutChangeListener;
import app.adlog.NoUpdate;
import app.render.ParticleRenderer;
import app.layout.LayoutHelpers;
import app.aderror.AdErrorInfo;
import app.support2.MultiTypeHelper;
import app.key.StatementAdapter;
import app.viewmodel.ModelProvider;
import app.extras.EmptyExtras;
import app.loader.LoaderModel;
import app.tasks.ActivityStateListener;
import app.tasks.ParticleLayout;
import app.tasks.TaskListener;
import app.tasks.TaskObserver;
import app.connection.ConnectionListener;
import app.registry.ListenerRegistry;
import app.wrap.ObjectWrapper;
import app.emoji.EmojiEditables;
import app.emoji.EmojiWatcher;
import android.database.Cursor;
import android.os.BaseBundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.widget.EditText;
import androidx.lifecycle.ViewModelStore;
import androidx.work.impl.WorkDatabase_Impl;
import com.google.android.gms.internal.ads.Ah;
import com.google.android.gms.internal.ads.Au;
import com.google.android.gms.internal.ads.C4;
import com.google.android.gms.internal.ads.Dc;
import com.google.android.gms.internal.ads.Ds;
import com.google.android.gms.internal.ads.Du;
import com.google.android.gms.internal.ads.Eq;
import com.google.android.gms.internal.ads.Hd;
import com.google.android.gms.internal.ads.IQ;
import com.google.android.gms.internal.ads.Ir;
import com.google.android.gms.internal.ads.J0_2;
import com.google.android.gms.internal.ads.Kt;
import com.google.android.gms.internal.ads.MC;
import com.google.android.gms.internal.ads.Mv;
import com.google.android.gms.internal.ads.N0_2;
import com.google.android.gms.internal.ads.P0_2;
import com.google.android.gms.internal.ads.Ue;
import com.google.android.gms.internal.ads.Wk;
import com.google.android.gms.internal.ads.Xe;
import com.google.android.gms.internal.ads.Zd;
import com.google.android.gms.internal.ads.b9;
import com.google.android.gms.internal.ads.bv;
import com.google.android.gms.internal.ads.cx;
import com.google.android.gms.internal.ads.dE;
import com.google.android.gms.internal.ads.jG;
import com.google.android.gms.internal.ads.jc;
import com.google.android.gms.internal.ads.kG;
import com.google.android.gms.internal.ads.lj;
import com.google.android.gms.internal.ads.lu;
import com.google.android.gms.internal.ads.nm;
import com.google.android.gms.internal.ads.ol;
import com.google.android.gms.internal.ads.om;
import com.google.android.gms.internal.ads.pL;
import com.google.android.gms.internal.ads.rC;
import com.google.android.gms.internal.ads.ra;
import com.google.android.gms.internal.ads.rg;
import com.google.android.gms.internal.ads.sJ;
import com.google.android.gms.internal.ads.tn;
import com.google.android.gms.internal.ads.uJ;
import com.google.android.gms.internal.ads.u_2;
import com.google.android.gms.internal.ads.vJ;
import com.google.android.gms.internal.ads.w4_2;
import com.google.android.gms.internal.ads.wr;
import com.google.android.gms.internal.ads.x4_2;
import com.google.android.gms.internal.ads.xl;
import com.google.android.gms.internal.ads.xu;
import com.google.android.gms.internal.ads.z4_2;
import com.google.android.gms.internal.ads.zc;
import com.google.android.gms.internal.ads.zd;
import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** Holder of the roles moved out of TaskHolder, unchanged; TaskHolder was declared as:
  public final class TaskHolder implements Particle, w4_2, ConnectionListener, ParticleRenderer, dE, om, TaskListener, TaskObserver */
final class TaskHolderLibraryRoles {
    /** The moved members, under the class name they had. */
    static final class TaskHolder implements Particle, w4_2, ConnectionListener, ParticleRenderer, dE, om, TaskListener, TaskObserver {
    /**
     * What primary and secondary hold depends on the constructor that ran; each method casts them
     * to the types it expects, so calling a method on a holder built by a different constructor
     * fails with a ClassCastException or a NullPointerException.
     */
    Object primary;
    Object secondary;
    /**
     * Chooses the branch in z and t: 10, 11 and 12 have their own cases, and every other value
     * falls to the default case, which casts secondary to u_2.
     */
    int kind;
    /**
     * Fills the arrays of a new holder from a MultiTypeHelper; the constructor taking a
     * MultiTypeHelper calls it only after the kind 16 setup has created those arrays.
     */
    public static void mixFieldElements(TaskHolder taskHolder, MultiTypeHelper multiTypeHelper) {
        TaskHolder taskHolder2 = taskHolder;
        MultiTypeHelper multiTypeHelper2 = multiTypeHelper;
        cx source = (cx) multiTypeHelper2.primary;
        cx target = (cx) taskHolder2.primary;
        // In each of the four calls the first array belongs to the new holder, either one of
        // target's arrays or holder.secondary, and the others come from the helper; source.d is
        // read by the second and third calls, and helper.secondary by the first and third.
        pL.Q((long[]) target.b, (long[]) source.b, (long[]) multiTypeHelper2.secondary);
        pL.Q((long[]) target.c, (long[]) source.c, (long[]) source.d);
        pL.Q((long[]) target.d, (long[]) source.d, (long[]) multiTypeHelper2.secondary);
        pL.Q((long[]) taskHolder2.secondary, (long[]) source.b, (long[]) source.c);
    }
    @Override
    public void c(Au au, P0_2 p02, C4 c4) {
    }
    @Override
    public void onAdFailedToLoad(AdErrorInfo adError) {
        try {
            zd adapterListener = (zd) this.primary;
            // The class name of the wrapped object in the secondary Hd starts the log line, so the
            // log shows which adapter failed.
            String canonicalName = ((Hd) this.secondary).g.getClass().getCanonicalName();
            int i = adError.code;
            String str = (String) adError.message;
            String str2 = (String) adError.domain;
            // The capacity is the exact length of the message: the literal parts are 41, 17 and 16
            // characters long. For example, a name of length 20, code 3, message "x" and domain
            // "d" gives 20+41+1+17+1+16+1 = 97.
            StringBuilder sb = new StringBuilder(String.valueOf(canonicalName).length() + 41 + String.valueOf(i).length() + 17 + String.valueOf(str).length() + 16 + String.valueOf(str2).length());
            sb.append(canonicalName);
            sb.append("failed to load mediation ad: ErrorCode = ");
            sb.append(i);
            sb.append(". ErrorMessage = ");
            sb.append(str);
            sb.append(". ErrorDomain = ");
            sb.append(str2);
            LayoutChangeListener.info(sb.toString());
            // The error goes to the listener three times, as the parcel, as code plus message, and
            // as the bare code; a RemoteException from any of these calls stops the rest and is
            // only logged.
            adapterListener.F0(adError.toParcel());
            adapterListener.U3(i, str);
            adapterListener.l0(i);
        } catch (RemoteException e) {
            LayoutChangeListener.error("", e);
        }
    }
    @Override
    public void f(Ds ds) {
        z4_2 extractor = (z4_2) this.secondary;
        if ((ds.K() == 0) && ((ds.K() & 128) != 0)) {
            ds.G(6);
            // Each entry takes four bytes, so the loop runs once for every four units that ds.B()
            // reports.
            int count = ds.B() / 4;
            for (int i = 0; i < count; i++) {
                Ir ir = (Ir) this.primary;
                // The four bytes go into ir.a, the 4-byte array given to ir by the
                // TaskHolder(z4_2) constructor, so the buffer is reused for every entry.
                ds.H(0, 4, ir.a);
                ir.d(0);
                // The widths used for one entry, 16, 3 and 13, add up to 32, the four bytes copied
                // for it.
                int programNumber = ir.h(16);
                ir.f(3);
                if (programNumber == 0) {
                    ir.f(13);
                } else {
                    int pid = ir.h(13);
                    // A reader is created only when none is mapped to that pid yet, so a pid that
                    // appears again keeps its existing reader.
                    if (extractor.f.get(pid) == null) {
                        x4_2 sectionReader = new x4_2(new u_2(extractor, pid));
                        extractor.f.put(pid, sectionReader);
                    }
                }
            }
            // After the loop the entry under key 0 is removed from the map.
            extractor.f.remove(0);
        }
    }
    @Override
    public void onConnectionSuspended(int i) {
        // The builder is sized for the 23-character prefix plus the digits of i, for example 23 +
        // 1 = 24 when i is 7.
        String message = LayoutHelpers.concat(i, "onConnectionSuspended: ", new StringBuilder(String.valueOf(i).length() + 23));
        ((rg) this.primary).b(new RuntimeException(message));
    }
    @Override
    public void onConnected() {
        // A DeadObjectException is not rethrown but handed to the same primary object through b
        // instead of a.
        try {
            ((rg) this.primary).a((zc) ((b9) ((Dc) this.secondary).k).t());
        } catch (DeadObjectException e) {
            ((rg) this.primary).b(e);
        }
    }
    @Override
    public lu d() {
        return (lu) this.secondary;
    }
    /**
     * Builds a key pair only after checking that the private value lies strictly between 0 and the
     * group order, that the curve is one of the three accepted specs, and that the value
     * reproduces the stored public point; each failed check throws a GeneralSecurityException with
     * its own message.
     */
    public uJ buildPrivateKey() throws GeneralSecurityException {
        vJ publicKey = (vJ) this.primary;
        if (publicKey != null) {
            wr privateKey = (wr) this.secondary;
            if (privateKey != null) {
                BigInteger bigInteger = (BigInteger) privateKey.k;
                ECPoint publicPoint = publicKey.B;
                sJ parameters = publicKey.A.b;
                BigInteger order = parameters.b.getOrder();
                // A value of 0, a negative value, or one equal to or greater than the order stops
                // here, before the curve spec is checked.
                if (bigInteger.signum() <= 0 || bigInteger.compareTo(order) >= 0) {
                    throw new GeneralSecurityException("Invalid private value");
                }
                ECParameterSpec eCParameterSpec = parameters.b;
                if (!kG.b(eCParameterSpec, kG.a) && !kG.b(eCParameterSpec, kG.b) && !kG.b(eCParameterSpec, kG.c)) {
                    throw new GeneralSecurityException("spec must be NIST P256, P384 or P521");
                } else if (bigInteger.signum() != 1) {
                    throw new GeneralSecurityException("k must be positive");
                } else if (bigInteger.compareTo(eCParameterSpec.getOrder()) < 0) {
                    EllipticCurve curve = eCParameterSpec.getCurve();
                    ECPoint generator = eCParameterSpec.getGenerator();
                    // Both the generator here and the computed result before the final comparison
                    // go through kG.a together with the curve.
                    kG.a(generator, curve);
                    BigInteger coefficientA = eCParameterSpec.getCurve().getA();
                    BigInteger prime = kG.c(curve);
                    jG r0 = kG.d(ECPoint.POINT_INFINITY, prime);
                    // r0 starts from the point at infinity and r1 from the generator, both
                    // converted with the prime.
                    jG r1 = kG.d(generator, prime);
                    // Recompute the public point from the private value and compare
                    for (int bitLength = bigInteger.bitLength(); bitLength >= 0; bitLength--) {
                        // Each bit of the private value, from bitLength down to bit 0, picks which
                        // of the two points is passed to kG.e alone and which one receives the
                        // result of kG.f on both points; the structure is the same for a 0 bit and
                        // a 1 bit, with the roles swapped.
                        if (bigInteger.testBit(bitLength)) {
                            r0 = kG.f(r0, r1, coefficientA, prime);
                            r1 = kG.e(r1, coefficientA, prime);
                        } else {
                            r1 = kG.f(r0, r1, coefficientA, prime);
                            r0 = kG.e(r0, coefficientA, prime);
                        }
                    }
                    ECPoint result;
                    // A zero third coordinate maps to the point at infinity; otherwise x is a/c²
                    // and y is b/c³ modulo the prime, since mod holds the square of c's inverse
                    // and y is multiplied by the inverse once more.
                    if (r0.c.equals(BigInteger.ZERO)) {
                        result = ECPoint.POINT_INFINITY;
                    } else {
                        BigInteger modInverse = r0.c.modInverse(prime);
                        BigInteger mod = modInverse.multiply(modInverse).mod(prime);
                        result = new ECPoint(r0.a.multiply(mod).mod(prime), r0.b.multiply(mod).mod(prime).multiply(modInverse).mod(prime));
                    }
                    kG.a(result, curve);
                    // ECPoint.equals compares both coordinates, so only an exact match with the
                    // stored public point returns the pair; any other result throws "Invalid
                    // private value".
                    if (result.equals(publicPoint)) {
                        return new uJ((vJ) this.primary, (wr) this.secondary);
                    }
                    throw new GeneralSecurityException("Invalid private value");
                } else {
                    throw new GeneralSecurityException("k must be smaller than the order of the generator");
                }
            } else {
                throw new GeneralSecurityException("Cannot build without a private value");
            }
        } else {
            throw new GeneralSecurityException("Cannot build without a ecdsa public key");
        }
    }
    @Override
    public void z(Throwable th) {
        // Kind 10 runs the owner's query again without a callback; kind 11 ignores the failure;
        // kind 12 reports it to the client; every other kind clears overlayHolder.n under the
        // holder's lock.
        switch (this.kind) {
            case 10:
                lj owner = (lj) this.secondary;
                ArrayList results = owner.p.a(owner.n, owner.o, false, (String) this.primary, null, owner.a(), owner.x, owner.B);
                owner.q.a(results, null);
                return;
            case 11:
                break;
            case 12:
                try {
                    Ue client = (Ue) this.secondary;
                    AdErrorParcel error = xl.j(th);
                    // When Zd.o returns true for the throwable's message, the message from the
                    // converted error parcel is used; otherwise the throwable's own message is
                    // used, paired in both cases with the parcel's code.
                    String message = Zd.o(th.getMessage()) ? error.message : th.getMessage();
                    client.B2(new AdbStateTask(message, error.code));
                } catch (RemoteException e) {
                    IconDrawable.logError("Service can't call client", e);
                }
                break;
            default:
                u_2 overlayHolder = (u_2) this.secondary;
                synchronized (overlayHolder) {
                    overlayHolder.n = null;
                }
                return;
        }
    }
    /** The kind 16 case of TaskHolder(int kind). */
    TaskHolder(int kind, long[] unused) {
        switch (kind) {
            case 16:
                this.primary = new cx(6);
                this.secondary = new long[10];
                return;
        }
    }
    /**
     * Returns the distinct tags stored for one work spec id, in the order the cursor returns them.
     */
    public ArrayList getTagsForWork(String str) {
        PagerPrevListener database = (WorkDatabase_Impl) this.primary;
        LatencyParser query = LatencyParser.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        // A null id binds SQL NULL, and the comparison work_spec_id=NULL is never true in SQL, so
        // the result list is empty.
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        // The database checks the calling thread before the query runs.
        database.checkThread();
        Cursor cursor = database.query(query);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }
    @Override
    public NoUpdate initialize(String source) {
        FontPair pair = AdUtilities.defaultPair;
        AdUtilities utilities = AppComponents.INSTANCE.utilities;
        new BaseSetupActivity((Context) this.primary, (String) this.secondary, source, null).run();
        return NoUpdate.SUCCESS;
    }
    public TaskHolder(MultiTypeHelper multiTypeHelper) {
        // this(16, null) must run first so the arrays exist before they are filled.
        this(16, null);
        // By this point the kind 16 setup has created the arrays, so the helper's values can be
        // written into them.
        mixFieldElements(this, multiTypeHelper);
    }
    /**
     * Returns null once the extension class is known to be missing; the AtomicBoolean in secondary
     * records this.
     */
    public N0_2 createExtractor(Object... objArr) {
        Constructor constructor = null;
        // The lookup runs under a lock on the flag, so two threads cannot both do a first lookup.
        // For example, a first call that hits ClassNotFoundException sets the flag and returns
        // null, and a later call skips the lookup and returns null too.
        synchronized ((AtomicBoolean) this.secondary) {
            if (!((AtomicBoolean) this.secondary).get()) {
                try {
                    constructor = ((J0_2) this.primary).a();
                } catch (ClassNotFoundException unused) {
                    ((AtomicBoolean) this.secondary).set(true);
                } catch (Exception e) {
                    throw new RuntimeException("Error instantiating extension", e);
                }
            }
        }
        if (constructor == null) {
            return null;
        }
        // A new instance is created on every call, outside the lock, with the arguments passed in;
        // any failure here becomes an IllegalStateException.
        try {
            return (N0_2) constructor.newInstance(objArr);
        } catch (Exception e2) {
            throw new IllegalStateException("Unexpected error creating extractor", e2);
        }
    }
    @Override
    public void removeListener(ActivityStateListener activityStateListener) {
        ListenerRegistry registry = (ListenerRegistry) this.primary;
        ParticleLayout particleLayout = (ParticleLayout) this.secondary;
        // Removal happens under the registry's own lock, so it does not interleave with other code
        // that holds that lock.
        synchronized (registry.lock) {
            registry.listeners.remove(particleLayout);
        }
    }
    @Override
    public void y(boolean z, Context context, Wk wk) throws nm {
        // A Throwable from J0 is wrapped in xu and then unwrapped again, so the caller receives nm
        // with the original throwable as its cause.
        try {
            Du du = (Du) ((Eq) this.primary).b;
            du.b(z);
            try {
                du.a.J0(new ObjectWrapper(context));
            } catch (Throwable th) {
                throw new xu(th);
            }
        } catch (xu e) {
            throw new nm(e.getCause());
        }
    }
    @Override
    public void t(Object obj) {
        switch (this.kind) {
            case 10:
                lj owner = (lj) this.secondary;
                // Unlike the failure path in z, this passes the result string and the owner's
                // callback w on to q.
                ArrayList results = owner.p.a(owner.n, owner.o, false, (String) this.primary, (String) obj, owner.a(), owner.x, owner.B);
                ol callback = owner.w;
                owner.q.a(results, callback);
                return;
            case 11:
                ((Ah) obj).z0((String) this.primary, (jc) this.secondary);
                return;
            case 12:
                Ue client = (Ue) this.secondary;
                Xe request = (Xe) this.primary;
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) obj;
                try {
                    // When flag M2 is off, the client gets only the descriptor through K2. When M2
                    // and N2 are both on and the request has a bundle, the current wall-clock time
                    // is stored under "binder-call-start" before z1 is called.
                    if ((Boolean) FlagRegistry.INSTANCE.flags.a(ra.M2)) {
                        if ((Boolean) FlagRegistry.INSTANCE.flags.a(ra.N2)) {
                            BaseBundle bundle = request.v;
                            if (bundle != null) {
                                AppComponents.INSTANCE.lifecycle.getClass();
                                bundle.putLong("binder-call-start", System.currentTimeMillis());
                            }
                        }
                        client.z1(parcelFileDescriptor, request);
                    } else {
                        client.K2(parcelFileDescriptor);
                    }
                } catch (RemoteException e) {
                    IconDrawable.logError("Service can't call client", e);
                }
                return;
            default:
                Void voidR = (Void) obj;
                u_2 overlayHolder = (u_2) this.secondary;
                Kt kt = (Kt) this.primary;
                // Under the holder's lock, n is cleared and kt is put back at the front of the
                // deque, and g() runs only while the holder's g field is 1.
                synchronized (overlayHolder) {
                    overlayHolder.n = null;
                    ((ArrayDeque) overlayHolder.m).addFirst(kt);
                    if (overlayHolder.g == 1) {
                        overlayHolder.g();
                    }
                }
                return;
        }
    }
    public TaskHolder(J0_2 j0_2) {
        // Kind 5: the flag in secondary starts false, so the first call to createExtractor tries
        // the lookup.
        this.kind = 5;
        this.primary = j0_2;
        this.secondary = new AtomicBoolean(false);
    }
    public TaskHolder(z4_2 extractor) {
        this.kind = 6;
        this.secondary = extractor;
        // Kind 6: a reader over a fresh 4-byte buffer, reused for every entry that f reads.
        this.primary = new Ir(4, new byte[4]);
    }
    public TaskHolder(MC mc, int[] iArr) {
        this.kind = 15;
        this.primary = rC.n(mc);
        this.secondary = iArr;
    }
    /**
     * Gets the LoaderModel from the given store under a key built from its qualified class name,
     * so every holder built on the same store receives the same model instance.
     */
    public TaskHolder(LifecycleOwner lifecycleOwner, ViewModelStore store) {
        this.kind = 23;
        this.primary = lifecycleOwner;
        Checks.checkParameter(store, "store");
        EmptyExtras extras = EmptyExtras.INSTANCE;
        Checks.checkParameter(extras, "defaultCreationExtras");
        ModelProvider provider = new ModelProvider(store, LoaderModel.FACTORY, extras);
        ClassHandle handle = ClassLookup.of(LoaderModel.class);
        String name = handle.qualifiedName();
        // Local and anonymous classes have no qualified name, so no key can be built for them.
        if (name == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        this.secondary = (LoaderModel) provider.get(handle, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(name));
    }
    /**
     * Kind 4: attaches an EmojiWatcher to the field and sets an editable factory that is created
     * once and then shared by every field set up this way.
     */
    public TaskHolder(EditText editText) {
        this.kind = 4;
        this.primary = editText;
        EmojiWatcher watcher = new EmojiWatcher(editText);
        this.secondary = watcher;
        editText.addTextChangedListener(watcher);
        // The null check is repeated inside the lock so that only one factory is ever created when
        // several threads get here at the same time.
        if (EmojiEditables.instance == null) {
            Object obj = EmojiEditables.lock;
            synchronized (obj) {
                if (EmojiEditables.instance == null) {
                    EmojiEditables factory = new EmojiEditables();
                    try {
                        // If the class cannot be loaded, the error is ignored and the factory is
                        // still installed, with watcherClass left unset.
                        EmojiEditables.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, EmojiEditables.class.getClassLoader());
                    } catch (Throwable unused) {
                    }
                    EmojiEditables.instance = factory;
                }
            }
        }
        editText.setEditableFactory(EmojiEditables.instance);
    }
    public void notifyListeners(tn tnVar) {
        // The iterator of a CopyOnWriteArrayList walks a snapshot, so listeners added or removed
        // during the loop do not affect this pass.
        Iterator it = ((CopyOnWriteArrayList) this.secondary).iterator();
        while (it.hasNext()) {
            IQ entry = (IQ) it.next();
            Handler handler = entry.a;
            Mv task = new Mv(24, tnVar, entry.b);
            String str = bv.a;
            Looper looper = handler.getLooper();
            // Entries whose handler thread has ended are skipped. Entries whose looper is the
            // caller's own run the task at once, and all others get it posted to their handler.
            if (!looper.getThread().isAlive()) {
                continue;
            }
            if (looper == Looper.myLooper()) {
                task.run();
                continue;
            }
            handler.post(task);
        }
    }
    public TaskHolder(WorkDatabase_Impl workDatabase) {
        this.kind = 22;
        this.primary = workDatabase;
        // Kind 22: a statement adapter built on the same WorkDatabase that primary holds.
        this.secondary = new StatementAdapter(workDatabase, 6);
    }
    }
}
