/*
 * Screen where the chip groups bound to a CardSession choose which card slots to include. Loading,
 * capturing, message dispatch and the final background handoff all run on one single-thread
 * executor, in the order they were submitted. onCreate builds the views, leaves the run button and
 * chips non-interactive, and queues a SwitchTask with a snapshot of the selected slots.
 * startCapture queues a ShellTask with a fresh requestId. The ready and busy flags gate both
 * capture and filter reset. The class also acts as the session's TextMeasurer: measure builds
 * anchored snackbars, flush clears the preview and schedules resetRunnable, reset starts a
 * capture, and setName queues a DispatchTask.
 */
package inc.trilokia.gfxtool.rig;

import app.badge.BaseActivity;
import app.badge.SwitchTask;

import app.chat.BackgroundTask;

import app.render.text.CardSession;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

import app.render.text.ActionClickListener;
import app.render.text.CardData;
import app.render.text.CardSlot;
import app.render.text.DispatchTask;
import app.render.text.RigCardRenderer;
import app.render.text.RigNotifyTask;
import app.render.text.ShellTask;
import app.render.text.TextMeasurer;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import inc.trilokia.gfxtool.R;
import inc.trilokia.cyvolio.gamemode.GameSessionService;

import java.io.File;
import java.util.EnumSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Rig card screen. Chip groups pick what the card holds; loading and
 * capturing run on a single background thread.
 */
public class RigCardActivity extends BaseActivity implements TextMeasurer {

    public CardData holder;

    /**
     * Created with this activity as its TextMeasurer, so the session's callbacks land in measure,
     * flush, reset and setName.
     */
    public CardSession chipFilter;
    public ImageView previewImage;
    public View emptyState;
    public Button saveButton;
    public Button clearButton;
    public Button shareButton;
    public Button runButton;
    public LinearProgressIndicator progressBar;
    public TextView statusText;

    /** Single background worker for this screen. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted by flush with a 120 ms delay and removed again in onDestroy.
     */
    public final RigNotifyTask resetRunnable = new RigNotifyTask(this, 1);

    /**
     * A non-null file means a capture is on screen; clearScreenshot uses it as its guard.
     */
    public File screenshotFile;
    public String screenshotPath;
    public boolean ready;
    public boolean busy;
    /**
     * Volatile, so a read on the executor thread sees the true written on the main thread in
     * onDestroy.
     */
    public volatile boolean destroyed;
    /**
     * Kept across recreation under "shell_woken". onDestroy reads it to decide on the background
     * handoff.
     */
    public boolean shellWoken;
    /**
     * Incremented before each capture, so the first capture gets 1 and every later one a new
     * number.
     */
    public int requestId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_rigcard);

        var toolbar = (Toolbar) findViewById(R.id.rig_card_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new ActionClickListener(this, 0));

        // Null on first creation; present after a recreation.
        shellWoken = savedInstanceState != null
                && savedInstanceState.getBoolean("shell_woken");

        previewImage = (ImageView) findViewById(R.id.rig_card_preview);
        emptyState = findViewById(R.id.rig_card_empty_state);
        saveButton = (Button) findViewById(R.id.rig_card_save);
        clearButton = (Button) findViewById(R.id.rig_card_clear);
        shareButton = (Button) findViewById(R.id.rig_card_share);
        progressBar = (LinearProgressIndicator) findViewById(R.id.rig_card_progress);
        statusText = (TextView) findViewById(R.id.rig_card_status);
        runButton = (Button) findViewById(R.id.rig_card_run_button);

        saveButton.setOnClickListener( new ActionClickListener(this, 1));
        clearButton.setOnClickListener(new ActionClickListener(this, 2));
        shareButton.setOnClickListener(new ActionClickListener(this, 3));
        previewImage.setOnClickListener(new ActionClickListener(this, 4));
        runButton.setOnClickListener(new ActionClickListener(this, 5));
        // Both the button and the chips start disabled. startCapture also returns early until
        // ready is true.
        runButton.setEnabled(false);

        chipFilter = new CardSession(this, 1, this);
        chipFilter.bind(
                (ChipGroup) findViewById(R.id.rig_card_filter_cpu),
                CardSlot.of(1));
        chipFilter.bind(
                (ChipGroup) findViewById(R.id.rig_card_filter_gpu),
                CardSlot.of(2));
        chipFilter.bind(
                (ChipGroup) findViewById(R.id.rig_card_filter_memory),
                CardSlot.of(3));
        chipFilter.bind(
                (ChipGroup) findViewById(R.id.rig_card_filter_host),
                CardSlot.of(4));
        chipFilter.setInteractive(false);
        runButton.setEnabled(false);

        // Side-by-side on a wide screen.
        if (getResources().getConfiguration().screenWidthDp >= 600) {
            ((LinearLayout) findViewById(R.id.rig_card_main)).setOrientation(LinearLayout.HORIZONTAL);
            findViewById(R.id.rig_card_controls_scroll).setLayoutParams(
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.45f));
            findViewById(R.id.rig_card_preview_host).setLayoutParams(
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.55f));
        }

        // Load the card off the main thread.
        var scope = EnumSet.copyOf(chipFilter.selectedSlots);
        var targetTask = new SwitchTask(20, this, this, scope);
        executor.execute(targetTask);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.rig_card_filter_reset).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // While not ready or busy the item is still consumed, but nothing is reset.
            if (ready && !busy)
                chipFilter.resetFilters();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void startCapture() {
        if (!ready || busy) return;

        runButton.setEnabled(false);
        runButton.setText(R.string.rig_card_capturing);
        // Clears the old preview first, so a stale screenshot is not shown during the new capture.
        clearScreenshot();

        var appContext = getApplicationContext();
        var scope = EnumSet.copyOf(chipFilter.selectedSlots);
        // Stored in the field and also passed as a local, so the task keeps the number it was
        // started with.
        var requestId = ++this.requestId;
        executor.execute(new ShellTask(this, scope, appContext, requestId, 0));
    }

    public final void clearScreenshot() {
        // Does nothing when no screenshot exists, leaving button text and visibility as they are.
        if (screenshotFile == null) return;
        screenshotFile = null;
        screenshotPath = null;
        clearButton.setText(R.string.rig_card_clear);
        shareButton.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    public final void openFileWithApp(File file, String mimeType, String chooserTitle) {
        if (file == null) return;
        try {
            // A null file is ignored, and a null chooser title is passed on as an empty string.
            startActivity(RigCardRenderer.shareIntent(this, file, chooserTitle == null ? "" : chooserTitle, mimeType));
        } catch (RuntimeException e) {
            // ActivityNotFoundException is a RuntimeException, so the case where no app can open
            // the file ends here with a short snackbar.
            Log.w("RigCardActivity", "No app takes the file", e);
            // -1: short duration
            measure(getText(R.string.rig_card_share_no_app), -1).show();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated screen would start with shellWoken false and skip the handoff
        // in onDestroy.
        outState.putBoolean("shell_woken", shellWoken);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        destroyed = true;
        mainHandler.removeCallbacks(resetRunnable);
        // The shell was woken here and no game session runs: hand it to the background task.
        if (shellWoken && !isChangingConfigurations() && !GameSessionService.running) {
            var appContext = getApplicationContext();
            executor.execute(new BackgroundTask(appContext, 5));
        }
        // shutdown lets tasks already queued, including the handoff above, finish, but it accepts
        // no new ones.
        executor.shutdown();
    }

    @Override
    public final Snackbar measure(CharSequence message, int duration) {
        // Anchored above the action bar view. If that view is missing, an IllegalArgumentException
        // is thrown instead of returning a snackbar.
        var snackbar = Snackbar.make(findViewById(R.id.rig_card_main), message, duration);
        View anchor = findViewById(R.id.rig_card_action_bar);
        if (anchor == null) {
            throw new IllegalArgumentException("Unable to find anchor view with id: 2131362734");
        }
        snackbar.setAnchorView(anchor);
        return snackbar;
    }

    @Override
    public final void flush()  {
        // Clear the preview
        clearScreenshot();
        mainHandler.removeCallbacks(resetRunnable);
        // Calls closer together than 120 ms collapse into one run. For example, flush at 0 ms and
        // 50 ms runs resetRunnable once, at 170 ms.
        mainHandler.postDelayed(resetRunnable, 120);
    }

    @Override
    public final void reset() {startCapture();}

    @Override
    public final void setName(String message){
        var result = new DispatchTask(0, this, message);
        // Queued behind any load or capture already on the worker, so it runs only after those
        // finish.
        executor.execute(result);
    }
}
