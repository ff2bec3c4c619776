/*
 * Wraps an input connection so that committed rich content first goes to a callback as a holder
 * around the content info. The wrapped connection receives it only when the callback returns
 * false.
 */
package inputcontent;

import app.paint.LibraryItemHolder;

import sheet.ActionCallback;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final ActionCallback delegate;

    public ContentInputConnection(InputConnection inputConnection, ActionCallback delegate) {
        super(inputConnection, false);
        this.delegate = delegate;
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        LibraryItemHolder holder;
        // On API levels below 25, or with null info, the callback gets a null holder but still
        // decides whether the commit is consumed.
        if (inputContentInfo == null || Build.VERSION.SDK_INT < 25) {
            holder = null;
        } else {
            holder = new LibraryItemHolder(22, new InputContentInfoWrapper(inputContentInfo));
        }
        if (delegate.onCommitContent(holder, i, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, i, bundle);
    }
}
