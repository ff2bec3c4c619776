/*
 * Item-selection listener whose type decides what tuner holds. Type 0 forwards the selected
 * position to a SelectionListener, such as PickerSelectionListener; any other type moves a
 * ListPopupWindow's list to the selected position. Clearing the selection is ignored.
 */
package gamemode.ui;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;
import android.widget.ListView;

// Item-selection listener shared by the tuner pickers (type 0) and a popup list (other types)
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final int type;
    public final Object tuner;

    public SpinnerSelectionListener(int type, Object tuner) {
        this.type = type;
        this.tuner = tuner;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        switch (type) {
            case 0:
                ((SelectionListener) tuner).onSelected(position);
                break;
            default:
                // An invalid position is skipped, so the list is never asked to select it.
                if (position != AdapterView.INVALID_POSITION) {
                    ListView list = ((ListPopupWindow) tuner).getListView();
                    // Nothing happens when the popup returns no list view.
                    if (list != null) list.setSelection(position);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
