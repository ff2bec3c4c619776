package consent.listeners;

import consent.ConsentRequest;

/**
 * Receives a ConsentRequest for each event; the parameter is not an error object.
 */
public interface ConsentEventListener {
    void onEvent(ConsentRequest formError);
}
