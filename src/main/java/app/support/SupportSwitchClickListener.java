/*
 * Switches an open support sheet to another screen in place by calling switchKind on the stored
 * root view. Id 0 leads to community; any other id leads to contact.
 */
package app.support;

import android.view.View;

public final class SupportSwitchClickListener implements View.OnClickListener {
    public final int id;
    public final SupportSheet sheet;
    public final View root;

    public SupportSwitchClickListener(SupportSheet supportSheet, View view, int i) {
        this.id = i;
        this.sheet = supportSheet;
        this.root = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // 5 switches to the community view, 4 to the contact view
        if (this.id != 0) {
            this.sheet.switchKind(this.root, 4);
        } else {
            this.sheet.switchKind(this.root, 5);
        }
    }
}
