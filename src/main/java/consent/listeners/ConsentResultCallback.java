package consent.listeners;

import consent.ConsentRequest;

/**
 * Receives a ConsentRequest; despite the parameter name, no separate error object is passed.
 */
public interface ConsentResultCallback {
    void onResult(ConsentRequest formError);
}
