package app.badge;

/** Told by SetupGuideView when its step or play state changes, so the hosting screen can refresh. */
public interface GuideListener {
    void onGuideChanged();
}
