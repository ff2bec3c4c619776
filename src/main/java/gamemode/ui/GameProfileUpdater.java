/*
 * Rebuilds the body of GameProfileActivity from data gathered by GameProfileTask. It clears the
 * container, then adds sections in order. The first is an extensions card, added only when the
 * active-extension lookup returns a nonzero code. Next comes a playtime card built from the weekly
 * histogram and the stored total. Last is the report list with a button to all reports. Extension
 * tiles, the playtime prompt and report rows each get click listeners that open other screens or
 * dialogs. reports and reportStats are read as parallel lists.
 */
package gamemode.ui;

import app.badge.DispatchClickListener;
import app.badge.ThemeConfig;
import app.badge.ThemeHelper;
import app.badge.UiStyles;
import app.chart.ShareCardRenderer;
import app.cyvolio.entry.EntryRegistry;
import app.cyvolio.entry.ExtensionInfo;
import app.cyvolio.entry.ExtensionStatus;
import app.layout.LayoutHelpers;
import app.session.EventLog;
import app.session.SessionReport;
import app.support2.AppEntry;
import app.tuning.TuningResult;
import app.util4.AppUtils;
import webkit.WebViewMessageHandler;

import android.content.res.ColorStateList;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import inc.trilokia.gfxtool.gamemode.GameProfileActivity;
import inc.trilokia.cyvolio.gamemode.PlaytimeBarsView;
import inc.trilokia.gfxtool.gamemode.report.ReportListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GameProfileUpdater implements Runnable {
   public final GameProfileActivity activity;
   public final WebViewMessageHandler sessionData;
   public final Map linkedAppsByPackage;
   public final AppEntry playtimeRecord;
   public final ArrayList reports;
   public final ArrayList reportStats;
   public final int reportCount;

   public GameProfileUpdater(GameProfileActivity activity, WebViewMessageHandler sessionData, HashMap linkedAppsByPackage, AppEntry playtimeRecord, ArrayList reports, ArrayList reportStats, int reportCount) {
      this.activity = activity;
      this.sessionData = sessionData;
      this.linkedAppsByPackage = linkedAppsByPackage;
      this.playtimeRecord = playtimeRecord;
      this.reports = reports;
      this.reportStats = reportStats;
      this.reportCount = reportCount;
   }

   @Override
   public final void run() {
      WebViewMessageHandler profile = this.sessionData;
      GameProfileActivity activity = this.activity;
      // Nothing is built once the activity is finishing.
      if (!activity.isFinishing()) {
         LinearLayout container = (LinearLayout)activity.findViewById(2131362640);
         // Cleared first, so each run replaces the previous content instead of appending to it.
         container.removeAllViews();

         extensions: {
            TuningResult result;
            try {
               result = AppUtils.collectActiveExtensions(activity, profile);
            } catch (RuntimeException e) {
               // the extensions card is left out when the profile cannot be evaluated
               break extensions;
            }

            // A code of 0 leaves the card out; the rest of the page is built either way.
            if (result.code != 0) {
               // Active items are keyed by feature key in first-seen order. A repeated key keeps
               // its last item, so the header count is the number of distinct keys.
               LinkedHashMap activeById = new LinkedHashMap();
               for (ExtensionStatus item : (List<ExtensionStatus>)result.items) {
                  activeById.put(item.feature.key, item);
               }

               View card = LayoutInflater.from(activity).inflate(2131558644, container, false);
               ((TextView)card.findViewById(2131361867)).setText(activity.getString(2132018531, activeById.size()));
               card.findViewById(2131361866).setOnClickListener(new GameProfileClickListener(activity, 1));
               LinearLayout tiles = (LinearLayout)card.findViewById(2131361877);
               // Two theme colors mark active and inactive tiles. blendedColor is derived from the
               // active color and whether the theme is dark.
               int activeColor = ThemeHelper.resolveColorAttr(activity, inc.trilokia.gfxtool.R.attr.a2130968845);
               int inactiveColor = ThemeHelper.resolveColorAttr(activity, inc.trilokia.gfxtool.R.attr.a2130969123);
               int blendedColor = LayoutHelpers.resolveStateColor(2, activeColor, ThemeHelper.isDarkTheme(activity));
               // Every registered extension gets a tile, active or not, except those that
               // optimizerHelper reports as unsupported.
               Iterator entries = EntryRegistry.getAllEntries().iterator();

               while(entries.hasNext()) {
                  ExtensionInfo extension = (ExtensionInfo)entries.next();
                  if (!activity.optimizerHelper.isSupported(extension)) {
                     continue;
                  }

                  // A null lookup means inactive, and the tile then uses the inactive background,
                  // tint and status text.
                  ExtensionStatus active = (ExtensionStatus)activeById.get(extension.key);
                  View tile = LayoutInflater.from(activity).inflate(2131558481, tiles, false);
                  ImageView icon = (ImageView)tile.findViewById(2131361872);
                  icon.setImageResource(extension.iconRes);
                  icon.setBackgroundResource(active != null ? 2131230857 : 2131230858);
                  icon.setImageTintList(ColorStateList.valueOf(active != null ? activeColor : inactiveColor));
                  boolean isActive;
                  if (active != null) {
                     isActive = true;
                  } else {
                     isActive = false;
                  }

                  // The active flag is stored on the icon under a view tag.
                  icon.setTag(2131362263, isActive);
                  ThemeConfig styleParams = UiStyles.createStyleParams(icon.getContext());
                  if (styleParams != null) {
                     // Extra toggle styling is applied only when UiStyles returns style params for
                     // this context.
                     UiStyles.styleToggleIcon(icon, styleParams, isActive);
                  }

                  View badge = tile.findViewById(2131361868);
                  // The badge is visible only for active extensions.
                  badge.setVisibility(active == null ? View.GONE : View.VISIBLE);
                  if (active != null) {
                     // Badge tint priority: restartRequired uses a separate theme color, otherwise
                     // enabled uses blendedColor, otherwise activeColor is used.
                     ColorStateList badgeTint = ColorStateList.valueOf(active.restartRequired ? ThemeHelper.resolveColorAttr(activity, inc.trilokia.gfxtool.R.attr.a2130968820) : active.enabled ? blendedColor : activeColor);
                     badge.setBackgroundTintList(badgeTint);
                  }

                  ((TextView)tile.findViewById(2131361874)).setText(extension.title);
                  TextView status = (TextView)tile.findViewById(2131361876);
                  status.setText(active == null ? activity.getString(2132018532) : active.label);
                  status.setTextColor(active == null ? inactiveColor : activeColor);
                  // Tapping a tile opens that extension's settings through AppLaunchClickListener.
                  tile.setOnClickListener(new AppLaunchClickListener(activity, extension, 1));
                  tiles.addView(tile);
               }

               container.addView(card);
            }
         }

         Map histograms = this.linkedAppsByPackage;
         FrameHistogram week;
         // A null map or a missing entry for this package leaves week null, which switches the
         // card to its no-data layout.
         if (histograms == null) {
            week = null;
         } else {
            week = (FrameHistogram)histograms.get(activity.packageName);
         }

         TextView playtimeHeader = (TextView)LayoutInflater.from(activity).inflate(2131558651, container, false);
         playtimeHeader.setText(2132018526);
         container.addView(playtimeHeader);
         View playtimeCard = LayoutInflater.from(activity).inflate(2131558502, container, false);
         AppEntry record = this.playtimeRecord;
         // With no stored record, the all-time total shows as zero play time.
         long totalPlaytime = record == null ? 0L : record.totalPlayMs;
         // The first row shows bucket 6 of the week and the second shows the week's total. Both
         // show an en dash when there is no histogram.
         GameProfileActivity.setInfoRow(playtimeCard.findViewById(2131362620), week == null ? "\u2013" : TweakViews.formatPlayTime(activity, week.buckets[6]), 2132018527);
         GameProfileActivity.setInfoRow(playtimeCard.findViewById(2131362621), week != null ? TweakViews.formatPlayTime(activity, week.total()) : "\u2013", 2132018528);
         GameProfileActivity.setInfoRow(playtimeCard.findViewById(2131362617), TweakViews.formatPlayTime(activity, totalPlaytime), 2132018524);
         PlaytimeBarsView bars = (PlaytimeBarsView)playtimeCard.findViewById(2131362616);
         View grantAccess = playtimeCard.findViewById(2131362618);
         TextView grantAccessHint = (TextView)playtimeCard.findViewById(2131362619);
         // With data, the chart is shown and the access prompt hidden. Without it, the chart is
         // hidden and tapping the prompt opens the settings dialog through action 3.
         if (week != null) {
            bars.setWeek(week);
            grantAccess.setVisibility(View.GONE);
            grantAccessHint.setVisibility(View.GONE);
         } else {
            bars.setVisibility(View.GONE);
            grantAccess.setOnClickListener(new GameProfileClickListener(activity, 3));
         }

         container.addView(playtimeCard);
         TextView reportsHeader = (TextView)LayoutInflater.from(activity).inflate(2131558651, container, false);
         reportsHeader.setText(2132018704);
         container.addView(reportsHeader);
         ArrayList reports = this.reports;
         if (reports.isEmpty()) {
            int count = this.reportCount;
            // With no reports but a positive count, a single count item is added and the method
            // returns, so neither the empty text nor the all-reports button appears.
            if (count > 0) {
               container.addView(ReportListActivity.createCountItem(activity, container, count));
               return;
            }
         }

         if (reports.isEmpty()) {
            TextView emptyText = new TextView(activity);
            emptyText.setTextAppearance(2132083233);
            // The left padding is 4 density units rounded to pixels. At density 2.75 that is 11
            // px.
            emptyText.setPadding(Math.round(activity.getResources().getDisplayMetrics().density * 4.0F), 0, 0, 0);
            emptyText.setText(2132018703);
            container.addView(emptyText);
         } else {
            for(int index = 0; index < reports.size(); ++index) {
               SessionReport report = (SessionReport)reports.get(index);
               // Uses the same index into reportStats, so get throws if that list is shorter than
               // reports.
               EventLog stats = (EventLog)this.reportStats.get(index);
               View row = LayoutInflater.from(activity).inflate(2131558508, container, false);
               IconLoader.loadIcon((ImageView)row.findViewById(2131362425), report.packageName);
               String startedAt = DateUtils.formatDateTime(activity, report.startedAt, 65553);
               ((TextView)row.findViewById(2131362432)).setText(startedAt);
               ((TextView)row.findViewById(2131362431)).setText(ShareCardRenderer.getEnergySummary(activity, report));
               ((TextView)row.findViewById(2131362427)).setText(ShareCardRenderer.getSummary(activity, stats));
               row.findViewById(2131362425).setVisibility(View.GONE);
               // Tapping a row passes that report to DispatchClickListener kind 15.
               row.setOnClickListener(new DispatchClickListener(15, activity, report));
               container.addView(row);
            }

            // Added after the rows, this button opens ReportListActivity for this package through
            // action 2.
            MaterialButton allReports = new MaterialButton(activity, null, inc.trilokia.gfxtool.R.attr.a2130968701);
            allReports.setText(2132018712);
            allReports.setOnClickListener(new GameProfileClickListener(activity, 2));
            container.addView(allReports);
         }

      }
   }
}
