/*
 * Abstracts committed content: its description, content and link URIs, underlying object and
 * permission request.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContentInfoCompat {
    ClipDescription getDescription();
    Uri getContentUri();
    Uri getLinkUri();
    Object getInfo();
    void requestPermission();
}
