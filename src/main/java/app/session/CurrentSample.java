package app.session;

/** One event of a session report: a stretch of seconds (an FPS dip or a ping spike) with its likely cause. */
public final class CurrentSample {
    /** 1 = frame-rate dip, 2 = network (ping) spike. */
    public final int kind;
    /** Start of the stretch, in seconds from the session start; the chart cursor goes here. */
    public final float value;
    public final float position;
    /** End of the stretch, in seconds from the session start. */
    public final float peak;
    public final Trigger trigger;
    /** What the trigger points at (a package, a refresh rate, a rate text), or null. */
    public final String source;
    /** The worst reading in the stretch: lowest FPS for kind 1, highest ms for kind 2. */
    public final float delta;

    public CurrentSample(int kind, float start, float end, Trigger trigger, String source, float worst) {
        this.kind = kind;
        this.value = start;
        this.position = start;
        this.peak = end;
        this.trigger = trigger;
        this.source = source;
        this.delta = worst;
    }
}
