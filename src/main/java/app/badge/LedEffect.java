/*
 * Six named LED effect modes, with no fields or behaviour.
 */
package app.badge;

public enum LedEffect { EDITION, STATIC, BREATHING, RAINBOW, WAVE, HEAT }
