package app.logging;

/** Clock handed to FrameSampler: frames are timed with System.nanoTime, the clock SurfaceFlinger stamps them with. */
public final class LogSink {
}
