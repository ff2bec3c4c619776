package callback;

import androidx.activity.result.ActivityResultCallback;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;
import inc.trilokia.gfxtool.activity.EditionsActivity;

import app.badge.SwitchTask;

/**
 * Shared callback object that runs one of several actions on its target, chosen by mode. Mode 7:
 * the onboarding notification permission result, which relabels the cards. Mode 16: the editions
 * screen's picked pack file.
 */
public final class ActionCallback implements ActivityResultCallback {

    public final int mode;
    public final Object target;

    public ActionCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (mode) {
            case 3:
                // A chat fix in progress (a memory trim stage): the chat keeps its loading row
                // until the trim is done (stage 4).
                if (result instanceof Integer && (Integer) result < 4 && ((app.chat.AssistantFragment) target).chatPanel != null) {
                    ((app.chat.AssistantFragment) target).chatPanel.showLoadingRow();
                }
                break;
            case 7:
                ((OnboardingActivity) target).refreshStates();
                break;
            case 16: {
                // The editions screen's pack picker: a picked file is imported off the main thread.
                EditionsActivity activity = (EditionsActivity) target;
                if (result != null) {
                    activity.executor.execute(new SwitchTask(25, activity, result, activity.getApplicationContext()));
                }
                break;
            }
            default:
                break;
        }
    }
}
