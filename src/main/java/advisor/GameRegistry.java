/*
 * Builds one static lookup from game package name to its set of GameType traits, filled once by
 * the static block when the class is first initialized. Each register call maps every package it
 * lists to the same EnumSet object, so changing the set returned for one package changes it for
 * all packages of that call. A package that is not listed gets null from PACKAGE_TYPES.get. The
 * class has no instance members and is used only through its static field and method.
 */
package advisor;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;

/** Maps known game package names to their {@link GameType} sets. */
public abstract class GameRegistry {
    /**
     * Raw HashMap keyed by package String with EnumSet values; HashMap is not synchronized, so it
     * is filled safely only by the static initializer.
     */
    public static final HashMap PACKAGE_TYPES = new HashMap();

    /**
     * A package registered twice keeps the profile from the later call, because put replaces the
     * earlier value.
     */
    public static void register(EnumSet profile, String... packages) {
        Iterator iterator = Arrays.asList(packages).iterator();
        while (iterator.hasNext()) PACKAGE_TYPES.put((String) iterator.next(), profile);
    }

    static {
        // Only this group carries PUBG; its packages also get SHOOTER, ONLINE, IN_OPTIMIZER and
        // HEAVY.
        register(EnumSet.of(GameType.SHOOTER, GameType.ONLINE, GameType.PUBG, GameType.IN_OPTIMIZER, GameType.HEAVY),
                "com.tencent.ig", "com.pubg.imobile", "com.pubg.krmobile", "com.vng.pubgmobile", "com.rekoo.pubgm");
        register(EnumSet.of(GameType.SHOOTER, GameType.ONLINE, GameType.IN_OPTIMIZER, GameType.HEAVY),
                "com.activision.callofduty.shooter", "com.garena.game.codm", "com.tencent.tmgp.kr.codm", "com.vng.codmvn");
        register(EnumSet.of(GameType.SHOOTER, GameType.ONLINE, GameType.IN_OPTIMIZER),
                "com.dts.freefireth", "com.dts.freefiremax", "com.garena.game.ffi");
        register(EnumSet.of(GameType.IN_OPTIMIZER, GameType.HEAVY),
                "com.miHoYo.GenshinImpact", "com.miHoYo.Yuanshen");
        register(EnumSet.of(GameType.ONLINE, GameType.IN_OPTIMIZER),
                "com.mobile.legends", "com.mobilelegends.hwag", "com.vng.mlbbvn");
        register(EnumSet.of(GameType.SHOOTER, GameType.ONLINE, GameType.IN_OPTIMIZER),
                "com.tencent.iglite", "com.pubg.newstate", "com.epicgames.fortnite", "com.netease.newspike", "com.axlebolt.standoff2");
        register(EnumSet.of(GameType.IN_OPTIMIZER, GameType.HEAVY),
                "com.kurogame.wutheringwaves.global", "com.HoYoverse.hkrpgoversea", "com.HoYoverse.Nap",
                "com.levelinfinite.hotta.gp", "com.miHoYo.bh3global", "com.miHoYo.bh3oversea", "com.mojang.minecraftpe");
        register(EnumSet.of(GameType.ONLINE, GameType.IN_OPTIMIZER),
                "jp.pokemon.pokemonunite", "com.roblox.client", "com.riotgames.league.wildrift",
                "com.levelinfinite.sgameGlobal", "com.ea.gp.fifamobile", "com.kitkagames.fallbuddies");
        register(EnumSet.of(GameType.IN_OPTIMIZER), "com.gameloft.android.ANMP.GloftA9HM", "com.tgc.sky.android", "com.nautilus.realcricket");
        register(EnumSet.of(GameType.SHOOTER, GameType.ONLINE),
                "com.ea.gp.apexlegendsmobilefps", "com.riotgames.valorant", "com.pixonic.wwr",
                "com.tencent.tmgp.pubgmhd", "com.blizzard.diablo.immortal");
        register(EnumSet.of(GameType.ONLINE),
                "com.ngame.allstar.eu", "com.garena.game.kgvn", "com.supercell.brawlstars",
                "com.supercell.clashroyale", "com.ea.game.easportsfc_row");
        register(EnumSet.of(GameType.HEAVY), "com.kurogame.wutheringwaves", "com.netease.onmyoji");
    }
}
