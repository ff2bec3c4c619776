package app.ads;

import android.graphics.drawable.Drawable;

/** An installed app shown as a chip: its label and icon. */
public final class AppShortcut {
    public final String name;
    public final Drawable icon;

    public AppShortcut(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }
}
