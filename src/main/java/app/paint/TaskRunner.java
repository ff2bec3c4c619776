/*
 * Runs one of several periodic UI jobs, chosen by taskId and applied to target, which is cast to
 * the type that id expects. Each job that continues reposts this same Runnable on the target's
 * handler, so a single instance forms a repeating loop that ends when the job's condition fails.
 * Ids 5 and 6 animate at about 33 ms intervals, 16 refreshes stats every 5 s, 18 and 20 update
 * elapsed-time text each second, and 22 polls every 350 ms. Any other id does nothing.
 */
package app.paint;

import overlay.ChoiceDispatcher;
import app.badge.ScreenPreviewDrawable;

import android.content.Context;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.widget.TextView;



import inc.trilokia.cyvolio.core.ui.SetupGuideView;
import inc.trilokia.gfxtool.fragments.home.HomeFragment;
import inc.trilokia.cyvolio.gamemode.GameModeFragment;
import inc.trilokia.cyvolio.gamemode.GameSessionService;

import java.util.Locale;

public final class TaskRunner implements Runnable {
    /**
     * Chooses the job in run(); target must have the matching type, or the cast fails with
     * ClassCastException.
     */
    public final int taskId;
    public final Object target;

    @Override
    public final void run() {
        int id = this.taskId;
        switch (id) {
            case 5:
                ScreenPreviewDrawable drawable = (ScreenPreviewDrawable) this.target;
                // Redraws and reposts only while running is set, so clearing it stops the loop
                // after the current frame.
                if (drawable.running) {
                    drawable.invalidateSelf();
                    drawable.handler.postDelayed((Runnable)this, 33);
                }
            return;
            case 6:
                SetupGuideView setupGuideView = (SetupGuideView) this.target;
                if (setupGuideView.animating) {
                    if (setupGuideView.active) {
                        long animationDuration = SystemClock.uptimeMillis() - setupGuideView.startTime;
                        long keyframeTime = setupGuideView.scenario.keyframeTimes[setupGuideView.currentStep];
                        // Each step holds until 1100 ms past its keyframe time; before that, only
                        // a redraw and a repost happen.
                        if (animationDuration < keyframeTime + 1100) {
                        } else if (setupGuideView.currentStep >= setupGuideView.scenario.keyframeTimes.length - 1) {
                            setupGuideView.animating = false;
                            setupGuideView.elapsedTime = setupGuideView.scenario.keyframeTimes[setupGuideView.currentStep];
                            setupGuideView.updateViews();
                            setupGuideView.invalidate();
                            return;
                        } else {
                            // Advancing restarts the step timer, so the next step's 1100 ms hold
                            // is measured from this moment.
                            setupGuideView.currentStep += 1;
                            setupGuideView.startTime = SystemClock.uptimeMillis();
                            setupGuideView.updateViews();
                        }
                        setupGuideView.invalidate();
                        setupGuideView.handler.postDelayed((Runnable)this, 33);
                    }
                }
            return;
            case 16:
                HomeFragment homeFragment = (HomeFragment) this.target;
                homeFragment.refreshStats();
                // This case has no stop condition of its own; it reposts after every refresh.
                homeFragment.mainHandler.postDelayed((Runnable)this, 5000);
            return;
            case 18:
                GameModeFragment gameModeFragment = (GameModeFragment) this.target;
                // The ticker stops once either view is gone or the fragment is not resumed.
                if (gameModeFragment.contentView != null && gameModeFragment.sessionView != null && gameModeFragment.isResumed()) {
                    // Shows 0 seconds when the service is not running or has no start time, and a
                    // clock set behind the start is clamped to 0. For example, 95000 ms since the
                    // start gives 95 s, which formatElapsedTime renders as "01:35".
                    long sessionStart = !GameSessionService.running ? 0 : GameSessionService.sessionStartTime;
                    long seconds = sessionStart > 0 ? Math.max(0, (System.currentTimeMillis() - sessionStart) / 1000) : 0;
                    ((GameModeFragment) this.target).elapsedText.setText(((GameModeFragment) this.target).getString(2132017692, DateUtils.formatElapsedTime(seconds)));
                    ((GameModeFragment) this.target).handler.postDelayed((Runnable)this, 1000);
                }
            return;
            case 20:
                Object[] time = new Object[1];
                Object[] values = new Object[2];
                long nowUptime = SystemClock.elapsedRealtime();
                ChoiceDispatcher timerOverlay = (ChoiceDispatcher) this.target;
                // Elapsed realtime (the panel's timerStart clock). 125 s shows as "2:05", and minutes do
                // not wrap: 3725 s shows "62:05". Locale.ROOT keeps ASCII digits on every device.
                long totalSeconds = (nowUptime - timerOverlay.timerStart) / 1000;
                TextView timerText = timerOverlay.pill;
                Context host = timerOverlay.context;
                Locale locale = Locale.ROOT;
                values[0] = totalSeconds / 60;
                values[1] = totalSeconds % 60;
                time[0] = String.format(locale, "%d:%02d", values);
                timerText.setText(host.getString(2132018305, time));
                // Reposts with no stop condition of its own, so the pill keeps updating every
                // second.
                timerOverlay.handler.postDelayed((Runnable)this, 1000);
            return;
            case 22:
                ChoiceDispatcher panel = (ChoiceDispatcher) this.target;
                // Stats refresh only in this mode and only when the detail view exists, but
                // polling continues in any mode while running is set.
                if ("glt.free".equals(panel.mode) && panel.detailView != null) {
                    panel.updateStats();
                }
                if (panel.running) {
                    panel.handler.postDelayed((Runnable)this, 350);
                }
            return;
        }
    }

    public TaskRunner(int taskId, Object target) {
        super();
        this.taskId = taskId;
        this.target = target;
    }

}
