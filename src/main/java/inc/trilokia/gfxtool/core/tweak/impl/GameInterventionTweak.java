/*
 * Applies per-game graphics settings (resolution scale, frame rate, ANGLE) through
 * AngleConfigurator and appends whatever buildScript returns to the holder's log. openTuner checks
 * that a single game is targeted and that PrivilegeManager can pick a privileged backend, then
 * wraps that backend. apply and revert both start from it. Each setting is passed only on Android
 * versions that support it. revert builds the script with all three neutral values.
 */
package inc.trilokia.gfxtool.core.tweak.impl;

import app.tweak.TweakParams;

import android.content.Context;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import app.emblem.support.ComponentHolder;

import app.gpu.AngleConfigurator;

import org.json.JSONException;

import adb.core.PrivilegeBackend;
import adb.core.PrivilegeManager;
import adb.core.ShellException;

public class GameInterventionTweak extends BaseTweak {

    /**
     * Throws ShellException instead of returning null. apply and revert therefore stop before any
     * script is built when the target is the wildcard "*" or no backend is available.
     */
    public static AngleConfigurator openTuner(ComponentHolder context) throws ShellException {
        String packageName = (String) context.packageName;
        if ("*".equals(packageName)) {
            throw new ShellException("Graphics tuning is set per game");
        }

        PrivilegeBackend backend = PrivilegeManager.getInstance((Context) context.appContext).pickBackend();
        if (backend == null) {
            throw new ShellException("No privileged backend is set up");
        }

        return new AngleConfigurator(backend);
    }

    @Override
    public final int getTitleRes() {
        return R.string.tweak_game_tuner_title;
    }

    @Override
    public final int getSummaryRes() {
        return R.string.tweak_game_tuner_summary;
    }

    @Override
    public final TweakParams getDefaultParams() {
        TweakParams params = new TweakParams();
        // Zero scale, zero fps and angle false are the same neutral values revert passes.
        params.putInt(0, "scale");
        params.putInt(0, "fps");
        try {
            params.json.put("angle", false);
        } catch (JSONException ignored) {
        }
        return params;
    }

    @Override
    public final int getDescriptionRes() {
        return R.string.tweak_game_tuner_desc;
    }

    @Override
    public final int getIconRes() {
        return R.drawable.ic_tune;
    }

    @Override
    public final int getWarningRes() {
        return R.string.tweak_game_tuner_warning;
    }

    @Override
    public final String getKey() {
        return "game_tuner";
    }

    @Override
    public final int getRank() {
        return 3;
    }

    @Override
    public final int getTier() {
        return 2;
    }

    @Override
    public final boolean isSupported(Context context) {
        return AngleConfigurator.isAndroid12OrNewer() || AngleConfigurator.isAndroid10OrNewer();
    }

    @Override
    public final void apply(ComponentHolder context, TweakParams params) throws ShellException {
        // Scale is used only from Android 12, fps only from 13 and the angle flag only from 10;
        // below those versions each falls back to 0 or false. Example on Android 12 with scale 70
        // and fps 60: buildScript gets 70, 0 and the angle flag.
        context.appendLine(openTuner(context).buildScript(
                (String) context.packageName,
                AngleConfigurator.isAndroid12OrNewer() ? params.json.optInt("scale", 0) : 0,
                AngleConfigurator.isAndroid13OrNewer() ? params.json.optInt("fps", 0) : 0,
                AngleConfigurator.isAndroid10OrNewer() && params.json.optBoolean("angle", false)));
    }

    @Override
    public final void revert(ComponentHolder context, TweakParams current, TweakParams snapshot)
            throws ShellException {
        // The snapshot is ignored; revert always means scale 0, fps 0 and ANGLE off.
        context.appendLine(openTuner(context).buildScript((String) context.packageName, 0, 0, false));
    }
}
