package app.badge;

import android.view.View;

/** A tapped step number in the setup screen's indicator row moves the guide to that step. */
public final class StepClickListener implements View.OnClickListener {
    public final BackendSetupBase host;
    public final int step;
    public final int kind;

    public StepClickListener(BackendSetupBase host, int step, int kind) {
        this.host = host;
        this.step = step;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        host.setupGuideView.goToStep(step);
    }
}
