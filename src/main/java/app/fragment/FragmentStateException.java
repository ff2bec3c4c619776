/*
 * Concrete FragmentException that passes fragment and message straight to the base.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

public final class FragmentStateException extends FragmentException {
    public FragmentStateException(Fragment fragment, String message) {
        super(fragment, message);
    }
}
