package app.badge;

/**
 * Fixed set of six emblem part identifiers.
 */
public enum EmblemPart { CHIP, FAN, LIQUID, LOGO, BATTERY, EDITION }
