/*
 * Adapts three kinds of target to Executor, chosen by an int kind fixed at construction: 0 posts
 * to a Handler held in a ComponentHolder, 1 wraps the task in a NoUpdate and forwards it to
 * another Executor, and any other value posts to a Px. The no-argument constructor selects kind 2
 * with a Px built on the main looper.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.Px;

import java.util.concurrent.Executor;

import trial.NoUpdate;

import app.emblem.support.ComponentHolder;

public final class ExecutorAdapter implements Executor {
    public final int kind;
    public final Object target;

    public ExecutorAdapter(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable command) {
        switch (this.kind) {
            case 0:
                ((Handler) ((ComponentHolder) this.target).extra).post(command);
                return;
            case 1:
                ((Executor) this.target).execute(new NoUpdate(1, command));
                return;
            default:
                ((Px) this.target).post(command);
                return;
        }
    }

    public ExecutorAdapter() {
        this.kind = 2;
        Px horologist = new Px(Looper.getMainLooper(), 5, false);
        Looper.getMainLooper();
        this.target = horologist;
    }
}
