/*
 * Turns an int into display text. animateTextCount uses it for every frame and for the final
 * value.
 */
package app.badge;

public interface IntFormatter {
    String of(int i);
}
