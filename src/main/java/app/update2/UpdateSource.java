/*
 * Four sources of update state; the enum carries no fields or behaviour.
 */
package app.update2;

public enum UpdateSource {
    PLAY_DOWNLOADING, PLAY_DOWNLOADED, UP_TO_DATE, CHECK_JSON
}
