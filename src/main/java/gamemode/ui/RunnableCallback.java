/*
 * Adapts a Slider change listener to a Runnable: the new value and the user flag are both ignored,
 * so any change, by touch or programmatic, runs the action.
 */
package gamemode.ui;

// Runs the wrapped action on every change callback
public final class RunnableCallback implements com.google.android.material.slider.Slider.OnChangeListener {
    public final int kind;
    public final Runnable action;

    public RunnableCallback(int kind, Runnable action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onValueChange(com.google.android.material.slider.Slider slider, float arg0, boolean input) {
        action.run();
    }
}
