/*
 * Contract for anything that reports whether it is currently enabled.
 */
package app.cyvolio.entry;

public interface Enabled {
   boolean isEnabled();
}
