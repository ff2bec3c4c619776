package app.ui.settings;

import android.content.Context;
import android.content.Intent;

import app.support2.AppEntry;
import app.tweak.TweakEngine;
import gamemode.ui.ProgressPopup;
import gamemode.ui.TweakViews;
import inc.trilokia.gfxtool.R;
import inc.trilokia.cyvolio.core.db.CoreDatabase;
import inc.trilokia.cyvolio.gamemode.GameSessionService;
import inc.trilokia.cyvolio.gamemode.LibraryFragment;
import inc.trilokia.gfxtool.activity.MainActivity;
import inc.trilokia.gfxtool.gamemode.DisclosureActivity;
import inc.trilokia.gfxtool.gamemode.GameModeTile;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Game-mode work by kind: 1 answers a tile tap with no session running (main thread), 2 starts a
 * session in the service (its worker), 3 adds the game's tweak row to the apply popup (its worker),
 * 5 scans the game library for the library tab (its worker).
 */
public final class TileRefreshTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;
    public final boolean flag;

    /** Kind 1: the last played game (or null) and whether the disclosure was accepted. */
    public TileRefreshTask(GameModeTile tile, AppEntry session, boolean accepted, int kind) {
        this.kind = kind;
        this.target = tile;
        this.arg = session;
        this.flag = accepted;
    }

    /** Kind 2: the game to start a session for, and whether to launch it. */
    public TileRefreshTask(GameSessionService service, String packageName, boolean launch, int kind) {
        this.kind = kind;
        this.target = service;
        this.arg = packageName;
        this.flag = launch;
    }

    /** Kind 3: the apply popup, and whether it already shows a tuner level row. */
    public TileRefreshTask(ProgressPopup popup, Context context, boolean hasLevel, int kind) {
        this.kind = kind;
        this.target = popup;
        this.arg = context;
        this.flag = hasLevel;
    }

    /** Kind 5: flag forces a scan of the installed games first. */
    public TileRefreshTask(LibraryFragment fragment, boolean forceRefresh, Context context, int kind) {
        this.kind = kind;
        this.target = fragment;
        this.arg = context;
        this.flag = forceRefresh;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                GameModeTile tile = (GameModeTile) target;
                AppEntry session = (AppEntry) arg;
                Intent intent;
                if (session == null) {
                    // Nothing played yet: the app opens instead.
                    intent = new Intent(tile, MainActivity.class);
                } else if (!flag) {
                    // The disclosure comes first; it starts the game once accepted.
                    intent = new Intent(tile, DisclosureActivity.class).putExtra("play_after", session.packageName);
                } else {
                    GameSessionService.start(tile, session.packageName, true);
                    tile.refreshTile();
                    return;
                }
                tile.startActivityAndCollapse(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
            case 2:
                ((GameSessionService) target).startSession((String) arg, flag);
                return;
            case 3: {
                ProgressPopup popup = (ProgressPopup) target;
                // A tuner level already stands for the game's settings; otherwise its own profile
                // gets a row with the number of tweaks it turns on.
                if (flag) return;
                int count = new TweakEngine((Context) arg, 27).buildEffectiveProfile(popup.packageName).getEnabledKeys().size();
                if (count > 0) {
                    ProgressPopup.handler.post(() -> popup.addRow(0x2, 2131230946, popup.activity.getText(R.string.popup_tweaks),
                            popup.activity.getResources().getQuantityString(2131886097, count, count)));
                }
                return;
            }
            default: {
                LibraryFragment fragment = (LibraryFragment) target;
                Context context = (Context) arg;
                CoreDatabase db = CoreDatabase.getInstance(context);
                HashSet<String> before = new HashSet<>();
                for (AppEntry e : db.processDao().getAll()) before.add(e.packageName);
                if (flag) TweakViews.syncInstalledGames(context);
                ArrayList<AppEntry> apps = db.processDao().getAll();
                // Games no longer installed show greyed, to be removed or reinstalled from the store.
                HashSet<String> hidden = TweakViews.findUninstalledPackages(context, apps);
                HashSet<String> added = new HashSet<>();
                for (AppEntry e : apps) {
                    // Games this scan added are the "new" ones.
                    if (flag && !before.contains(e.packageName)) added.add(e.packageName);
                }
                fragment.mainHandler.post(() -> {
                    fragment.libraryItems = apps;
                    fragment.libraryFavoriteIds = hidden;
                    if (flag) fragment.libraryRecentIds = added;
                    fragment.refreshList();
                });
                return;
            }
        }
    }
}
