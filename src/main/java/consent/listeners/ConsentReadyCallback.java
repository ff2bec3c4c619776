package consent.listeners;

import consent.ConsentRequest;

/**
 * Receives a ConsentRequest when it is ready; the parameter is not an error object.
 */
public interface ConsentReadyCallback {
    void onResultReady(ConsentRequest formError);
}
