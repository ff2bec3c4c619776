package app.tour;

/** Re-runs GuideOverlay.positionCard after a scroll has settled, counting one more attempt. */
public final class ScrollRetryRunnable implements Runnable {
    public final GuideOverlay overlay;
    public final GuideStep step;
    public final int generation;
    public final int direction;
    public final int attempt;

    public ScrollRetryRunnable(GuideOverlay overlay, GuideStep step, int generation, int direction, int attempt) {
        this.overlay = overlay;
        this.step = step;
        this.generation = generation;
        this.direction = direction;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        // positionCard itself drops the retry when the generation has moved on.
        overlay.positionCard(step, generation, direction, attempt + 1);
    }
}
