/*
 * Emblem motion settings; the spinners check the pace against ALWAYS and STILL.
 */
package app.badge;

public enum MotionMode {
   READING,
   ALWAYS,
   STILL,
}
