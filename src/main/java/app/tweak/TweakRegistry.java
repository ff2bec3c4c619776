/*
 * Keeps a process-wide lookup of tweaks by key. Built-in tweaks are registered in a static
 * initializer. Further tweaks come from an external loader the first time getAll or findTweak
 * reaches ensureExternalLoaded. Built-ins live in map and external ones in ext, both in insertion
 * order, and getAll lists the built-ins first. The loader must be assigned to external before that
 * first lookup. While it is null, loading is skipped and tried again on later calls.
 */
package app.tweak;

import loader.LogSink;

import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.gfxtool.core.tweak.impl.BatterySaverTweak;
import inc.trilokia.gfxtool.core.tweak.impl.BrightnessLockTweak;
import inc.trilokia.gfxtool.core.tweak.impl.CompileTweak;
import inc.trilokia.gfxtool.core.tweak.impl.CpuGovernorTweak;
import inc.trilokia.gfxtool.core.tweak.impl.DndTweak;
import inc.trilokia.gfxtool.core.tweak.impl.FixedPerformanceTweak;
import inc.trilokia.gfxtool.core.tweak.impl.GameInterventionTweak;
import inc.trilokia.gfxtool.core.tweak.impl.GpuGovernorTweak;
import inc.trilokia.gfxtool.core.tweak.impl.KillBackgroundTweak;
import inc.trilokia.gfxtool.core.tweak.impl.MistouchLockTweak;
import inc.trilokia.gfxtool.core.tweak.impl.PrivateDnsTweak;
import inc.trilokia.gfxtool.core.tweak.impl.RefreshRateTweak;
import inc.trilokia.gfxtool.core.tweak.impl.ThermalProfileTweak;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public abstract class TweakRegistry {
    /**
     * Set once the external loader has been invoked, whether or not loading succeeded.
     */
    public static boolean loaded;

    public static LogSink external = null;
    public static final LinkedHashMap<String, BaseTweak> map = new LinkedHashMap<>();
    public static final LinkedHashMap<String, BaseTweak> ext = new LinkedHashMap<>();

    static
    {
        TweakRegistry.register(new DndTweak());
        TweakRegistry.register(new KillBackgroundTweak());
        TweakRegistry.register(new BrightnessLockTweak());
        TweakRegistry.register(new MistouchLockTweak());
        TweakRegistry.register(new PrivateDnsTweak());
        TweakRegistry.register(new GameInterventionTweak());
        TweakRegistry.register(new RefreshRateTweak());
        TweakRegistry.register(new FixedPerformanceTweak());
        TweakRegistry.register(new BatterySaverTweak());
        TweakRegistry.register(new CompileTweak());
        TweakRegistry.register(new CpuGovernorTweak());
        TweakRegistry.register(new GpuGovernorTweak());
        TweakRegistry.register(new ThermalProfileTweak());
    }

    public static synchronized void register(BaseTweak t) {
        // Registering an existing key replaces the earlier tweak but keeps its original position
        // in map.
        map.put(t.getKey(), t);
    }

    public static synchronized ArrayList<BaseTweak> getAll() {
        TweakRegistry.ensureExternalLoaded();
        // The result is a new list, so changing it leaves the registry untouched.
        ArrayList<BaseTweak> r = new ArrayList<>(map.values());
        r.addAll(ext.values());
        return r;
    }

    public static synchronized BaseTweak findTweak(String id) {
        // Built-in ids resolve without triggering the external load.
        BaseTweak local = TweakRegistry.map.get(id);
        if (local != null)
            return local;
        TweakRegistry.ensureExternalLoaded();
        return TweakRegistry.ext.get(id);
    }

    // Loads externally provided tweaks once; built-in keys take precedence.
    public static void ensureExternalLoaded() {
        if (TweakRegistry.loaded)
            return;
        LogSink loader = TweakRegistry.external;
        if (loader == null)
            return;
        // The flag is set before loading, so a failed load is not retried.
        TweakRegistry.loaded = true;
        try {
            ArrayList list = loader.loadTweaks();
            int i = 0;
            int n = list.size();
            while (i < n) {
                BaseTweak b = (BaseTweak) list.get(i);
                ++i;
                // An external tweak whose key a built-in already uses is dropped. Among duplicate
                // keys in the external list, the last one wins.
                if (map.containsKey(b.getKey()))
                    continue;
                ext.put(b.getKey(), b);
            }
        } catch (RuntimeException ignored) {
            // Any runtime failure, such as a ClassCastException on a non-tweak element, discards
            // every external tweak already added.
            ext.clear();
        }
    }
}
