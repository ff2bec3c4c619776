/*
 * Card click listener from CloudConfigAdapter whose onClick takes no action.
 */
package app.ui.list;

import android.view.View;

public class CardClickListener implements View.OnClickListener {

    public CardClickListener(CloudConfigAdapter cloudConfigAdapter) {
    }

    @Override
    public void onClick(View v) {

    }
}
