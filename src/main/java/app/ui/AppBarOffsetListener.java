package app.ui;

import com.google.android.material.appbar.AppBarLayout;

import inc.trilokia.gfxtool.activity.MainActivity;

/** MainActivity's app bar offset listener: fades the name line out as the bar collapses. */
public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final MainActivity activity;

    public AppBarOffsetListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        // Fully shown when expanded, transparent once the bar has scrolled its whole range.
        activity.versionView.setAlpha(range == 0 ? 1f : 1f - Math.abs(verticalOffset) / (float) range);
    }
}
