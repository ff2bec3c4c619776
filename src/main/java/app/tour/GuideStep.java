package app.tour;

/**
 * One step of a guided tour: the destination it belongs to (0 for any screen), its title and body
 * strings, and the views it points at. With firstOnly false only the first usable view is taken;
 * with true every usable view is highlighted.
 */
public final class GuideStep {
    public final int menuId;
    public final int titleRes;
    public final int bodyRes;
    public final boolean firstOnly;
    public final int[] viewIds;

    public GuideStep(int menuId, int titleRes, int bodyRes, boolean firstOnly, int[] viewIds) {
        this.menuId = menuId;
        this.titleRes = titleRes;
        this.bodyRes = bodyRes;
        this.firstOnly = firstOnly;
        this.viewIds = viewIds;
    }
}
