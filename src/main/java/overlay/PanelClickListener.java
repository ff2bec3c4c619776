/*
 * Every click calls dismissHint(true) on the host; for any action other than 0 it then also runs
 * host.system as a Runnable, if that is non-null.
 */
package overlay;

import android.view.View;

/**
 * Click handler for a hint card button. Action 0 only dismisses the hint.
 */
public final class PanelClickListener implements View.OnClickListener {
    public final int action;
    public final PanelHost host;

    public PanelClickListener(PanelHost host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                host.dismissHint(true);
                return;
            default:
                PanelHost host = this.host;
                host.dismissHint(true);
                // The cast throws ClassCastException if system holds a non-Runnable object; null
                // passes the cast and is skipped below.
                Runnable action = (Runnable) host.system;
                if (action != null) {
                    action.run();
                }
                break;
        }
    }
}
