package app.support;

import android.view.View;
import android.widget.ImageView;

import app.badge.AnimationHelper;
import inc.trilokia.gfxtool.gamemode.report.ReportListActivity;

/** Header tap on the picked app's report card: folds its session list in or out and turns the arrow. */
public final class ParticleRenderer implements View.OnClickListener {
    public final int kind;
    public final ReportListActivity activity;
    public final View sessions;
    public final ImageView arrow;

    public ParticleRenderer(int kind, ReportListActivity activity, View sessions, ImageView arrow) {
        this.kind = kind;
        this.activity = activity;
        this.sessions = sessions;
        this.arrow = arrow;
    }

    @Override
    public void onClick(View view) {
        boolean open = sessions.getVisibility() != View.VISIBLE;
        AnimationHelper.animateLayoutChange(activity.cardContainer);
        sessions.setVisibility(open ? View.VISIBLE : View.GONE);
        // 180 degrees marks the list as open, as buildAppCard leaves it.
        arrow.setRotation(open ? 180f : 0f);
    }
}
