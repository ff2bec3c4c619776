package data;

import android.content.Context;
import android.os.Handler;

import app.drarenor.StatsListener;

import callback.ActionCallback;

/**
 * Progress of a memory trim (kind 21): each stage MemoryCleaner reports (1 shell start, 2 killing,
 * 3 trimming, 4 done) goes to the callback as its result, on the main thread.
 */
public final class TrimCallback implements StatsListener {
    public final int kind;
    public final ActionCallback callback;
    public final Handler handler;

    public TrimCallback(int kind, ActionCallback callback, Context context) {
        this.kind = kind;
        this.callback = callback;
        this.handler = new Handler(context.getMainLooper());
    }

    @Override
    public void onChanged(int stage, int value) {
        if (callback != null) {
            handler.post(() -> callback.onActivityResult(stage));
        }
    }
}
