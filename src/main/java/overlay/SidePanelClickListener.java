/*
 * Handles clicks on the header buttons: kinds 0 and 1 both toggle the panel, and any other kind
 * opens it with the text of a string resource.
 */
package overlay;

import android.view.View;

/** Click handler of the side panel's header buttons, selected by {@link #kind}. */

public final class SidePanelClickListener implements View.OnClickListener {
	public final int kind;
	public final ChoiceDispatcher panel;
	public SidePanelClickListener(ChoiceDispatcher panel,int kind) {
		this.kind = kind;
		this.panel=panel;
	}

	@Override
	public final void onClick(View v) {
		switch(kind){
			case 0:
				ChoiceDispatcher panel=this.panel;
				panel.toggle();
				return;
			case 1:
				ChoiceDispatcher panel1=this.panel;
				panel1.toggle();
				return;
			// Any kind other than 0 or 1 lands here, negative kinds included.
			default:
				ChoiceDispatcher panel2=this.panel;
				panel2.open(panel2.context.getString(2132018474));
		}
	}
}
