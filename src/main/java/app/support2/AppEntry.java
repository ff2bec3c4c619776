package app.support2;

/** One game of the library: a row of CoreDatabase's games table (Room entity GameEntity). */
public class AppEntry {
    /** package_name, the primary key. */
    public String packageName;
    public String label;
    public boolean addedManually;
    /** Hidden games stay in the table but are marked as hidden in the library. */
    public boolean hidden;
    public long addedAt;
    /** Start of the latest session in ms since the epoch, 0 when never played. */
    public long lastPlayed;
    public int playCount;
    public long totalPlayMs;
}
