/*
 * Bundles one extension's fixed settings in final fields set once by the constructor, with no
 * methods; CardClickListener hands an instance to ExtensionsFragment and its extensionController
 * to move, open, install or remove that extension.
 */
package app.cyvolio.entry;

/** Static description of one extension: key, entry class, texts, icon, badges and category. */
public final class ExtensionInfo {
    public final String key;
    public final String className;
    public final int title;
    public final int description;
    public final int iconRes;
    public final boolean experimental;
    public final boolean beta;
    public final Category category;
    public final boolean bundled;

    /**
     * No argument is checked, so a null key, className or category is stored as given.
     */
    public ExtensionInfo(String key, String className, int title, int description, int iconRes,
            boolean experimental, boolean beta, Category category, boolean bundled) {
        this.key = key;
        this.className = className;
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
        this.experimental = experimental;
        this.beta = beta;
        this.category = category;
        this.bundled = bundled;
    }
}
