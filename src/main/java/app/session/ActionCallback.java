package app.session;

import android.os.SystemClock;

import app.drarenor.FrameBatch;
import app.drarenor.FrameBatchListener;
import app.drarenor.FrameConsumer;

/**
 * Game-session callback picked by kind. Kind 4: the recorder's link to its GameSessionService
 * (target). Kind 22: names the game package (target) whose frames are sampled. Kind 28: feeds
 * frame batches to the SessionRecorder (target).
 */
public final class ActionCallback implements FrameConsumer, FrameBatchListener {
    public final int kind;
    public final Object target;

    public ActionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public String packageName() {
        return (String) target;
    }

    @Override
    public void onBatch(FrameBatch batch) {
        SessionRecorder recorder = (SessionRecorder) target;
        if (batch.status != FrameBatch.STATUS_ACTIVE) {
            recorder.averageFps = Float.NaN;
            return;
        }
        // Frame stamps are System.nanoTime; the offset turns them into nanoseconds since the
        // session start, which is on the elapsedRealtime clock.
        long offset = SystemClock.elapsedRealtimeNanos() - System.nanoTime() - recorder.startTime * 1_000_000L;
        synchronized (recorder) {
            recorder.recording = true;
            recorder.averageFps = batch.fps;
            synchronized (recorder.frameBuffer) {
                recorder.addFrames(batch, offset);
            }
            for (float ms : batch.frameTimesMs) {
                recorder.recordFrame(ms, batch.fps);
            }
        }
    }
}
