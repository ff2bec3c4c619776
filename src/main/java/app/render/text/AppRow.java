package app.render.text;

import android.graphics.Bitmap;

/** One game on the card: its name, driver time, screen time and icon (null when it could not be loaded). */
public final class AppRow {
    public final String name;
    public final long driverMillis;
    public final long screenMillis;
    public final Bitmap icon;

    public AppRow(String name, long driverMillis, long screenMillis, Bitmap icon) {
        this.name = name;
        this.driverMillis = driverMillis;
        this.screenMillis = screenMillis;
        this.icon = icon;
    }
}
