package app.fragment;

import checks.Checks;

import androidx.fragment.app.Fragment;

public abstract class FragmentException extends RuntimeException {
    public final Fragment fragment;

    public FragmentException(Fragment fragment, String message) {
        super(message);
        // The fragment goes through Checks.checkNotNull before it is stored.
        Checks.checkNotNull(fragment, "fragment");
        this.fragment = fragment;
    }
}
