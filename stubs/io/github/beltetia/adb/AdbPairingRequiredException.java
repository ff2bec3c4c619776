/* Stand-in for the wireless-ADB client library io.github.beltetia.adb (not served). */
package io.github.beltetia.adb;

/** Stand-in: the daemon refused the key because this device is not paired. */
public class AdbPairingRequiredException extends Exception {

    public AdbPairingRequiredException(String message) {
        super(message);
    }
}
