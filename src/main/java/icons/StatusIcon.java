package icons;

/** One icon of the session notification's icon strip: 1 active, 2 failed (red, struck through), 3 pending (faded). */
public final class StatusIcon {
    public final int iconRes;
    public final int state;

    public StatusIcon(int iconRes, int state) {
        this.iconRes = iconRes;
        this.state = state;
    }
}
