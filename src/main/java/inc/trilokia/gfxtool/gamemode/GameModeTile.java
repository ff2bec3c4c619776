/*
 * Keeps a Quick Settings tile in step with the static GameSessionService.sessionPackage, which is
 * non-null while a session runs. refreshTile runs whenever the tile starts listening and after a
 * click ends a session. It queues either a DispatchRunnable for the running package or a
 * TileStatusLoader on one background thread. updateTileState is the single place that writes the
 * icon, label, state and subtitle. onDestroy drops pending main-thread posts and shuts the
 * executor down.
 */
package inc.trilokia.gfxtool.gamemode;

import inc.trilokia.cyvolio.gamemode.GameSessionService;
import app.shell.DispatchRunnable;

import gamemode.ui.TileStatusLoader;

import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import inc.trilokia.gfxtool.R;
import inc.trilokia.cyvolio.core.db.CoreDatabase;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.support2.AppEntry;

// Quick Settings tile that shows and stops the running game session.
public class GameModeTile extends TileService {
    public static final int DEFAULT_VALUE;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Only the first entry from processDao is checked. An empty list, or a first entry whose
     * lastPlayed is 0, gives null.
     */
    public final AppEntry getActiveSession() {
        ArrayList<AppEntry> entries = CoreDatabase.getInstance(this).processDao().getAll();
        return !entries.isEmpty() && entries.get(0).lastPlayed != 0L ? entries.get(0) : null;
    }

    @Override
    public final void onStartListening() {
        super.onStartListening();
        refreshTile();
    }

    @Override
    public final void onDestroy() {
        // Pending main-thread callbacks are removed before the executor stops, so no queued post
        // runs against the destroyed service.
        mainHandler.removeCallbacksAndMessages(null);
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onClick() {
        super.onClick();
        // A running session is ended directly. Otherwise the status loader runs in mode 1, whereas
        // a plain refresh uses mode 0.
        if (GameSessionService.sessionPackage != null) {
            GameSessionService.requestEnd(this);
            refreshTile();
        } else {
            executor.execute(new TileStatusLoader(this, 1));
        }
    }

    public final void refreshTile() {
        // Skipping after shutdown avoids the RejectedExecutionException that execute would throw
        // once onDestroy has run.
        if (executor.isShutdown()) return;
        String sessionPackage = GameSessionService.sessionPackage;
        if (sessionPackage != null) {
            // A running session takes this branch and returns, so the status loader runs only when
            // no session package is set.
            executor.execute(new DispatchRunnable(17, this, sessionPackage));
            return;
        }
        executor.execute(new TileStatusLoader(this, 0));
    }

    // A null subtitle leaves the current one untouched.
    public final void updateTileState(boolean active, CharSequence subtitle) {
        Tile tile = getQsTile();
        // getQsTile returns null when the tile is not bound, so the method then does nothing.
        if (tile == null) return;
        tile.setIcon(Icon.createWithResource(this, R.drawable.ic_notification));
        tile.setLabel(getString(R.string.permission_profile_section_game_mode));
        tile.setState(active ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        // Tile.setSubtitle exists only from API 29 (Q); older devices show just the label and
        // state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && subtitle != null) {
            tile.setSubtitle(subtitle);
        }
        // None of the setters take effect until updateTile pushes the tile to the system UI.
        tile.updateTile();
    }
}
