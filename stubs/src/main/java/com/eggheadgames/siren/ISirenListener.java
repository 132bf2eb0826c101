/*
 * Stand-in for Siren's ISirenListener: what Siren (stand-in) reports about a version check.
 */
package com.eggheadgames.siren;

public interface ISirenListener {

    void onShowUpdateDialog();

    void onLaunchGooglePlay();

    void onSkipVersion();

    void onCancel();

    void onDetectNewVersionWithoutAlert(String message);

    void onError(Exception e);
}
