package app.emblem.support;

import app.drarenor.DeviceTier;
import app.games.GameDefinition;

import java.util.Map;

/** A measured community cell of the optimizer database: a game's settings on a tier and the fps they gave. */
public final class EmblemEntry {
    public final GameDefinition game;
    public final DeviceTier tier;
    public final Map<String, String> settings;
    public final int captures;
    public final double avgFps;
    public final double low1Fps;

    public EmblemEntry(GameDefinition game, DeviceTier tier, Map<String, String> settings, int captures, double avgFps, double low1Fps) {
        this.game = game;
        this.tier = tier;
        this.settings = settings;
        this.captures = captures;
        this.avgFps = avgFps;
        this.low1Fps = low1Fps;
    }
}
