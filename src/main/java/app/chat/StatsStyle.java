package app.chat;

/**
 * The visual style for the home statistics.
 */
public enum StatsStyle {

    /**
     * Names are stored under "home_stats". Renaming a constant makes stored values fall back to
     * TILES.
     */
    TILES,
    SCOREBOARD;

}
