package app.fragment;

import checks.Checks;

import fragments.BaseFragment;

public abstract class FragmentException extends RuntimeException {
    public final BaseFragment fragment;

    public FragmentException(BaseFragment fragment, String message) {
        super(message);
        // The fragment goes through Checks.checkNotNull before it is stored.
        Checks.checkNotNull(fragment, "fragment");
        this.fragment = fragment;
    }
}
