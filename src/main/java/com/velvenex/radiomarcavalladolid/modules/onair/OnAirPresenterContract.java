/*
 * Defines the calls the on-air fragment makes on its presenter for lifecycle, button presses and
 * ad rotation.
 */
package com.velvenex.radiomarcavalladolid.modules.onair;

public interface OnAirPresenterContract {

    void initialized();

    void onStart();
    void onStop();

    void finished();

    void onResume();
    void onPause();

    void nextPrevButtonPressed(boolean next);

    void playButtonPressed();
    void onAirButtonPressed();

    void increaseCircularAdCounter();
}
