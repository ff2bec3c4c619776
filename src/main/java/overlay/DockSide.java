/*
 * Three docking sides; declaration order fixes ordinals LEFT 0, RIGHT 1, BOTTOM 2.
 */
package overlay;

public enum DockSide { LEFT, RIGHT, BOTTOM}
