/*
 * Plugs the tuner into the launcher through LaunchInfo. It provides no extras, a badge built from
 * a plural string when OutputSink reports a nonzero count, and a settings intent for
 * TunerActivity. When a game starts, onGameStarted reads per-game flags from the "glt_tuner"
 * preferences and, if every check passes, saves a tweak profile at the suggested level. It then
 * records that level so the same suggestion is not applied again.
 */
package inc.trilokia.cyvolio.ext.optimizer;

import app.tweak.TweakEngine;

import app.tuning.TuningResult;

import app.optimizer.OptimizerUtils;
import app.optimizer.TunerState;

import output.OutputSink;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.sensei.VoiceEngine;

import inc.trilokia.cyvolio.gamemode.GameSessionService;

import java.util.Collections;
import java.util.List;

import extensions.LaunchInfo;

import webkit.WebViewMessageHandler;

public final class OptimizerEntry implements LaunchInfo {

    @Override
    public final List getExtras(Context ui) {
        return Collections.EMPTY_LIST;
    }

    @Override
    public final VoiceEngine getBadge(Context ui, WebViewMessageHandler data) {
        int count = new OutputSink(ui, 26).count();
        // A null result means no badge is shown when the count is zero.
        if (count == 0) return null;
        // The count is passed twice: once to pick the plural form and once as the format argument.
        String text = ui.getResources().getQuantityString(R.plurals.bento_queue_badge, count, count);
        return new VoiceEngine(text, false);
    }

    @Override
    public final Intent getSettingsIntent(Context ui) {
        return new Intent(ui, TunerActivity.class);
    }

    @Override
    public final void onGameStarted(GameSessionService service, String gamePackage) {
        android.content.SharedPreferences prefs = service.getApplicationContext()
                .getSharedPreferences("glt_tuner", android.content.Context.MODE_PRIVATE);
        // Only games with auto tuning on and not paused
        if (!prefs.getBoolean("auto:".concat(gamePackage), false)) return;
        // The check uses contains, so any stored value under the paused key, true or false, counts
        // as paused.
        if (prefs.contains("paused:".concat(gamePackage))) return;

        TunerState state = TunerState.loadState(service, gamePackage);
        TuningResult tuning = state.tuning;
        int remembered = prefs.getInt("level:" + gamePackage, -1);
        // A game that has never been tuned has no stored level and reads -1, so any suggested
        // level other than -1 continues past this check.
        if (remembered == tuning.suggestedLevel) return; // nothing to move

        if (!state.pinned) {
            Log.i("Tuner", gamePackage.concat(" stays on the default profile: Free has own profiles for three games"));
            return;
        }

        int targetLevel = tuning.suggestedLevel;
        WebViewMessageHandler tweaks = OptimizerUtils.applyTweaks(state.settings,
                OptimizerUtils.buildTweakState(state.backend, targetLevel, state.dbFlag),
                state.enabledTweaks);
        new TweakEngine(service, 27).saveProfile(gamePackage, false, tweaks);

        // The level is stored only after the profile is saved. For example, if it moves from 2 to
        // 3, the next start with a suggestion of 3 returns early.
        prefs.edit().putInt("level:".concat(gamePackage), targetLevel).apply();
        Log.i("Tuner", "Sensei moved " + gamePackage + " to level " + targetLevel);
    }
}
