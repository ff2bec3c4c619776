/*
 * Holds statistics passed to its constructor and, when run, copies them into HomeFragment. It then
 * animates the three counters, redraws the week chart and fills the game list. All values arrive
 * ready-made; run only stores them and drives the fragment's views.
 */
package app.chat;

import app.badge.AnimationHelper;
import webkit.WebViewMessageHandler;

import app.log.LogSink;

import android.view.View;

import inc.trilokia.gfxtool.fragments.home.HomeFragment;

import java.util.ArrayList;

// Pushes freshly computed usage statistics into HomeFragment's views.
public final class HomeStatsUpdater implements Runnable {
    public final HomeFragment fragment;
    public final WebViewMessageHandler pager;
    public final ArrayList pageIds;
    public final int pageCount;
    public final long totalSize;
    public final long[] sizes;
    public final long[] offsets;
    public final ArrayList items;

    public HomeStatsUpdater(HomeFragment fragment, WebViewMessageHandler pager, ArrayList pageIds, int pageCount, long totalSize, long[] sizes, long[] offsets, ArrayList items) {
        this.fragment = fragment;
        this.pager = pager;
        this.pageIds = pageIds;
        this.pageCount = pageCount;
        this.totalSize = totalSize;
        this.sizes = sizes;
        this.offsets = offsets;
        this.items = items;
    }

    @Override
    public final void run() {
        HomeFragment fragment = this.fragment;
        // Without a view the fragment's widgets are unavailable, so the results are dropped and no
        // field changes.
        if (fragment.getView() == null) {
            return;
        }

        // The registry is assigned before updateAppList is called.
        fragment.extensionRegistry = this.pager;
        fragment.updateAppList();
        // leftScore is the number of entries in pageIds, while rightScore takes pageCount as
        // given.
        fragment.leftScore = this.pageIds.size();
        fragment.rightScore = this.pageCount;
        // The long total is clamped to int, so 3000000000 becomes 2147483647 instead of wrapping
        // negative.
        fragment.todayMinutes = (int) Math.min(Integer.MAX_VALUE, this.totalSize);
        // The arrays are stored by reference, so the fragment and this runnable share the same
        // instances.
        fragment.weekUsage = this.sizes;
        fragment.weekDates = this.offsets;
        AnimationHelper.animateTextCount(fragment.leftScore, new LogSink(7), fragment.leftScoreView);
        AnimationHelper.animateTextCount(fragment.rightScore, new LogSink(7), fragment.rightScoreView);
        AnimationHelper.animateTextCount(fragment.todayMinutes, new ColorResolver(fragment.durationView.getContext()), fragment.durationView);
        fragment.updateWeekChart();
        fragment.gameAdapter.setPackages(this.items);
        // An empty item list hides both the stats panel and the game list; any item shows both.
        fragment.statsPanel.setVisibility(this.items.isEmpty() ? View.GONE : View.VISIBLE);
        fragment.gameList.setVisibility(this.items.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
