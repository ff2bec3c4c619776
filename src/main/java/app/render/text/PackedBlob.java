/*
 * Bundles a byte array, a timestamp and flags in final fields; the array is not copied.
 */
package app.render.text;

public final class PackedBlob {
    public final byte[] bytes;
    public final long timestamp;
    public final int flags;

    public PackedBlob(int flags, long timestamp, byte[] bytes) {
        this.bytes = bytes;
        this.timestamp = timestamp;
        this.flags = flags;
    }
}
