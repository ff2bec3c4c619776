/*
 * Holds one installed app's display label, icon and package name as plain public fields.
 */
package app.model;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public String label;
    public Drawable icon;
    public String packageName;

    public AppInfo(String label, Drawable icon, String packageName) {
        this.label = label;
        this.icon = icon;
        this.packageName = packageName;
    }
}
