/*
 * Binds the licences list to rows built in code, one per Library in entries. Each row is a
 * vertical LinearLayout whose child 0 shows the name and child 1 shows the detail. getView builds
 * a row only when convertView is null. Recycled rows keep their styling, and only their texts and
 * the detail's visibility are set again.
 */
package listing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.palette.ThemePalette;

import com.mikepenz.aboutlibraries.entity.Library;
import com.mikepenz.aboutlibraries.entity.License;

import java.util.ArrayList;
import java.util.List;

/** Rows of the open-source licences list: a library's name over its version and licence names. */
public final class Particle extends BaseAdapter {
    public final Activity activity;
    public final List entries;
    public final ThemePalette theme;

    public Particle(Activity activity, List entries, ThemePalette theme) {
        this.activity = activity;
        this.entries = entries;
        this.theme = theme;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is assumed to be a row this adapter built, since its children are
        // read by index below.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            // Padding is 16 dp in pixels. At density 2, pad is 32, so the row gets 32 px at the
            // sides and 16 px at the top and bottom.
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            TextView name = new TextView(activity);
            name.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
            // Colours come from the palette given at construction and are set only when a row is
            // created.
            name.setTextColor(theme.titleColor);
            row.addView(name);
            TextView detail = new TextView(activity);
            detail.setTextAppearance(android.R.style.TextAppearance_Material_Body1);
            detail.setTextColor(theme.subtitleColor);
            row.addView(detail);
        }
        Library library = (Library) getItem(position);
        ((TextView) row.getChildAt(0)).setText(library.getName());
        // The version comes first if it is non-empty, then each licence name in order, joined by a
        // spaced middle dot. For example, version 1.2 with Apache and MIT gives "1.2  ·  Apache  ·
        // MIT".
        ArrayList<String> parts = new ArrayList<>();
        if (library.getArtifactVersion() != null && !library.getArtifactVersion().isEmpty()) {
            parts.add(library.getArtifactVersion());
        }
        for (License license : library.getLicenses()) {
            parts.add(license.getName());
        }
        TextView detail = (TextView) row.getChildAt(1);
        detail.setText(String.join("  \u00b7  ", parts));
        // With no version and no licences, the detail line is hidden. Both branches are needed
        // because a recycled row may carry an earlier visibility.
        detail.setVisibility(parts.isEmpty() ? View.GONE : View.VISIBLE);
        return row;
    }
}
