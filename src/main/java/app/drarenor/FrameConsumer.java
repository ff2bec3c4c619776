package app.drarenor;

/** Names the package whose frames a SchedulerHolder registration wants sampled. */
public interface FrameConsumer {
    String packageName();
}
