/*
 * Stand-in for Siren's SirenVersionCheckType: IMMEDIATELY checks on every call.
 */
package com.eggheadgames.siren;

public enum SirenVersionCheckType {
    IMMEDIATELY
}
