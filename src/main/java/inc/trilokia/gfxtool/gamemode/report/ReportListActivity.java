/*
 * Builds the per-app report screen of recorded sessions. onCreate sets up the toolbar, restores
 * the picked package and queues a SwitchTask on a single-thread executor. buildAppCard draws one
 * card per app group and fills its FPS average and SparkView trend; a selected card also lists its
 * sessions. refreshDetails restyles the cards kept in cardViews, then replaces the container's
 * contents with a header strip and a card of session rows. bindMatchRow fills a session row for
 * both views. cardViews must already hold a built card for a package before refreshDetails runs
 * for it, because the header text is read from that card.
 */
package inc.trilokia.gfxtool.gamemode.report;

import app.badge.DispatchClickListener;
import app.badge.AnimationHelper;
import app.badge.BaseActivity;
import app.badge.SwitchTask;
import app.badge.UiStyles;

import app.cyvolio.entry.ClickDispatcher;

import app.support.ParticleRenderer;

import gamemode.ui.IconLoader;
import gamemode.ui.ReportAdsClickListener;
import gamemode.ui.TweakViews;
import inc.trilokia.cyvolio.gamemode.report.MatchBarsView;

import app.chart.AppReportGroup;
import app.chart.ReportListClickListener;
import app.chart.ShareCardRenderer;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.card.MaterialCardView;

import app.ads.EditionsUtils;


import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.color.MaterialColors;

import inc.trilokia.gfxtool.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.carousel.TaskRunner;

import app.session.EventLog;
import app.session.SessionReport;

/** Report card list: recorded sessions grouped per app, newest first. */
public class ReportListActivity extends BaseActivity {

    /**
     * One worker thread, so tasks given to it run one at a time in the order they were queued;
     * onDestroy shuts it down.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public LinearLayout cardContainer;
    /**
     * Package of the highlighted app, or null when none is picked; refreshDetails sets it, and it
     * survives recreation through the "picked" key in the saved state.
     */
    public String pickedPackage;
    // per-app cards keyed by package name
    public final java.util.LinkedHashMap<String, MaterialCardView> cardViews = new java.util.LinkedHashMap<>();
    /**
     * Read by refreshDetails to show or hide the per-second FPS bars in each session row.
     */
    public boolean showBars = true;
    /**
     * Scales by screen density and rounds to the nearest pixel, e.g. 48 dp at density 2.75 gives
     * 132 px.
     */
    public final int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Builds a row with a lock icon and a plural text; remaining both picks the plural form and
     * fills the count.
     */
    public static View createCountItem(AppCompatActivity context, ViewGroup parent, final int remaining) {
        View item = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
        item.<ImageView>findViewById(R.id.list_icon).setImageResource(R.drawable.ic_icon_lock);
        TextView title = item.findViewById(R.id.list_title);
        title.setTextAppearance(com.google.android.material.R.style.TextAppearance_Material3_BodyMedium);
        title.setText(context.getResources().getQuantityString(R.plurals.report_more_sessions, remaining, remaining));
        item.setOnClickListener(new ReportAdsClickListener(context, 1));
        return item;
    }

    public static final int NO_FLAGS = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        Toolbar toolbar = findViewById(R.id.report_list_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.tweak_report_card);
        }
        toolbar.setNavigationOnClickListener(new ClickDispatcher(6, this));
        cardContainer = findViewById(R.id.report_cards);
        // A fresh start has no saved state, so nothing is picked until refreshDetails runs.
        pickedPackage = savedInstanceState == null
                ? null : savedInstanceState.getString("picked");

        // May be null when the launching intent carries no "package" extra.
        final String openPackage = getIntent().getStringExtra("package");
        EditionsUtils.attach(this, new TaskRunner(9, this));

        // The task gets both the requested package and the saved state, and runs on the executor
        // rather than the UI thread.
        SwitchTask task = new SwitchTask(12, this, openPackage, savedInstanceState);
        executor.execute(task);
    }

    /**
     * Shared by the expanded card list and the detail pane; log must be the EventLog that belongs
     * to report.
     */
    public final void bindMatchRow(View row, SessionReport report, EventLog log) {
        View dot = row.findViewById(R.id.match_dot);
        // Throttles only decide whether the row counts as quiet. They never push it to the error
        // colour, e.g. 0 boosts, 2 throttles and 10 dips gives the warning colour.
        int boosts = log.eventsOfKind(1).size();
        int throttles = log.eventsOfKind(2).size();
        // No boosts and no throttles uses the primary colour. Three or more boosts, or 30 or more
        // seconds of dips, uses the error colour. Anything else uses the warning colour.
        int dotColor = boosts == 0 && throttles == 0
                ? MaterialColors.getColor(row, R.attr.colorPrimary)
                : (boosts >= 3 || log.dips >= 30)
                ? MaterialColors.getColor(row, R.attr.colorError)
                : row.getContext().getColor(R.color.md_theme_warning);
        dot.setBackgroundTintList(ColorStateList.valueOf(dotColor));

        // Time only; used as the argument of the "today" string, while other days get date,
        // abbreviated month and time.
        String date = DateUtils.formatDateTime(this, report.startedAt, DateUtils.FORMAT_SHOW_TIME);
        String title = DateUtils.isToday(report.startedAt)
                ? getString(R.string.report_session_today, date)
                : DateUtils.formatDateTime(this, report.startedAt,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_TIME);
        ((TextView) row.findViewById(R.id.match_title)).setText(getString(R.string.report_session_format,
                title, TweakViews.formatPlayTime(this, report.durationMs)));

        ((TextView) row.findViewById(R.id.match_meta)).setText(ShareCardRenderer.getSummary(this, log));
        // A session counts as measured only with non-null frame stats and at least one frame;
        // otherwise the FPS shows a dash. An avgFps of 59.6 shows "60".
        boolean recorded = report.frameStats != null && report.frameStats.frames > 0;
        TextView fps = row.findViewById(R.id.match_fps);
        fps.setText(recorded ? String.valueOf(Math.round(report.frameStats.avgFps)) : "–");
        row.setOnClickListener(new DispatchClickListener(14, this, report));
    }

    /** One app's card: icon, stats and sparkline; when selected, its sessions are listed below. */
    public final View buildAppCard(AppReportGroup group, boolean selected) {
        View card = LayoutInflater.from(this)
                .inflate(R.layout.report_app_card, cardContainer, false);

        ImageView icon = card.findViewById(R.id.app_icon);
        UiStyles.clearIconTint(icon);
        IconLoader.loadIcon(icon, group.packageName);
        ImageView initials = card.findViewById(R.id.label_initials);
        IconLoader.loadIcon(initials, group.packageName);
        IconLoader.styleCard(initials, card.findViewById(R.id.status_badge));
        ((TextView) card.findViewById(R.id.app_label)).setText(group.label);

        // Index 0 is treated as the newest session, so an empty group would throw here.
        ArrayList<SessionReport> entries = group.entries;
        SessionReport latest = entries.get(0);
        ((TextView) card.findViewById(R.id.app_summary)).setText(getString(R.string.report_app_summary,
                getResources().getQuantityString(R.plurals.report_app_sessions, entries.size(), entries.size()),
                DateUtils.getRelativeTimeSpanString(latest.startedAt, System.currentTimeMillis(),
                        DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)));

        float fpsSum = 0f;
        float fpsMax = 0f;
        int measured = 0;
        // oldest-left, newest-right, gaps where a session never measured
        float[] trend = new float[entries.size()];
        // Reads entries from the end, so with three sessions k = 0 takes the oldest at index 2 and
        // the newest lands at trend[2].
        for (int k = 0; k < entries.size(); k++) {
            SessionReport s = entries.get(entries.size() - 1 - k);
            boolean has = s.frameStats != null && s.frameStats.frames > 0;
            trend[k] = has ? s.frameStats.avgFps : Float.NaN;
            if (has) {
                fpsSum += s.frameStats.avgFps;
                fpsMax = Math.max(fpsMax, s.frameStats.avgFps);
                measured++;
            }
        }
        ((TextView) card.findViewById(R.id.app_fps)).setText(
                measured > 0 ? String.valueOf(Math.round(fpsSum / measured)) : "–");
        // The average and maximum come from all measured sessions, including ones too old to be
        // charted.
        SparkView spark = card.findViewById(R.id.app_spark);
        // only the last eight sessions are charted
        spark.values = trend.length > 8 ? java.util.Arrays.copyOfRange(trend, trend.length - 8, trend.length) : trend;
        // The minimum of 1 keeps the chart's divisor non-zero when no session was measured and
        // fpsMax stayed 0.
        spark.maxValue = Math.max(1f, fpsMax);
        spark.invalidate();
        // narrow screens hide the sparkline
        if (getResources().getConfiguration().screenWidthDp < 380)
            card.findViewById(R.id.app_spark).setVisibility(View.GONE);
        // Unselected cards stop here with no session rows built.
        if (!selected) return card;

        LinearLayout sessions = card.findViewById(R.id.app_sessions);
        ImageView expandArrow = card.findViewById(R.id.app_expand);
        int dividerColor = MaterialColors.getColor(card, R.attr.colorOutlineVariant);
        // A divider goes above every row, the first one included.
        for (int k = 0; k < entries.size(); k++) {
            View divider = new View(this);
            divider.setBackgroundColor(dividerColor);
            sessions.addView(divider, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1)));
            SessionReport s = entries.get(k);
            // extras is indexed in step with entries, so position k holds the log for session k.
            EventLog l = (EventLog) group.extras.get(k);
            View row = LayoutInflater.from(this)
                    .inflate(R.layout.report_match_row, sessions, false);
            bindMatchRow(row, s, l);
            boolean has = s.frameStats != null && s.frameStats.frames > 0;
            TextView low1 = row.findViewById(R.id.match_dev);
            low1.setText(has ? getString(R.string.report_low1, Math.round(s.frameStats.low1Fps))
                    : getString(R.string.report_fps_none));
            sessions.addView(row);
        }
        // Opens the list and turns the arrow 180 degrees; the header listener receives both views
        // so it can change them later.
        sessions.setVisibility(View.VISIBLE);
        expandArrow.setRotation(180f);
        card.findViewById(R.id.app_header).setOnClickListener(new ParticleRenderer(4, this, sessions, expandArrow));
        return card;
    }

    /** Highlights the picked app's card and rebuilds the detail pane for that app. */
    public final void refreshDetails(AppReportGroup group) {
        final String packageName = group.packageName;
        ArrayList<SessionReport> matches = group.entries;
        // Set before the loop so that each card is compared against the newly picked package.
        pickedPackage = packageName;
        int accent = MaterialColors.getColor(cardContainer, R.attr.colorPrimary);
        for (java.util.Map.Entry<String, MaterialCardView> entry : cardViews.entrySet()) {
            MaterialCardView card = entry.getValue();
            boolean hit = entry.getKey().equals(pickedPackage);
            card.setStrokeColor(hit ? ColorStateList.valueOf(accent)
                    : ColorStateList.valueOf(MaterialColors.getColor(card, R.attr.colorOutlineVariant)));
            // Math.max keeps the unpicked stroke at least one pixel wide whatever the density
            // rounds to.
            card.setStrokeWidth(hit ? dpToPx(2) : Math.max(1, dpToPx(1)));
            ((TextView) card.findViewById(R.id.app_label)).setTextColor(hit ? accent : -1);
        }
        AnimationHelper.animateLayoutChange(cardContainer);
        // The cards leave the container here but stay in cardViews, which the header strip below
        // reads.
        cardContainer.removeAllViews();

        // header strip: icon, app label and summary, action button
        LinearLayout strip = new LinearLayout(this);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        strip.setGravity(Gravity.CENTER_VERTICAL);
        ImageView stripIcon = new ImageView(this);
        stripIcon.setTag(R.id.markup_icon, Boolean.FALSE);
        IconLoader.loadIcon(stripIcon, packageName);
        strip.addView(stripIcon, new LinearLayout.LayoutParams(dpToPx(48), dpToPx(48)));
        LinearLayout labels = new LinearLayout(this);
        labels.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextAppearance(com.google.android.material.R.style.TextAppearance_Material3_TitleMedium);
        title.setTextSize(18f);
        title.setText(group.label);
        TextView sub = new TextView(this);
        sub.setTextAppearance(com.google.android.material.R.style.TextAppearance_Material3_BodyMedium);
        // Copies the summary and FPS text already on this app's card; if no card was stored for
        // packageName, the lookup returns null and this line throws.
        sub.setText(getString(R.string.report_pane_legend,
                ((TextView) cardViews.get(packageName).findViewById(R.id.app_summary)).getText(),
                ((TextView) cardViews.get(packageName).findViewById(R.id.app_fps)).getText()));
        labels.addView(title);
        labels.addView(sub);
        LinearLayout.LayoutParams labelParams =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        labelParams.setMarginStart(dpToPx(12));
        strip.addView(labels, labelParams);
        View summaryBtn = LayoutInflater.from(this)
                .inflate(R.layout.settings_action_summary, strip, false);
        summaryBtn.setOnClickListener(new ReportListClickListener(this, group, 1));
        strip.addView(summaryBtn);
        LinearLayout.LayoutParams stripParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        stripParams.bottomMargin = dpToPx(12);
        cardContainer.addView(strip, stripParams);

        MaterialCardView matchCard = new MaterialCardView(this, null);

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int dividerColor = MaterialColors.getColor(cardContainer, R.attr.colorOutlineVariant);
        for (int k = 0; k < matches.size(); k++) {
            // Dividers go only between rows, so n sessions get n - 1 dividers, unlike the expanded
            // card list.
            if (k > 0) {
                View divider = new View(this);
                divider.setBackgroundColor(dividerColor);
                list.addView(divider, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1)));
            }
            SessionReport s = matches.get(k);
            EventLog l = (EventLog) group.extras.get(k);
            View row = LayoutInflater.from(this)
                    .inflate(R.layout.report_match_row_bars, list, false);
            bindMatchRow(row, s, l);
            MatchBarsView bars = row.findViewById(R.id.match_bars);
            bars.setFps(s.fpsPerSecond);
            // The bars are always filled with the session's per-second FPS and only hidden, so
            // changing showBars needs no rebinding of data.
            bars.setVisibility(showBars ? View.VISIBLE : View.GONE);
            boolean has = s.frameStats != null && s.frameStats.frames > 0;
            TextView low1 = row.findViewById(R.id.match_dev);
            // Here the 1% low appears as a bare rounded number, where the card list wraps it in a
            // formatted string.
            low1.setText(has ? String.valueOf(Math.round(s.frameStats.low1Fps)) : "–");
            // A peak of zero or below counts as no reading and shows a dash.
            float peakTemp = s.maxTempC();
            ((TextView) row.findViewById(R.id.match_temp)).setText(peakTemp > 0
                    ? getString(R.string.stats_temp_value, Math.round(peakTemp)) : "–");
            list.addView(row);
        }
        matchCard.addView(list);
        cardContainer.addView(matchCard, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves null when nothing was picked, which onCreate reads back as nothing picked.
        outState.putString("picked", pickedPackage);
    }

    /**
     * shutdown lets an already queued task finish but refuses new ones.
     */
    @Override public final void onDestroy() { super.onDestroy(); executor.shutdown(); }
}
