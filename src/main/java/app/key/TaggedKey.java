/*
 * Mutable key equal by code and label together; label must be set before hashCode runs, or before
 * equals meets equal codes, since both dereference it.
 */
package app.key;


public final class TaggedKey {
    public String label;
    public int code;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof TaggedKey) {
            TaggedKey taggedKey = (TaggedKey) obj;
            if (this.code == taggedKey.code) {
                return this.label.equals(taggedKey.label);
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.code) + (this.label.hashCode() * 31);
    }
}
