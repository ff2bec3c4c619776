package reply;

import advisor.FieldDescriptor;

import java.util.ArrayList;

/**
 * The assistant's reply while it is built: the lines to show, the actions to run, an optional
 * pending confirmation and whether the chat is to be cleared.
 */
public final class Builder {
    /** Lines shown as the reply, in order. */
    public final ArrayList items = new ArrayList();
    /** Actions that start a session when the reply is handed over; empty when there are none. */
    public final ArrayList actions = new ArrayList();
    /** Set when the user asked to clear the chat. */
    public boolean clear;
    /** A confirmation the user still has to accept, or null. */
    public FieldDescriptor pending;
}
