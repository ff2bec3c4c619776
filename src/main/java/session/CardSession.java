package session;

/** A home card's session: holds the context (host) that opens the backend setup screen from the card. */
public final class CardSession {
    public Object host;
}
