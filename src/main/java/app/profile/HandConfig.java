package app.profile;

/** How a player holds the phone. */
public final class HandConfig {
    /** Number of fingers, 2 to 5. */
    public int fingers;
    /** Gap in millimetres, 0 to 30. */
    public double gapMm;
    /**
     * Empty unless imported; fromJson flattens it and caps it at ten characters.
     */
    public String gyro = "";
}
