/*
 * Implements the content-info abstraction by forwarding each call to a platform InputContentInfo
 * held in a final field.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements InputContentInfoCompat {
    public final InputContentInfo info;

    public InputContentInfoWrapper(Object obj) {
        // The cast makes any object other than an InputContentInfo fail here with
        // ClassCastException. A null gives a wrapper whose forwarding calls throw
        // NullPointerException.
        this.info = (InputContentInfo) obj;
    }

    public InputContentInfoWrapper(Uri uri, ClipDescription clipDescription, Uri uri2) {
        this.info = new InputContentInfo(uri, clipDescription, uri2);
    }

    @Override
    public Uri getContentUri() {
        return this.info.getContentUri();
    }

    @Override
    public void requestPermission() {
        this.info.requestPermission();
    }

    @Override
    public Uri getLinkUri() {
        return this.info.getLinkUri();
    }

    @Override
    public Object getInfo() {
        // Returns the wrapped platform object itself rather than a copy.
        return this.info;
    }

    @Override
    public ClipDescription getDescription() {
        return this.info.getDescription();
    }
}
