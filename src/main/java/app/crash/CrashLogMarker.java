/*
 * Empty abstract exception type; CrashHandler uses its simple name to name the crash marker file.
 */
package app.crash;

public abstract class CrashLogMarker extends RuntimeException {}
