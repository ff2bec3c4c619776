package app.ui;

import android.widget.CompoundButton;

import app.tweak.TweakParams;

import org.json.JSONException;

/**
 * Switch listener of the tweak controls: kinds 3 and 5 re-run the control's update task, kind 4
 * stores the game tuner's ANGLE choice.
 */
public final class CheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (kind == 4) {
            try {
                ((TweakParams) target).json.put("angle", isChecked);
            } catch (JSONException ignored) {
                // A boolean under a non-null key cannot fail.
            }
            return;
        }
        // The task reads the switch itself, like the slider's RunnableCallback.
        ((Runnable) target).run();
    }
}
