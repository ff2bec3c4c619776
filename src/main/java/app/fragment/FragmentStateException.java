package app.fragment;

import fragments.BaseFragment;

public final class FragmentStateException extends FragmentException {
    /**
     * Adds nothing beyond the message. The fragment is null-checked in FragmentException.
     */
    public FragmentStateException(BaseFragment fragment, String message) {
        super(fragment, message);
    }
}
