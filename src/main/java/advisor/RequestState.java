/*
 * Holds the flags, counters and collections for one request in public fields and has no methods,
 * so callers read and write the fields directly and any ordering or locking is left to them.
 */
package advisor;

import app.sensei.ActNote;
import app.sensei.GameState;

import java.util.HashSet;
import java.util.LinkedHashMap;

/** Per-request state held in plain public fields. */
public final class RequestState {
    public final LinkedHashMap headers = new LinkedHashMap();
    public final HashSet seenKeys = new HashSet();
    public final HashSet pendingKeys = new HashSet();

    public boolean active;
    public boolean completed;

    public boolean failed;
    public int errorCode;

    public int maxSize;
    public ActNote callbackHolder;
    public boolean expanded;
    public boolean visible;
    public boolean dirty;
    public boolean ready;
    public int minSize;
    public GameState sink;
    public String message;
    public int weight;
    public int mode;
    public int priority;

    public boolean cancelled;
    public boolean locked, paused, closed;
    /**
     * retryCount, startedAt and finishedAt start at -1 rather than zero, unlike the other numeric
     * fields.
     */
    public int retryCount = -1;
    public long startedAt = -1L, finishedAt = -1L;

    /**
     * These three also have non-zero starting values: level 2, scale 1 and progress -1.0.
     */
    public int level = 2;
    public int scale = 1;
    public float progress = -1.0F;

    public int count;
    public String name;
    public int status;
    public int type;
}
