package app.badge;

import android.content.DialogInterface;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import inc.trilokia.gfxtool.R;

/** Dialog button listener for the backend setup screen. */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final BackendSetupBase host;

    public DialogActionListener(BackendSetupBase host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Kind 0 re-targets the scroll view; every other kind ends setup.
        switch (kind) {
            case 0: {
                // Posts a task on the scroll view with the highlighted button, or the step card when none is set.
                NestedScrollView scroll = host.findViewById(R.id.scroll);
                View target = host.highlightedButton != null ? host.highlightedButton : host.stepCard;
                // Posting defers the task to the scroll view's queue, so it runs after this click
                // handling returns.
                scroll.post(new SwitchTask(0, host, target, scroll));
                return;
            }
            default:
                host.finishSetup();
                return;
        }
    }
}
