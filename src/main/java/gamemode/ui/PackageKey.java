/*
 * Immutable name, label and enabled flag; the constructor takes the flag second, between the two
 * strings.
 */
package gamemode.ui;

public final class PackageKey {

    public final String name;
    public final String label;
    public final boolean enabled;

    public PackageKey(String str, boolean z, String str2) {
        this.name = str;
        this.label = str2;
        this.enabled = z;
    }
}
