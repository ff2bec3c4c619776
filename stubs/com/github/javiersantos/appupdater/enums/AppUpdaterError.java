// Stand-in for javiersantos' AppUpdater errors (not on Maven Central).
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
    NETWORK_NOT_AVAILABLE
}
