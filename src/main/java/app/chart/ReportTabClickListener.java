/*
 * Click handler for one tab of the report screen: it marks that tab selected, recolors the tab
 * texts, and rebuilds the container with one inflated row per CurrentSample in its list. Each row
 * shows a formatted value, a reason and a description chosen by the sample's Trigger ordinal, and
 * highlighted HEAT rows may add a line about one CPU cluster's sampled frequency. Rows get an
 * expand listener and an action listener bound to their sample.
 */
package app.chart;

import app.badge.DispatchClickListener;
import app.badge.AnimationHelper;
import app.badge.ExpandClickListener;

import gamemode.ui.TweakViews;

import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import inc.trilokia.cyvolio.gamemode.report.ReportActivity;

import java.util.ArrayList;
import java.util.Iterator;

import app.drarenor.CpuCluster;
import app.session.CurrentSample;
import app.session.FrameSample;
import app.session.SessionReport;
import app.session.Trigger;
import app.util.AndroidUtils;

public final class ReportTabClickListener implements View.OnClickListener {
    public final ReportActivity activity;
    public final ArrayList rowViews;
    public final int defaultColor;
    public final View selectedView;
    public final TextView label;
    public final LinearLayout container;
    public final ArrayList reports;
    public final SessionReport report;

    public ReportTabClickListener(final ReportActivity activity, ArrayList rowViews, final int defaultColor, final View view, final TextView label, final LinearLayout container, final ArrayList reports, final SessionReport report) {
        this.activity = activity;
        this.rowViews = rowViews;
        this.defaultColor = defaultColor;
        this.selectedView = view;
        this.label = label;
        this.container = container;
        this.reports = reports;
        this.report = report;
    }

    @Override
    public final void onClick(View view) {
        int tintColor;
        int emptyFlag = ReportActivity.EMPTY_FLAG;
        final ArrayList rowViews = this.rowViews;
        final int defaultColor = this.defaultColor;
        // Every view in rowViews is deselected and its text reset to defaultColor before
        // selectedView alone is marked.
        Iterator rowIterator = rowViews.iterator();
        while (rowIterator.hasNext()) {
            View rowView = (View) rowIterator.next();
            rowView.setSelected(false);
            ((TextView) rowView.findViewById(2131362000)).setTextColor(defaultColor);
        }
        this.selectedView.setSelected(true);
        ReportActivity activity = this.activity;
        int barColor = activity.barColor;
        // label is recolored with the activity's bar color to match the selection.
        label.setTextColor(barColor);
        AnimationHelper.animateLayoutChange(activity.contentContainer);
        final LinearLayout container = this.container;
        // The container is cleared so repeated clicks do not stack rows.
        container.removeAllViews();
        final ArrayList reports = this.reports;
        Iterator sampleIterator = reports.iterator();
        while (sampleIterator.hasNext()) {
            CurrentSample sample = (CurrentSample) sampleIterator.next();
            // A divider goes before every row but the first, so N samples give N-1 dividers.
            if (container.getChildCount() > 0) {
                activity.addDivider(container);
            }
            LayoutInflater inflater = LayoutInflater.from(activity);
            int kind = sample.kind;
            float delta = sample.delta;
            Trigger trigger = sample.trigger;
            float value = sample.value;
            // Kind 1 marks a highlighted sample; it picks the tint, title text, extra value in the
            // value line and delta wording.
            int highlighted = kind == 1 ? 1 : 0;
            // Rows are inflated without attaching and added to the container only after all their
            // views are filled.
            final View row = inflater.inflate(2131558509, container, false);
            View indicator = row.findViewById(2131362483);
            if (highlighted != 0) {
                tintColor = activity.highlightColor;
            } else {
                tintColor = activity.secondaryTextColor;
            }
            indicator.setBackgroundTintList(ColorStateList.valueOf(tintColor));
            ((TextView) row.findViewById(2131362486)).setText(highlighted != 0 ? 2132018666 : 2132018672);
            String valueText = TweakViews.formatHoursMinutes(value);
            if (highlighted != 0) {
                // Highlighted rows add peak minus value, rounded and at least 1: peak 10.4 and
                // value 7 add 3, peak 7.2 and value 7 add 1.
                valueText = activity.getString(2132018667, valueText, Integer.valueOf(Math.max(1, Math.round(sample.peak - value))));
            }
            ((TextView) row.findViewById(2131362478)).setText(valueText);
            String source = sample.source;
            String reason;
            // Reason text by Trigger ordinal 0 to 8 with a default; ordinals 2, 3, 6 and 7 insert
            // the source, using "?" when it is null.
            switch (trigger.ordinal()) {
                case 0:
                    reason = activity.getString(2132017444);
                    break;
                case 1:
                    reason = activity.getString(2132017436);
                    break;
                case 2:
                    if (source != null) {
                        // The source may carry a ":process" suffix after the package name
                        String packageName = source.contains(":") ? source.substring(0, source.indexOf(58)) : source;
                        // If the package is not found, source keeps the raw string including any
                        // suffix; otherwise it becomes the app label.
                        try {
                            PackageManager packageManager = activity.getPackageManager();
                            source = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }
                    } else {
                        source = "?";
                    }
                    reason = activity.getString(2132017434, source);
                    break;
                case 3:
                    if (source == null) {
                        source = "?";
                    }
                    reason = activity.getString(2132017448, source);
                    break;
                case 4:
                    reason = activity.getString(2132017442);
                    break;
                case 5:
                    reason = activity.getString(2132017460);
                    break;
                case 6:
                    if (source == null) {
                        source = "?";
                    }
                    reason = activity.getString(2132017462, source);
                    break;
                case 7:
                    if (source == null) {
                        source = "?";
                    }
                    reason = activity.getString(2132017440, source);
                    break;
                case 8:
                    reason = activity.getString(2132017446);
                    break;
                default:
                    reason = activity.getString(2132017438);
                    break;
            }
            // A positive delta appends its rounded value, worded one way for highlighted rows and
            // another for the rest; zero or negative adds nothing.
            if (highlighted != 0 && delta > 0.0f) {
                reason = activity.getString(2132018670, reason, Integer.valueOf(Math.round(delta)));
            }
            if (highlighted == 0 && delta > 0.0f) {
                reason = activity.getString(2132018671, reason, Integer.valueOf(Math.round(delta)));
            }
            ((TextView) row.findViewById(2131362480)).setText(reason);
            // For highlighted HEAT rows, indexOfBestItem picks a cluster index; a negative index
            // skips both the lookup and the extra line.
            if (highlighted != 0 && trigger == Trigger.HEAT) {
                final SessionReport report = this.report;
                int bestItemClusterIndex = AndroidUtils.indexOfBestItem(report);
                final ArrayList clusters = report.clusters;
                // Stays -1 when no sample qualifies, and isBelowThreshold then receives -1.
                int clusterFreq = -1;
                if (bestItemClusterIndex >= 0) {
                    // Take the sample closest in time that has a value for this cluster
                    ArrayList envSamples = report.samples;
                    Iterator envIterator = envSamples.iterator();
                    FrameSample closest = null;
                    while (envIterator.hasNext()) {
                        FrameSample candidate = (FrameSample) envIterator.next();
                        int[] frameValues = candidate.frameValues;
                        int freq = -1;
                        if (frameValues != null && bestItemClusterIndex < frameValues.length) {
                            freq = frameValues[bestItemClusterIndex];
                        }
                        // Only samples with a positive value at this cluster index count; among
                        // them the one whose fps is nearest to value wins, the earliest on ties.
                        if (freq > 0 && (closest == null || Math.abs(candidate.fps - value) < Math.abs(closest.fps - value))) {
                            closest = candidate;
                        }
                    }
                    // The nearest sample is rejected when it lies more than twice envIntervalS
                    // from value, e.g. interval 5 allows up to 10.
                    if (closest != null && !(Math.abs(closest.fps - value) > report.envIntervalS * 2)) {
                        int[] closestValues = closest.frameValues;
                        if (closestValues != null && bestItemClusterIndex < closestValues.length) {
                            clusterFreq = closestValues[bestItemClusterIndex];
                        }
                    }
                }
                if (bestItemClusterIndex >= 0 && AndroidUtils.isBelowThreshold(clusterFreq, ((CpuCluster) clusters.get(bestItemClusterIndex)).maxFreq)) {
                    // The line names the cluster's rank label, the sampled frequency and the
                    // cluster's maxFreq, both formatted with formatThousandths.
                    final TextView throttleView = (TextView) row.findViewById(2131362482);
                    throttleView.setText(activity.getString(2132018668, ShareCardRenderer.getRankLabel(activity, report, bestItemClusterIndex), ShareCardRenderer.formatThousandths(clusterFreq), ShareCardRenderer.formatThousandths(((CpuCluster) clusters.get(bestItemClusterIndex)).maxFreq)));
                    // The view is only ever shown here and never hidden again.
                    throttleView.setVisibility(View.VISIBLE);
                }
            }
            TextView descriptionView = (TextView) row.findViewById(2131362479);
            String description;
            // Descriptions follow the same ordinal split as the reason, without source or delta.
            switch (trigger.ordinal()) {
                case 0:
                    description = activity.getString(2132017445);
                    break;
                case 1:
                    description = activity.getString(2132017437);
                    break;
                case 2:
                    description = activity.getString(2132017435);
                    break;
                case 3:
                    description = activity.getString(2132017449);
                    break;
                case 4:
                    description = activity.getString(2132017443);
                    break;
                case 5:
                    description = activity.getString(2132017461);
                    break;
                case 6:
                    description = activity.getString(2132017463);
                    break;
                case 7:
                    description = activity.getString(2132017441);
                    break;
                case 8:
                    description = activity.getString(2132017447);
                    break;
                default:
                    description = activity.getString(2132017439);
                    break;
            }
            descriptionView.setText(description);
            final View detailsView = row.findViewById(2131362485);
            final ImageView expandIcon = (ImageView) row.findViewById(2131362481);
            // Tapping the row hands the details view, expand icon and sample to
            // ExpandClickListener.
            row.setOnClickListener(new ExpandClickListener(activity, detailsView, expandIcon, sample));
            View actionView = row.findViewById(2131362484);
            // Id 13 goes to DispatchClickListener together with the activity and the sample.
            final int id = 13;
            actionView.setOnClickListener(new DispatchClickListener(id, activity, sample));
            container.addView(row);
        }
    }
}
