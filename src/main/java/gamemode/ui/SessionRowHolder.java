/*
 * Holds the views of one session history row, looked up once when the holder is created so that
 * binding a row needs no further searches.
 */
package gamemode.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import inc.trilokia.cyvolio.gamemode.report.MatchBarsView;
import inc.trilokia.gfxtool.R;

/** Row of the game-mode session history: game icon and name, FPS strip, average FPS, length and when. */
public final class SessionRowHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView title;
    public final MatchBarsView fpsGraph;
    public final TextView fpsText;
    public final TextView durationText;
    public final TextView timeText;

    /**
     * Each id must exist in the inflated row layout; a missing one leaves its field null.
     */
    public SessionRowHolder(View view) {
        super(view);
        icon = view.findViewById(R.id.session_icon);
        title = view.findViewById(R.id.session_title);
        fpsGraph = view.findViewById(R.id.session_fps_graph);
        fpsText = view.findViewById(R.id.session_fps);
        durationText = view.findViewById(R.id.session_duration);
        timeText = view.findViewById(R.id.session_time);
    }
}
