/*
 * Handles a tap in the open-source licences list by taking the Library at the tapped position from
 * entries. If one of its licences carries text, the first such licence is shown in a dialog.
 * Otherwise a URL is opened with ACTION_VIEW in whatever app handles it. The URL starts as the
 * library's website and is replaced by licence URLs as they are met.
 */
package listing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.mikepenz.aboutlibraries.entity.Library;
import com.mikepenz.aboutlibraries.entity.License;

import java.util.List;

/**
 * Tap on a row of the open-source licences list: shows the library's licence text, or opens its
 * licence or web page when no text is bundled.
 */
public final class ColorResolver implements AdapterView.OnItemClickListener {
    public final Activity activity;
    public final List entries;

    public ColorResolver(Activity activity, List entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes entries directly, so entries must hold Library objects in the same
        // order as the rows.
        Library library = (Library) entries.get(position);
        String url = library.getWebsite();
        // The first licence with non-empty text ends the method. Licences checked before it only
        // update url.
        for (License license : library.getLicenses()) {
            String content = license.getLicenseContent();
            if (content != null && !content.isEmpty()) {
                new AlertDialog.Builder(activity)
                        .setTitle(license.getName())
                        .setMessage(content)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                return;
            }
            // Each licence with a non-empty URL replaces url, so the last one wins. For example, a
            // website plus licence URLs A and B opens B.
            if (license.getUrl() != null && !license.getUrl().isEmpty()) {
                url = license.getUrl();
            }
        }
        // With no website and no licence URL, the tap does nothing.
        if (url == null || url.isEmpty()) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
