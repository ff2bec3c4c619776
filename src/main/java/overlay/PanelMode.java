/*
 * Two panel states, OPEN and MINI; declaration order fixes ordinals 0 and 1.
 */
package overlay;

public enum PanelMode { OPEN, MINI}
