package gamemode.ui;

import android.view.View;
import android.widget.AdapterView;

import o.B0_2;
import o.p0_2;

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
                // Invalid positions and a missing list are ignored.
                if (position != AdapterView.INVALID_POSITION) {
                    p0_2 list = ((B0_2) tuner).l;
                    if (list != null) list.setListSelectionHidden(false);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
