/*
 * Receives the on-air screen's button presses, seek positions, status-update requests and taps on
 * an ad with its kind and position.
 */
package com.velvenex.radiomarcavalladolid.modules.onair;

public interface OnAirFragmentListener {

    void playButtonPressed();
    void nextButtonPressed();
    void prevButtonPressed();
    void requestStatusUpdate();
    void progressChanged(int progress);
    void onAirButtonPressed();
    void onAnouncementPressed(boolean circular, int pos);
}
