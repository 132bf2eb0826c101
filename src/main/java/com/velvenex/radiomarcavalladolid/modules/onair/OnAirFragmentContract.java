/*
 * Lists the calls the presenter makes on the on-air view: visualizer and button-colour updates, ad
 * timer ticks with the ads to show, the slogan text, the loading animation, and access to the
 * context and fragment listener.
 */
package com.velvenex.radiomarcavalladolid.modules.onair;

import android.content.Context;

import com.velvenex.radiomarcavalladolid.helpers.rest.ispot.DirectAd;

public interface OnAirFragmentContract {

    void resumeVisualizer();
    void pauseVisualizer();

    void setTitle(String title);

    void rePaintPrevNextButtons(boolean enable);

    void adsTimerNotified(DirectAd circularAd, int circularAdCounter, DirectAd rectangularAd, int rectangularAdCounter);

    Context getContext();

    void updateRadioSlogan(String mainText);

    OnAirFragmentListener getFragmentListener();

    void showLoadingPointsAnimation(boolean enabled);
}
