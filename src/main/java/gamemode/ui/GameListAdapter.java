package gamemode.ui;

import A0.G0_2;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.badge.ActionClickListener2;
import app.badge.UiStyles;
import app.drarenor.FrameStats;
import app.session.SessionReport;
import app.support.ReportClickListener;

import inc.trilokia.cyvolio.gamemode.GameModeFragment;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// --- Adapter for the game search list (mode 0, diffed) and the session history (mode 1) ---
public final class GameListAdapter extends A0.e0_2 {

    /**
     * Fixed per constructor: mode 0 keeps a differ in data, mode 1 a plain ArrayList; every cast
     * follows mode.
     */
    public final int mode;
    public final f0.y_2 fragment;
    public final Object data;

    public GameListAdapter(GameSearchSheet fragment) {
        super();
        mode = 0;
        this.fragment = fragment;

        A0.V_2 observer = new A0.V_2(this);
        S0.j updateCallback = new S0.j(1, this);

        // Shared two-thread executor for background diffing
        synchronized (A0.c_2.a) {
            // Created once under the lock and shared by every instance, never one per adapter.
            if (A0.c_2.b == null) {
                A0.c_2.b = Executors.newFixedThreadPool(2);
            }
        }
        ExecutorService diffExecutor = A0.c_2.b;
        A0.d_2 config = new A0.d_2(0, diffExecutor);

        data = new A0.h_2(updateCallback, config);
        ((A0.h_2) data).d.add(observer);
    }

    public GameListAdapter(GameModeFragment fragment) {
        super();
        mode = 1;
        this.fragment = fragment;
        data = new ArrayList<>();
    }

    @Override
    public final G0_2 e(ViewGroup parent, int ordinal) {
        switch (mode) {
            case 0:
                return new ProfileRowHolder(LayoutInflater.from(parent.getContext())
                        .inflate(2131558482, parent, false));
            default:
                {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(2131558498, parent, false);
                    UiStyles.styleRow(view);
                    return new SessionRowHolder(view);
                }
        }
    }

    @Override
    public final void d(G0_2 holder, int position) {
        switch (mode) {
            case 0:
                {
                    ProfileRowHolder h = (ProfileRowHolder) holder;
                    // Reads the list the differ currently exposes.
                    PackageKey app = (PackageKey) ((A0.h_2) data).f.get(position);

                    h.title.setText(app.label);
                    h.subtitle.setText(app.enabled ? 2132018059 : 2132018058);

                    f4.q_2.d()
                            .e("pname:".concat(app.name))
                            .a(h.icon);

                    h.a.setOnClickListener(new ActionClickListener2(9, this, app));
                    return;
                }
            default:
                {
                    SessionRowHolder h = (SessionRowHolder) holder;
                    SessionReport report = (SessionReport) ((ArrayList) data).get(position);
                    View itemView = h.a;
                    Context context = itemView.getContext();
                    ImageView icon = h.icon;
                    UiStyles.prepareIcon(icon);
                    f4.q_2.d().e("pname:" + report.packageName).a(icon);
                    String label = report.label;
                    // Falls back to the package name when the report has no label.
                    h.title.setText(label == null ? report.packageName : label);
                    h.fpsGraph.setFps(report.fps);
                    FrameStats stats = report.frameStats;
                    // Guards the average: without frames an en dash is shown instead.
                    boolean hasFrames = stats != null && stats.frameCount > 0;
                    // The average rounds to whole frames: 59.6 shows as "60".
                    h.fpsText.setText(context.getString(2132017688,
                            hasFrames ? String.format(Locale.getDefault(), "%.0f", Float.valueOf(report.frameStats.avgFps)) : "\u2013"));
                    // Minutes are rounded and never below 1: 20,000 ms gives 0, shown as 1;
                    // 150,000 ms gives 3.
                    h.durationText.setText(context.getString(2132017689,
                            Integer.valueOf(Math.max(1, Math.round(report.durationMs / 60000.0F)))));
                    // Relative time at minute resolution with abbreviated units
                    // (FORMAT_ABBREV_RELATIVE).
                    h.timeText.setText(DateUtils.getRelativeTimeSpanString(report.timestamp, System.currentTimeMillis(), 60000L, 262144));
                    itemView.setOnClickListener(new ReportClickListener(2, this, context, report));
                    return;
                }
        }
    }

    @Override
    public final int a() {
        // Counts from the same source that binding reads, chosen by mode.
        switch (mode) {
            case 0:
                return ((A0.h_2) data).f.size();
            default:
                return ((ArrayList) data).size();
        }
    }
}
