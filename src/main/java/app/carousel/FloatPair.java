package app.carousel;

/**
 * Mutable holder for two floats, with no validation.
 */
public final class FloatPair {
   public float first;
   public float second;

   /**
    * Both fields start at 0.
    */
   public FloatPair() {}

   // The argument is ignored.
   public FloatPair(int ignored) {}
}
