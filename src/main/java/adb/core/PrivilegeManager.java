/*
 * Keeps three untyped slots, primary, secondary and tertiary, whose meaning depends on the
 * constructor that filled them, and that constructor records itself in tag. With the Context
 * constructor (tag 0) they hold the context, a PanelPrefs and an EnumMap of backends, and the
 * selection and exec methods cast them back to those types; getInstance shares one such object.
 * The other constructors and methods reuse the same slots for unrelated jobs: comparing two tweak
 * handlers into TweakSlot entries, parsing a core-cluster spec, keeping three parallel sorted
 * lists, and calling a method on an SSLSocket through reflection. Each method assumes the slot
 * types its matching constructor sets, so calling it on an object built for another job can fail
 * with a ClassCastException.
 */
package adb.core;

import app.blur.ItemComparator;

import app.tweak.SliderSpec;
import app.tweak.TweakParams;
import app.tweak.TweakRegistry;


import android.content.Context;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.Choreographer;

import inc.trilokia.cyvolio.core.shell.shizuku.ShizukuShellProvider;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;


import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

import app.drarenor.CpuCluster;
import app.drarenor.SampleRef;

import app.cyvolio.settings.PanelPrefs;

import app.profile.TweakSlot;


import moe.shizuku.server.IShizukuService;

import rikka.shizuku.Shizuku;

import webkit.WebViewMessageHandler;

import adb.shell.WirelessAdbShell;

import security.root.RootChecker;

import shell.ShellResult;








/**
 * Picks the best usable privileged backend and runs shell commands through it. The other constructors
 * back unrelated helpers, selected by {@link #tag}.
 */
public final class PrivilegeManager {

    /**
     * Tag 13, built by parseSpec: primary is a read-only view of the sorted sources, and the two
     * arrays hold each entry's index and count at the same positions.
     */
    public PrivilegeManager(ArrayList list, int[] t2, int[] t3) {
        this.tag = 13;
        this.primary = Collections.unmodifiableList(list);
        this.secondary = t2;
        this.tertiary = t3;
    }

    /**
     * Tag 15: compares the handler `current` with `other`. Names in `other` that TweakRegistry
     * does not know go to secondary, known ones are copied into tertiary, and primary gets one
     * TweakSlot for each known tweak in either handler.
     */
    public PrivilegeManager(WebViewMessageHandler current, WebViewMessageHandler other, int mode) {
        int from;
        this.tag = 15;
        this.primary = new ArrayList();
        this.secondary = new ArrayList();
        // In mode 2, tertiary starts as a copy of current, so tweaks that appear only in current
        // keep their own state and the second loop sees them as unchanged; any other mode starts
        // from a fresh handler.
        this.tertiary = mode == 2 ? current.copy() : new WebViewMessageHandler(6);
        ArrayList keys = other.getKeys();
        // The LinkedHashSet drops duplicate names but keeps their first-seen order, so each tweak
        // gets at most one entry.
        java.util.Set set = new java.util.LinkedHashSet(keys);
        java.util.Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            java.lang.String name = (java.lang.String) iterator.next();
            BaseTweak findTweak = TweakRegistry.findTweak(name);
            if (findTweak == null) {
                ((java.util.ArrayList) this.secondary).add(name);
            } else {
                boolean isEnabled = other.isEnabled(name);
                ((WebViewMessageHandler) this.tertiary).setEnabled(name, isEnabled);
                WebViewMessageHandler webViewMessageHandler = (WebViewMessageHandler) this.tertiary;
                TweakParams tweakConfig = other.getTweakConfig(findTweak);
                SliderSpec details = findTweak.getDetails();
                // For a tweak with slider details, the stored value under details.key, or
                // details.defaultValue when it is missing or not an int, is passed through
                // details.normalize and written into a copy, so the params of `other` are left
                // unchanged.
                if (details != null) {
                    TweakParams copy = tweakConfig.copy();
                    java.lang.String str = details.key;
                    int i = details.defaultValue;
                    JSONObject jSONObject = tweakConfig.json;
                    int optInt = jSONObject.optInt(str, i);
                    int normalized = details.normalize(optInt);
                    copy.putInt(normalized, str);
                    tweakConfig = copy;
                }
                webViewMessageHandler.setParams(name, tweakConfig);
            }
        }
        ArrayList keys2 = current.getKeys();
        // The names of current come first, followed by any names only `other` has, which fixes the
        // order of the TweakSlot entries.
        java.util.Set set2 = new java.util.LinkedHashSet(keys2);
        set2.addAll(set);
        java.util.Iterator iterator2 = set2.iterator();
        while (iterator2.hasNext()) {
            String name2 = (java.lang.String) iterator2.next();
            BaseTweak findTweak2 = TweakRegistry.findTweak(name2);
            if (findTweak2 != null) {
                boolean isEnabled2 = current.isEnabled(name2);
                boolean isEnabled3 = ((WebViewMessageHandler) this.tertiary).isEnabled(name2);
                TweakParams tweakConfig2 = current.getTweakConfig(findTweak2);
                TweakParams tweakConfig3 = ((WebViewMessageHandler) this.tertiary).getTweakConfig(findTweak2);
                if (isEnabled2 != isEnabled3 || !tweakConfig2.sameContentAs(tweakConfig3)) {
                    // Codes: 4 when the enabled flag and params both match, 1 when the tweak is
                    // off in current but on in tertiary, 2 when it is on in current but off in
                    // tertiary, and 3 when the flags agree but the params differ.
                    from = (isEnabled2 || !isEnabled3) ? (!isEnabled2 || isEnabled3) ? 3 : 2 : 1;
                } else {
                    from = 4;
                }
                java.util.ArrayList arrayList = (java.util.ArrayList) this.primary;
                JSONObject json = tweakConfig3.json;
                java.util.Iterator<java.lang.String> paramKeys = json.keys();
                // Builds "key value" pairs with ", " only between them, so params {"level": 3}
                // give "level 3" and empty params give "".
                StringBuilder sb = new StringBuilder();
                while (paramKeys.hasNext()) {
                    String paramKey = paramKeys.next();
                    sb.append(sb.length() == 0 ? "" : ", ");
                    sb.append(paramKey);
                    sb.append(' ');
                    sb.append(json.opt(paramKey));
                }
                arrayList.add(new TweakSlot(findTweak2, from, sb.toString()));
            }
        }
    }


    /**
     * Untyped slot; its type depends on tag, for example the Context under tag 0 or the slot list
     * under tag 15.
     */
    public Object primary;
    /** Uid of the Shizuku server once read; -1 until then. */
    public static volatile int shizukuUid = -1;
    /**
     * Untyped slot; under tag 0 it is the PanelPrefs read for the preferred backend, and for
     * findMethod it is the method name.
     */
    public Object secondary;
    /**
     * Untyped slot; under tag 0 it is the EnumMap of backends, and for findMethod it is the array
     * of parameter types.
     */
    public Object tertiary;

    /**
     * Sets only the tag, leaving all three slots null until assigned.
     */
    public PrivilegeManager(int tag) {
        this.tag = tag;
    }

    /**
     * Fills every slot directly, for example with the return type, name and parameter types that
     * findMethod reads.
     */
    public PrivilegeManager(int tag, Object primary, Object secondary, Object tertiary) {
        this.tag = tag;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Tag 2: three empty ArrayLists, the parallel lists that insertSorted expects.
     */
    public PrivilegeManager() {
        this.tag = 2;
        this.primary = new ArrayList();
        this.secondary = new ArrayList();
        this.tertiary = new ArrayList();
    }

    /** Registers the wireless adb, Shizuku and root backends. */
    public PrivilegeManager(Context context) {
        // An EnumMap iterates in BackendType declaration order, which gives pickBackend its
        // fallback order of wireless adb, then Shizuku, then root.
        this.tag = 0;
        EnumMap<BackendType, PrivilegeBackend> map = new EnumMap<>(BackendType.class);
        this.tertiary = map;
        this.primary = context;
        this.secondary = new PanelPrefs(context);
        PrivilegeBackend backend = new WirelessAdbShell(context);
        map.put(BackendType.WIRELESS_ADB, backend);
        backend = new ShizukuShellProvider(context);
        map.put(BackendType.SHIZUKU, backend);
        backend = new RootChecker(context);
        map.put(BackendType.ROOT, backend);
    }
    /** Reads the first line of a file, trimmed; empty when the file is missing or unreadable. */
    public static String readFirstLine(File file) {
        // try-with-resources closes the reader on both paths; a missing file, a read error or an
        // empty file all give "".
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** Returns the shared manager, created on first use with the application context. */
    public static PrivilegeManager getInstance(Context context) {
        // Double-checked locking: the volatile instance field makes the unlocked first read see a
        // fully built object, and the second check stops two threads from each creating one.
        if (instance == null) {
            synchronized (PrivilegeManager.class) {
                if (instance == null) {
                    // The application context is stored, so the shared object holds the
                    // application-wide context rather than the caller's.
                    instance = new PrivilegeManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** Returns whether any backend is currently usable. */
    public boolean hasBackend() {
        return pickBackend() != null;
    }

    /**
     * Returns the preferred backend when it is usable; otherwise the first backend in [BackendType] order
     * with rank 5, else the first usable one. Null when nothing is usable.
     */
    public PrivilegeBackend pickBackend() {
        Context ctx = (Context) this.primary;
        EnumMap<BackendType, PrivilegeBackend> map = (EnumMap<BackendType, PrivilegeBackend>) this.tertiary;
        BackendType preferred = ((PanelPrefs) this.secondary).getBackend();
        if (preferred != null) {
            PrivilegeBackend explicit = map.get(preferred);
            if (explicit != null) {
                // A preferred backend that is registered but not usable is skipped silently, and
                // selection falls through to the scan below.
                if (BackendStateUtil.isUsable(explicit.rank(ctx))) {
                    return explicit;
                }
            }
        }

        PrivilegeBackend fallback = null;
        Iterator<PrivilegeBackend> backendIterator = map.values().iterator();

        while(backendIterator.hasNext()) {
            PrivilegeBackend backend = backendIterator.next();
            int rank = backend.rank(ctx);
            // A rank of 5 wins at once, even over an earlier usable backend. For example, with
            // wireless adb usable at rank 3 and Shizuku at 5, Shizuku is returned; with no 5, the
            // adb backend is returned as the first usable one.
            if (rank == 5) {
                return backend;
            }

            if (fallback == null && BackendStateUtil.isUsable(rank)) {
                fallback = backend;
            }
        }

        return fallback;
    }

    /**
     * Like pickBackend, but off the main thread a paired wireless adb backend gets up to a second to
     * reach its server before the pick is tried again.
     */
    public PrivilegeBackend getBackend() {
        PrivilegeBackend found = pickBackend();
        // The wait happens only off the main thread, so the UI thread never blocks on awaitServer.
        if (found == null && Looper.myLooper() != Looper.getMainLooper()) {
            PrivilegeBackend wireless = ((EnumMap<BackendType, PrivilegeBackend>) this.tertiary).get(BackendType.WIRELESS_ADB);
            if (wireless instanceof WirelessAdbShell) {
                WirelessAdbShell adb = (WirelessAdbShell)wireless;
                if (adb.settings.isAdbPaired()) {
                    // A null result from awaitServer means the server did not appear in time, and
                    // the null from the first pick stands.
                    if (adb.serverManager.awaitServer(1000L) != null) {
                        found = pickBackend();
                    }
                }
            }
        }
        return found;
    }

    /** A backend by type, regardless of its current rank. May be null. */
    public PrivilegeBackend backendFor(BackendType type) {
        return ((EnumMap<BackendType, PrivilegeBackend>) this.tertiary).get(type);
    }

    /** The number of slots currently carrying a real change. */
    public int countChanged() {
        ArrayList list;

        list = (ArrayList) primary;

        int i;
        Iterator iterator;
        i = 0;
        iterator = list.iterator();

        while (iterator.hasNext()) {
            // Counts slots whose position is not 4, the code the tag-15 constructor uses when the
            // enabled flag and params both match.
            if (((TweakSlot) iterator.next()).position != 4) {
                i++;
            }
        }
        return i;
    }

    public ShellResult exec(String command) {
        try {
            // getBackend may wait up to a second here when called off the main thread.
            PrivilegeBackend backend = getBackend();
            if (backend == null) {
                throw new ShellException("No privileged backend is set up");
            }
            return backend.exec(command);
        } catch (ShellException e) {
            // sneakyThrow rethrows the ShellException as it is, so the method needs no throws
            // clause and the exception still reaches callers.
            throw sneakyThrow(e);
        }
    }

    /** Whether the current backend runs as root: the root backend, or Shizuku running with uid 0. */
    public boolean isPrivileged() {
        // Returns false when nothing is usable, and also for the wireless adb backend.
        PrivilegeBackend back = pickBackend();
        if (back == null) return false;
        if (back.type() == BackendType.ROOT) return true;
        if (back.type() == BackendType.SHIZUKU) {
            try {
                IBinder binder = Shizuku.getBinder();
                if (binder == null || !binder.pingBinder()) return false;
                // The uid is cached in a static field, so the Shizuku service is asked only until
                // a read succeeds.
                int uid = shizukuUid;
                if (uid == -1) {
                    try {
                        uid = IShizukuService.Stub.asInterface(binder).getUid();
                        shizukuUid = uid;
                    } catch (RemoteException ex) {
                        // The wrapped RemoteException is caught by the outer handler below, so the
                        // method still returns false.
                        throw new RuntimeException(ex);
                    } catch (SecurityException ex) {
                        // A SecurityException leaves the cache at -1, so the next call asks again.
                        uid = -1;
                    }
                }
                return uid == 0;
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * Finds the public method named by {@link #secondary} with the parameter types in {@link #tertiary};
     * null when missing, not public, or its return type does not fit {@link #primary}.
     */
    public Method findMethod(Class classInstance) {
        Method method;
        try {
            // getMethod searches public methods, including inherited ones; a missing method leads
            // to null here rather than an exception.
            method = classInstance.getMethod((String) this.secondary, (Class[]) this.tertiary);
            if ((method.getModifiers() & Modifier.PUBLIC) == 0) {
                method = null;
            }
        }
        catch (NoSuchMethodException e) {
            method = null;
        }
        // The return-type check is skipped when primary is null; otherwise the method's return
        // type must be assignable to primary.
        if (method != null && this.primary != null && !((Class) this.primary).isAssignableFrom(method.getReturnType())) {
            return null;
        }
        return method;
    }

    public Object invoke(SSLSocket socket, Object... object) {
        Method method = this.findMethod(socket.getClass());
        if (method != null) {
            try {
                // Arguments are passed straight to Method.invoke, so their number and types must
                // match tertiary.
                return method.invoke((Object) socket, object);
            }
            catch (IllegalAccessException e) {
                AssertionError assertionError = new AssertionError((Object) ("Unexpectedly could not call: " + method));
                assertionError.initCause(e);
                throw assertionError;
            }
            catch (InvocationTargetException e) {
                // The InvocationTargetException itself is rethrown unchecked, not the cause it
                // wraps.
                throw sneakyThrow(e);
            }
        }
        // A missing or unsuitable method is an AssertionError here, unlike invokeQuietly, which
        // returns without doing anything.
        throw new AssertionError((Object) ("Method " + (String) this.secondary + " not supported for object " + socket));
    }
    public void invokeQuietly(SSLSocket sSLSocket, Object... objectArray) {
        try {
            Method method = this.findMethod(sSLSocket.getClass());
            // Missing methods and access failures are ignored silently; only exceptions thrown by
            // the called method itself reach the caller.
            if (method == null) {
                return;
            }
            method.invoke((Object)sSLSocket, objectArray);
            return;
        }
        catch (IllegalAccessException illegalAccessException) {
            return;
        }
        catch (InvocationTargetException invocationTargetException) {
            Throwable throwable = invocationTargetException.getTargetException();
            // A RuntimeException from the target is rethrown unwrapped; a checked exception or
            // Error is wrapped in an AssertionError with the original as its cause.
            if (throwable instanceof RuntimeException) {
                throw (RuntimeException)throwable;
            }
            AssertionError assertionError = new AssertionError((Object)"Unexpected exception");
            assertionError.initCause(throwable);
            throw assertionError;
        }
    }

    /** Closes the wireless adb backend, if registered. */
    public void closeAdb() {
        // Only the wireless adb backend is closed; the Shizuku and root backends stay open.
        PrivilegeBackend backend = ((EnumMap<BackendType, PrivilegeBackend>) this.tertiary).get(BackendType.WIRELESS_ADB);
        if (backend != null) {
            backend.close();
        }
    }

    /**
     * Inserts an entry keeping the lists ordered by the first value, then by the second.
     */
    public void insertSorted(String node, double ra, double dec) {
        int insertPosition = 0;

        // primary holds the names, tertiary the first key and secondary the second key, all at
        // matching positions, and the three must stay the same length.
        while (insertPosition < ((java.util.ArrayList) this.primary).size()) {
            double entryRa = (double) ((java.util.ArrayList) this.tertiary).get(insertPosition);
            double entryDec = (double) ((java.util.ArrayList) this.secondary).get(insertPosition);

            // The scan stops at the first entry greater than the new pair, so equal pairs go after
            // existing ones. For example, inserting (2.0, 0.5) into keys [(1.0, 9.0), (2.0, 1.0)]
            // stops at index 1.
            if (ra < entryRa || (entryRa == ra && dec < entryDec)) {
                break;
            }

            insertPosition++;
        }

        ((java.util.ArrayList) this.primary).add(insertPosition, node);
        ((java.util.ArrayList) this.tertiary).add(insertPosition, ra);
        ((java.util.ArrayList) this.secondary).add(insertPosition, dec);
    }

    /**
     * Parses lines of the form "cores | value1 value2 value3" into sorted clusters and their values.
     */
    public static PrivilegeManager parseSpec(String spec) {
        ArrayList sources = new ArrayList();

        if (spec != null) {
            // A null spec skips parsing and gives an empty result; each line is parsed on its own,
            // and a line that fails any check is dropped.
            for (String line : spec.split("\n")) {
                SampleRef sampleRef = null;
                int pipeIndex = line.indexOf('|');
                if (pipeIndex >= 0) {
                    int firstCore = Integer.MAX_VALUE;
                    int lastCore = -1;
                    int coreCount = 0;

                    // Tokens that are not numbers or are negative are ignored; the rest set the
                    // lowest and highest core and the count.
                    for (String token : line.substring(0, pipeIndex).trim().split("\\s+")) {
                        int coreId = -1;
                        try {
                            coreId = Integer.parseInt(token.trim());
                        }
                        catch (NumberFormatException ignored) {
                        }
                        if (coreId >= 0) {
                            firstCore = Math.min(firstCore, coreId);
                            lastCore = Math.max(lastCore, coreId);
                            coreCount++;
                        }
                    }
                    // The limit of -1 keeps empty fields, so the values after the pipe must be
                    // separated by single spaces to line up by position.
                    String[] freqTokens = line.substring(pipeIndex + 1).split(" ", -1);
                    int latencyMicros = -1;
                    if (freqTokens.length > 0) {
                        int rawNanos = -1;
                        try {
                            rawNanos = Integer.parseInt(freqTokens[0].trim());
                        }
                        catch (NumberFormatException ignored) {
                        }
                        if (rawNanos > 0) {
                            // Values are divided by 1000 and rounded. For "0 1 2 3|500000 2000000
                            // 1500000" this gives cores 0 to 3, 4 cores, 500 for the first value,
                            // 2000 for the second and 1500 for the third.
                            latencyMicros = Math.round((float)rawNanos / 1000.0f);
                        }
                    }
                    // A line with no valid core or a first value that is not positive gives no
                    // entry; a missing or non-positive second or third value becomes -1 instead.
                    if (coreCount != 0 && latencyMicros > 0) {
                        int bwMbps = -1;
                        if (freqTokens.length > 1) {
                            int bwKbps = -1;
                            try {
                                bwKbps = Integer.parseInt(freqTokens[1].trim());
                            }
                            catch (NumberFormatException ignored) {
                            }
                            if (bwKbps > 0) {
                                bwMbps = Math.round((float)bwKbps / 1000.0f);
                            }
                        }
                        int tputMbps = -1;
                        if (freqTokens.length > 2) {
                            int tputKbps = -1;
                            try {
                                tputKbps = Integer.parseInt(freqTokens[2].trim());
                            }
                            catch (NumberFormatException ignored) {
                            }
                            if (tputKbps > 0) {
                                tputMbps = Math.round((float)tputKbps / 1000.0f);
                            }
                        }
                        CpuCluster cpuCluster = new CpuCluster(firstCore, lastCore, coreCount, latencyMicros);
                        sampleRef = new SampleRef(cpuCluster, bwMbps, tputMbps);
                    }
                }
                if (sampleRef != null) {
                    sources.add(sampleRef);
                }
            }
        }
        // After sorting, each entry's source, index and count are split into a list and two int
        // arrays that share positions.
        sources.sort(new ItemComparator(6));
        ArrayList arrayList = new ArrayList();
        int[] iArray = new int[sources.size()];
        int[] iArray2 = new int[sources.size()];
        for (int i = 0; i < sources.size(); ++i) {
            arrayList.add(((SampleRef)sources.get(i)).source);
            iArray[i] = ((SampleRef)sources.get(i)).index;
            iArray2[i] = ((SampleRef)sources.get(i)).count;
        }
        return new PrivilegeManager(arrayList, iArray, iArray2);
    }

    /**
     * Volatile so the unlocked check in getInstance works safely with double-checked locking.
     */
    public static volatile PrivilegeManager instance;
    /**
     * Tag 3: keeps the runnable in primary, with a CopyOnWriteArrayList in secondary and a HashMap
     * in tertiary.
     */
    public PrivilegeManager(Runnable runnable) {
        this.tag = 3;
        this.secondary = new CopyOnWriteArrayList();
        this.tertiary = new HashMap();
        this.primary = runnable;
    }
    /**
     * Every constructor sets this code, which tells which job the three slots were filled for.
     */
    public int tag;

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast is not checked, so any Throwable is thrown as it is; the
        // RuntimeException return type only lets callers write `throw sneakyThrow(e)`.
        throw (T) thrown;
    }
}
