package app.support2;

/** A tweak profile of one package (or the "*" default): a row of CoreDatabase's profiles table (Room entity ProfileEntity). */
public class ProfileRecord {
    /** package_name, the primary key; "*" is the shared default profile. */
    public String packageName;
    /** use_global: the package follows the default profile instead of its own. */
    public boolean useGlobal;
    /** settings: the profile as JSON text. */
    public String json;
    public long updatedAt;
}
