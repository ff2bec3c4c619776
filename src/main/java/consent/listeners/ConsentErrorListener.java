/*
 * Functional interface: onError takes a ConsentForm, so a lambda can implement it.
 */
package consent.listeners;

import com.google.android.ump.ConsentForm;

public interface ConsentErrorListener {
    void onError(ConsentForm formError);
}
