/*
 * Empty unchecked exception whose simple name CrashHandler uses for its error file name.
 */
package app.settings;

public class CrashException extends RuntimeException
{

}
