package adb.core;

/**
 * The privilege backends cyvoLio can run shell commands through. Backends are tried in declaration
 * order when no preferred backend is usable.
 */
public enum BackendType {
    /** Wireless ADB pairing on localhost. */
    WIRELESS_ADB("adb"),
    /** Shizuku user service. */
    SHIZUKU("shizuku"),
    /** Rooted shell. */
    ROOT("root");

    /** Stable string identifying the backend. */
    public final String key;

    /**
     * Declaration order is the fallback priority, because the EnumMap in PrivilegeManager iterates
     * in this order.
     */
    BackendType(String key) {
        this.key = key;
    }
}
