package app.badge;

import android.view.View;

import java.util.ArrayList;

/** The pager's action button: moves to the next page, and on the last page closes the pager and shows the heading again. */
public final class PageActionListener implements View.OnClickListener {
    public final int[] cursor;
    public final ArrayList<PageItem> items;
    public final View pageCard;
    public final View heading;
    public final PageUpdater updater;

    public PageActionListener(int[] cursor, ArrayList<PageItem> items, View pageCard, View heading, PageUpdater updater) {
        this.cursor = cursor;
        this.items = items;
        this.pageCard = pageCard;
        this.heading = heading;
        this.updater = updater;
    }

    @Override
    public void onClick(View v) {
        if (cursor[0] < items.size() - 1) {
            cursor[0]++;
            updater.run();
        } else {
            pageCard.setVisibility(View.GONE);
            heading.setVisibility(View.VISIBLE);
        }
    }
}
