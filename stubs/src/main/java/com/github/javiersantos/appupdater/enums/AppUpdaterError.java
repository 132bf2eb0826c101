/*
 * Stand-in for AppUpdater's AppUpdaterError: why AppUpdaterUtils (stand-in) found no version.
 */
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
    /** The store page could not be read. */
    NETWORK_NOT_AVAILABLE,
    /** The store page names no version. */
    UPDATE_VARIES_BY_DEVICE
}
