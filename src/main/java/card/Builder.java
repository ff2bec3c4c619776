package card;

import app.render.text.CardData;

/** A freshly gathered card as handed from the worker thread to the screen's chip session. */
public final class Builder {
    public final CardData data;
    /** Whether gathering asked the privileged shell, which the screen then puts back on close. */
    public final boolean shellWoken;
    /** The same as shellWoken: the screen has something to undo when it closes. */
    public final boolean modified;

    public Builder(CardData data) {
        this.data = data;
        this.shellWoken = data.askedForShell;
        this.modified = data.askedForShell;
    }
}
