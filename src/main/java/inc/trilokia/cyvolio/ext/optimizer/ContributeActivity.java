/*
 * Shows a contribute screen with a toolbar whose up button is handled by ClickAction. A share row
 * is shown with its switch visible but forced off, and both the switch and the row are disabled.
 * The info text is filled by a BackgroundTask run on a single-thread executor owned by this
 * activity, which is shut down in onDestroy.
 */
package inc.trilokia.cyvolio.ext.optimizer;

import app.badge.BaseActivity;

import app.optimizer.BackgroundTask;
import app.optimizer.ClickAction;
import app.optimizer.OptimizerPrefs;
import app.optimizer.ToggleClickListener;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.materialswitch.MaterialSwitch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.android.play.core.splitcompat.SplitCompat;

public class ContributeActivity extends BaseActivity {

    public final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    public final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final int DEFAULT_FLAG = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.optimizer_contribute_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new ClickAction(this, 0));
        final OptimizerPrefs uiPrefs = new OptimizerPrefs(this);
        View shareRow = findViewById(R.id.share_utc);
        ((TextView) shareRow.findViewById(R.id.title)).setText(R.string.share_utc);
        ((android.widget.ImageView) shareRow.findViewById(R.id.icon))
                .setImageResource(R.drawable.ic_schedule);
        MaterialSwitch shareSwitch = shareRow.findViewById(R.id.checkbox);
        shareSwitch.setVisibility(View.VISIBLE);
        shareSwitch.setChecked(false);
        shareSwitch.setEnabled(false);
        // The row is shown but cannot be toggled
        shareRow.setEnabled(false);
        findViewById(R.id.check_row).setVisibility(View.VISIBLE);
        // A disabled view does not deliver clicks, so this listener fires only if the row is
        // enabled later.
        shareRow.setOnClickListener(new ToggleClickListener(this, shareSwitch, uiPrefs, 0));

        TextView info = findViewById(R.id.info_text);
        // The work runs on the executor's one thread, off the main thread, and receives the
        // TextView it is meant to fill.
        EXECUTOR.execute(new BackgroundTask(this, info, 0));
    }

    @Override
    public final void onDestroy() {
        // Shutdown accepts no new tasks but does not interrupt a task that is already running.
        EXECUTOR.shutdown();
        super.onDestroy();
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // SplitCompat.installActivity is called after the base context is attached so this
        // activity can reach code and resources delivered in a split.
        super.attachBaseContext(newBase);
        SplitCompat.installActivity(this);
    }
}
