/*
 * One click handler shared by several game mode buttons, with action choosing what a click does.
 * Action 0 calls openReports with "*", 1 opens the settings of the "ext_optimizer" extension, 2
 * asks GameSessionService to end the session, and 3 starts ReportListActivity. Any other value
 * shows the notification settings sheet.
 */
package gamemode.ui;

import android.content.Intent;
import android.view.View;

import app.cyvolio.entry.EntryRegistry;
import app.cyvolio.entry.ExtensionInfo;
import extensions.ExtensionController;
import inc.trilokia.cyvolio.gamemode.GameModeFragment;
import inc.trilokia.cyvolio.gamemode.GameSessionService;
import inc.trilokia.gfxtool.gamemode.report.ReportListActivity;
import extensions.LaunchInfo;

public final class GameModeClickListener implements View.OnClickListener {

    public final int action;
    public final GameModeFragment fragment;

    public GameModeClickListener(GameModeFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        GameModeFragment f = fragment;
        switch (action) {
            case 0:
                f.openReports("*");
                break;
            case 1:
                // If the entry or its launch info is missing, or no settings intent comes back,
                // the click does nothing.
                ExtensionInfo ext = EntryRegistry.findEntry("ext_optimizer");
                LaunchInfo launchInfo = null;
                if (ext != null) {
                    new ExtensionController(f.requireContext());
                    launchInfo = ExtensionController.getLaunchInfo(ext);
                }
                Intent intent = launchInfo != null
                        ? launchInfo.getSettingsIntent(f.requireContext()) : null;
                if (intent != null)
                    f.startActivity(intent);
                break;
            case 2:
                GameSessionService.requestEnd(f.requireContext());
                break;
            case 3:
                int mode = ReportListActivity.NO_FLAGS;
                // The "package" extra is added with a null value, so getStringExtra("package") in
                // the started activity returns null.
                f.startActivity(new Intent(f.requireContext(), ReportListActivity.class)
                    .putExtra("package", (String) null));
                break;
            default:
                // The sheet is shown only when no fragment tagged "session_settings" is attached
                // to the parent manager, so tapping again while the sheet is open does not add a
                // second copy.
                if (f.getParentFragmentManager().findFragmentByTag("session_settings") == null)
                    new NotificationSettingsSheet().show(
                            f.getParentFragmentManager(), "session_settings");
                break;
        }
    }
}
