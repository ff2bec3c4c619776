// Library internals that were merged into BannerDrawable.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import androidx.appcompat.widget.ActionBarContainer;

    private static final int MODE_ACTION_BAR = 1;

    public BannerDrawable(ActionBarContainer container) {
        mode = MODE_ACTION_BAR;
        target = container;
    }

                ActionBarContainer ac = (ActionBarContainer) target;
                // Null drawables are skipped in every branch.
                if (ac.p) {
                    if (ac.o != null) {
                        ac.o.draw(canvas);
                    }
                } else {
                    if (ac.m != null) {
                        ac.m.draw(canvas);
                    }
                    if (ac.n != null && ac.q) {
                        ac.n.draw(canvas);
                    }
                }

            case MODE_ACTION_BAR: {
                ActionBarContainer ac = (ActionBarContainer) target;
                if (ac.p) {
                    if (ac.o != null) {
                        ac.o.getOutline(outline);
                    }
                } else if (ac.m != null) {
                    ac.m.getOutline(outline);
                }
                return;
            }

