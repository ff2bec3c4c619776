package inc.trilokia.cyvolio.gamemode.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.color.MaterialColors;

import app.badge.BaseActivity;
import app.chart.ChartView;
import app.chart.ReportLoadTask;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Match report of one recorded game session: chart, events and stats, loaded from files/reports/&lt;id&gt;.json. */
public class ReportActivity extends BaseActivity {
    public static final int EMPTY_FLAG = 0;
    public static final int NO_FLAGS = 0;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public NestedScrollView scrollView;
    public LinearLayout contentContainer;
    /** The session chart once the report is shown; null before. */
    public ChartView repository;
    /** The events group the chart cursor scrolls to. */
    public View selectGroup;
    public int barColor;
    public int highlightColor;
    public int secondaryTextColor;

    public static Intent createIntent(Context context, long sessionId) {
        return new Intent(context, ReportActivity.class).putExtra("session", sessionId);
    }

    /** Adds every tab label (the TextViews that carry the tab label id) under root to out. */
    public static void collectLabels(ViewGroup root, ArrayList out) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && child.getId() == 2131362000) out.add(child);
            else if (child instanceof ViewGroup) collectLabels((ViewGroup) child, out);
        }
    }

    public final int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public final int dpToPx(int dp) {
        return dp(dp);
    }

    /** A 1dp hairline in the outline colour, between two rows of the container. */
    public final void addDivider(LinearLayout container) {
        View divider = new View(this);
        divider.setBackgroundColor(MaterialColors.getColor(container, com.google.android.material.R.attr.colorOutlineVariant));
        container.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scrollView = new NestedScrollView(this);
        scrollView.setFitsSystemWindows(true);
        contentContainer = new LinearLayout(this);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setPadding(dp(16), dp(16), dp(16), dp(16));
        scrollView.addView(contentContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
        barColor = MaterialColors.getColor(scrollView, androidx.appcompat.R.attr.colorPrimary);
        highlightColor = MaterialColors.getColor(scrollView, androidx.appcompat.R.attr.colorError);
        secondaryTextColor = MaterialColors.getColor(scrollView, com.google.android.material.R.attr.colorOnSurfaceVariant);
        // The report file is read on the worker; ReportDisplay then fills the container on the main thread.
        executor.execute(new ReportLoadTask(this, getIntent().getLongExtra("session", -1L), getIntent().getStringExtra("then")));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }
}
