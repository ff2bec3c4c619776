/*
 * Causes that an event can be attributed to, and EventLog tallies events per constant.
 */
package app.session;

public enum Trigger {
    HEAT,

    BATTERY_SAVER,

    BACKGROUND_APP,

    REFRESH_DROP,

    GAME,

    NETWORK_SWITCH,

    WEAK_WIFI,

    DOWNLOAD,

    MOBILE_DATA,

    CONNECTION
}
