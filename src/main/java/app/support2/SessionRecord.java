package app.support2;

/** One game session: a row of CoreDatabase's sessions table (Room entity SessionEntity). */
public class SessionRecord {
    public long id;
    public String packageName;
    public long startedAt;
    /** 0 while the session is running. */
    public long endedAt;
    public int tweaksApplied;
    public int tweaksFailed;
    /** The profile applied at the start, as JSON text. */
    public String profileSnapshot;
}
