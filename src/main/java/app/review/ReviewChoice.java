package app.review;

/**
 * The user's answer to the review prompt: [RATE] goes to the store review, [FEEDBACK] opens a
 * feedback mail, [LATER] does nothing further, and [NEVER] sets the stored ask counter to
 * Integer.MAX_VALUE.
 */
public enum ReviewChoice {
    /**
     * handleChoice has a case for each value; an added value would do nothing there.
     */
    RATE, FEEDBACK, LATER, NEVER
}
