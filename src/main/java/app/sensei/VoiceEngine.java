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
}
