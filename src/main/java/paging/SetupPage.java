package paging;

import java.util.List;

import app.profile.ProfileData;

/** One page of community setups: the setups, the next page number (0 for none) and the total. */
public final class SetupPage {
    public final List<ProfileData> setups;
    public final int next;
    public final int total;

    public SetupPage(List<ProfileData> setups, int next, int total) {
        this.setups = setups;
        this.next = next;
        this.total = total;
    }
}
