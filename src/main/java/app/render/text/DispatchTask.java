/*
 * Runs one of several small deferred actions, picked by kind, on two untyped payload objects that
 * each branch casts to the types it expects. A caller must pair each kind with matching first and
 * second values, or the cast throws ClassCastException. The branches cover card and toast updates,
 * scrolling, the splash handoff, a run-once guard, a stale-scheduler check before a flush,
 * finishing a job, and draining process or shell output into an OutputSink. Both output branches
 * call sink.finish however reading ends.
 */
package app.render.text;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import app.ads.EditionsUtils;
import app.shell.ShellOutput;
import app.carousel.TaskRunner;
import app.ui.ItemViews;
import app.ui.SplashDelayRunnable;
import app.drarenor.SchedulerHolder;
import app.util4.FontResultListener;

import inc.trilokia.gfxtool.activity.EditionsActivity;
import inc.trilokia.gfxtool.activity.SplashActivity;
import inc.trilokia.gfxtool.rig.RigCardActivity;



import callback.StringConsumer;

import output.OutputSink;

import adb.shell.WirelessAdbShell;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run; any value without its own case, such as 1, 9 or anything above
     * 12, falls through to the default process-reading branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                RigCardActivity activity = (RigCardActivity) this.first;
                String name = (String) this.second;
                CardData card = activity.holder;
                // With no card loaded the name is dropped; otherwise storing the handle also
                // removes NAME from the placeholder set, so that slot stops counting as unfilled.
                if (card != null) {
                    card.handle = name;
                    card.placeholders.remove(CardSlot.NAME);
                }
                return;
            }
            case 2: {
                AtomicBoolean started = (AtomicBoolean) this.first;
                SplashDelayRunnable task = (SplashDelayRunnable) this.second;
                // compareAndSet flips the flag only for the first caller, so among tasks sharing
                // this AtomicBoolean the delayed task runs at most once.
                if (started.compareAndSet(false, true)) {
                    task.run();
                }
                return;
            }
            case 3:
                ((StringConsumer) this.first).accept((String) this.second);
                return;
            case 4: {
                Context context = (Context) this.first;
                String editionId = (String) this.second;
                // Edition stays active for one day; also store the day it was granted (year * 1000 + day of year)
                SharedPreferences.Editor editor = FontResultListener.getPrefs(context).edit()
                        .putLong("ends_".concat(editionId), System.currentTimeMillis() + 86400000L);
                String dayKey = "day_".concat(editionId);
                Calendar calendar = Calendar.getInstance();
                int yearPart = calendar.get(Calendar.YEAR) * 1000;
                editor.putInt(dayKey, calendar.get(Calendar.DAY_OF_YEAR) + yearPart).apply();
                Object[] formatArgs = new Object[1];
                formatArgs[0] = context.getString(EditionsUtils.editionNameRes(editionId));
                Toast.makeText(context, context.getString(2132019166, formatArgs), Toast.LENGTH_LONG).show();
                EditionsUtils.refreshEditions();
                return;
            }
            case 5: {
                TaskRunner runner = (TaskRunner) this.first;
                Context context = (Context) this.second;
                runner.run();
                Toast.makeText(context, 2132019107, Toast.LENGTH_LONG).show();
                return;
            }
            case 6: {
                EditionsActivity activity = (EditionsActivity) this.first;
                String message = (String) this.second;
                if (!activity.isFinishing()) {
                    Toast.makeText(activity, activity.getString(2132017531, message), Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 7: {
                NestedScrollView scrollView = (NestedScrollView) this.first;
                ItemViews item = (ItemViews) this.second;
                // Worked case: scrollY 100, height 800 and no bottom padding give visibleBottom
                // 900; a parent top of 50 and item bottom of 1000 give overflow 150; item top 700
                // gives 650 to the item's top, so the view scrolls down by min(150, 650) = 150.
                int scrollY = scrollView.getScrollY();
                int visibleBottom = scrollView.getHeight() + scrollY - scrollView.getPaddingBottom();
                View root = item.root;
                int bottom = root.getBottom();
                int bottomOverflow = ((ViewGroup) root.getParent()).getTop() + bottom - visibleBottom;
                int top = root.getTop();
                // Taking the minimum keeps the item's top from passing the viewport top; a fully
                // visible item gives a negative overflow and no scroll, and this branch never
                // scrolls upward.
                int distance = Math.min(bottomOverflow, ((ViewGroup) root.getParent()).getTop() + top - scrollView.getScrollY());
                // Scroll just enough to bring the item into view
                if (distance > 0) {
                    scrollView.smoothScrollBy(0, distance);
                }
                return;
            }
            case 8: {
                SplashActivity activity = (SplashActivity) this.first;
                Intent intent = (Intent) this.second;
                // Skipping a finishing activity avoids starting the next screen twice when the
                // splash is already being closed.
                if (!activity.isFinishing()) {
                    activity.startActivity(intent);
                    activity.finish();
                }
                return;
            }
            case 10: {
                SchedulerHolder holder = (SchedulerHolder) this.first;
                ScheduledExecutorService scheduler = (ScheduledExecutorService) this.second;
                // The identity check runs under the holder's monitor, and that monitor is released
                // before the flush takes holder.lock, so the two locks are never held together
                // here.
                synchronized (holder) {
                    // A newer scheduler replaced this one
                    if (holder.scheduler != scheduler) {
                        return;
                    }
                }
                synchronized (holder.lock) {
                    holder.flush();
                }
                return;
            }
            case 11: {
                JobService service = (JobInfoSchedulerService) this.first;
                JobParameters params = (JobParameters) this.second;
                // Passing false to jobFinished tells the job scheduler not to reschedule this job.
                service.jobFinished(params, false);
                return;
            }
            case 12: {
                ShellOutput output = (ShellOutput) this.first;
                OutputSink sink = (OutputSink) this.second;
                try {
                    InputStream stream = output.stream;
                    try {
                        WirelessAdbShell.streamOutput(stream, sink);
                    } catch (Throwable error) {
                        try {
                            stream.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                        throw error;
                    }
                    stream.close();
                } catch (IOException error) {
                    // Output ends on a read error; the sink is finished below
                } finally {
                    // Runs on every exit, including a non-IOException rethrown from the block
                    // above, so the sink is always marked finished.
                    sink.finish();
                }
                return;
            }
            default: {
                Process process = (Process) this.first;
                OutputSink sink = (OutputSink) this.second;
                try {
                    // try-with-resources closes the reader, and with it the process input stream,
                    // before the finally block runs.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            ((LinkedBlockingQueue) sink.lines).add(line);
                        }
                        // waitFor is only reached after end of stream, so the process has closed
                        // its output; an InterruptedException here is swallowed by the catch
                        // below.
                        process.waitFor();
                    }
                } catch (Exception error) {
                    // Reading stops on error; the sink is finished below
                } finally {
                    sink.finish();
                }
                return;
            }
        }
    }
}
