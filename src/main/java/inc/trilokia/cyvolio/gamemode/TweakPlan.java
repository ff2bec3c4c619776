package inc.trilokia.cyvolio.gamemode;

import java.util.List;

/**
 * What the session notification shows of a game session's tweaks: while pending, applied holds
 * the tweaks still being applied; afterwards the applied and failed ones, plus active extensions.
 */
public final class TweakPlan {
    public final List applied;
    public final List failed;
    public final List extensions;
    public final boolean pending;

    public TweakPlan(List applied, List failed, List extensions, boolean pending) {
        this.applied = applied;
        this.failed = failed;
        this.extensions = extensions;
        this.pending = pending;
    }
}
