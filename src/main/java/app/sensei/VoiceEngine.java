package app.sensei;

/**
 * The text-to-speech engine Sensei speaks with. One engine is shared; the planner's release
 * stops and shuts it down and clears {@link #current}.
 */
public final class VoiceEngine {
    /** The engine in use, or null when none has been created or it was released. */
    public static VoiceEngine current;
    /** The android.speech.tts.TextToSpeech instance. */
    public Object tts;
    /** The line waiting for the engine to finish starting. */
    public String pending;
    /** Whether the engine has started. */
    public boolean ready;

    public VoiceEngine() {
    }

    /** An engine holding a line that is not yet started (the optimizer's queue badge text). */
    public VoiceEngine(String pending, boolean ready) {
        this.pending = pending;
        this.ready = ready;
    }

    /** Says the text, starting the shared engine on first use; a line still waiting is replaced. */
    public static synchronized void speak(android.content.Context context, String text) {
        VoiceEngine engine = current;
        if (engine == null) {
            VoiceEngine created = current = new VoiceEngine();
            created.pending = text;
            created.tts = new android.speech.tts.TextToSpeech(context.getApplicationContext(), created::onReady);
        } else if (engine.ready) {
            ((android.speech.tts.TextToSpeech) engine.tts).speak(text, android.speech.tts.TextToSpeech.QUEUE_FLUSH, null, "sensei");
        } else {
            engine.pending = text;
        }
    }

    /** The engine's start result; a released or failed engine says nothing. */
    public void onReady(int status) {
        synchronized (VoiceEngine.class) {
            if (current != this || status != android.speech.tts.TextToSpeech.SUCCESS) return;
            ready = true;
            if (pending != null) {
                ((android.speech.tts.TextToSpeech) tts).speak(pending, android.speech.tts.TextToSpeech.QUEUE_FLUSH, null, "sensei");
            }
            pending = null;
        }
    }
}
