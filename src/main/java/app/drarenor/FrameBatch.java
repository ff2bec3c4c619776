package app.drarenor;

public final class FrameBatch {
        /**
         * In FrameSampler, only STATUS_ACTIVE batches carry fps and frame data.
         */
        public static final int STATUS_ACTIVE = 1;
        public static final int STATUS_IDLE = 2;
        public static final int STATUS_NO_FOREGROUND = 3;
        public static final int STATUS_NO_LAYER = 4;

        public final int status;
        public final float fps;
        /**
         * Same length as timestamps in batches from FrameSampler.sample().
         */
        public final float[] frameTimesMs;
        /** Timestamp of each frame in nanoseconds, same order as frameTimesMs. */
        public final long[] timestamps;
        /** Refresh period in nanoseconds from the latency report; 0 for status-only batches. */
        public final long vsyncNanos;

        public FrameBatch(int status, float fps, float[] frameTimesMs, long[] timestamps, long vsyncNanos) {
            this.status = status;
            this.fps = fps;
            this.frameTimesMs = frameTimesMs;
            this.timestamps = timestamps;
            this.vsyncNanos = vsyncNanos;
        }

        public static FrameBatch withStatus(int status) {
            // Shares the empty arrays; fps and vsyncNanos are 0.
            return new FrameBatch(status, 0, FrameSampler.EMPTY_FLOATS, FrameSampler.EMPTY_LONGS, 0);
        }
    }
