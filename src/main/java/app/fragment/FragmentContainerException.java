/*
 * Records the container a fragment was added to; variant 1 gives the not-a-FragmentContainerView
 * message, and any other value gives the <fragment> tag message.
 */
package app.fragment;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class FragmentContainerException extends FragmentException {
    public final ViewGroup container;

    public FragmentContainerException(Fragment fragment, ViewGroup container, int variant) {
        super(fragment, variant == 1 ? "Attempting to add fragment " + fragment + " to container " + container + " which is not a FragmentContainerView" : "Attempting to use <fragment> tag to add fragment " + fragment + " to container " + container);
        this.container = container;
    }
}
