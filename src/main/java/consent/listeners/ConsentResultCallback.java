/*
 * Functional interface: onResult takes a UMP FormError, so a lambda can implement it.
 */
package consent.listeners;

import com.google.android.ump.FormError;

public interface ConsentResultCallback {
    void onResult(FormError formError);
}
