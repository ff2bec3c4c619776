package overlay;

import android.view.View;

/** Opens {@link #target} in the side panel when clicked. */

public final class SidePanelLinkListener implements View.OnClickListener {
	public final String target;
	public final int kind;
	public final ChoiceDispatcher panel;
	public SidePanelLinkListener(ChoiceDispatcher panel,String target,int kind) {
		this.kind = kind;
		this.panel=panel;
		this.target=target;
	}

	@Override
	public final void onClick(View v) {
		// Every click selects the same target, fixed at construction.
		panel.select(target);
	}
}
