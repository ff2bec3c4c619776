package overlay;

/** Thrown by {@link ScreenshotHelper#captureScreenshot} when the privileged backend is not available. */
public final class CaptureException extends Exception {
}
