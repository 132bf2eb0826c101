/*
 * Drives the on-air screen's ad rotation and forwards its button presses. Between onStart and
 * onStop it is registered on the EventBus and repaints ads whenever a DirectAdsEvent arrives. Each
 * repaint replaces the ad list and restarts a Timer whose task hands the ad at circularAdCounter
 * to the view, after which the view calls increaseCircularAdCounter from the UI thread. Button
 * presses go through the view to its fragment listener when one is set. finished relies on a timer
 * started by onStart, stops it and detaches the view.
 */
package com.velvenex.radiomarcavalladolid.modules.onair;

import android.content.SharedPreferences;

import com.velvenex.radiomarcavalladolid.R;
import com.velvenex.radiomarcavalladolid.RadioApplication;
import com.velvenex.radiomarcavalladolid.helpers.AdsHelper;
import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;
import com.velvenex.radiomarcavalladolid.helpers.events.DirectAdsEvent;
import com.velvenex.radiomarcavalladolid.helpers.rest.ispot.DirectAd;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OnAirPresenter implements OnAirPresenterContract {

    /**
     * Current circular ad list, read by the timer thread and by increaseCircularAdCounter on the
     * UI thread.
     */
    List<DirectAd> circularAds;
    private Timer timer;
    /**
     * Index of the next circular ad to show, kept below circularAds.size() by
     * increaseCircularAdCounter and reset to 0 for each new list.
     */
    private int circularAdCounter = 0;

    boolean paused = false;

    OnAirFragmentContract onAirView;

    OnAirPresenter(OnAirFragmentContract onAirView) {
        this.onAirView = onAirView;
    }

    @Override
    public void initialized() {
        // The context is null while the fragment is not attached, and then the slogan is left
        // unchanged.
        if (onAirView.getContext()!=null){
            SharedPreferences sharedPreferences = onAirView.getContext().getSharedPreferences(RadioApplication.getInstance().getPackageName(),0);
            // The stored slogan is used only once one has been received; the dial_radio string is
            // the fallback when none has been received and when the stored value is missing.
            if (sharedPreferences.getBoolean(ConstantsHelper.HAS_RECEIVED_MAIN_TEXT, false)){
                if (onAirView.getContext()!=null){
                    onAirView.updateRadioSlogan(sharedPreferences.getString(ConstantsHelper.MAIN_TEXT, onAirView.getContext().getString(R.string.dial_radio)));
                }
            } else{
                onAirView.updateRadioSlogan(onAirView.getContext().getString(R.string.dial_radio));
            }
        }

    }

    @Override
    public void onStart() {
        // At start only circular ads are painted; the rectangular list is passed only when an ads
        // event arrives.
        this.paintAds(AdsHelper.getInstance().getCircularImages(), null);

        if (onAirView.getFragmentListener()!=null){
            onAirView.getFragmentListener().requestStatusUpdate();
        }

        // From here directAdsRetrieved receives events until onStop unregisters this presenter.
        EventBus.getDefault().register(this);
    }


    /**
     * Called by EventBus when new direct ads are available; it repaints from AdsHelper's current
     * lists rather than from the event's contents.
     */
    @Subscribe
    public void directAdsRetrieved(DirectAdsEvent directAdsEvent) {
        paintAds(AdsHelper.getInstance().getCircularImages(), AdsHelper.getInstance().getRectangularImages());
    }

    @Override
    public void onStop() {
        try {
            // Any exception from unregistering is printed and swallowed, so onStop always
            // completes.
            EventBus.getDefault().unregister(this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void finished() {

        // The view is dropped before the timer is stopped; a tick already running then skips it.
        this.onAirView = null;

        // cancel stops future ticks and purge removes the cancelled task from the timer's queue.
        timer.cancel();
        timer.purge();
        timer = null;
    }

    private void paintAds(final List<DirectAd> circularAds, List<DirectAd> rectangularAds){
        this.circularAds = circularAds;
        // A new list starts from its first ad.
        circularAdCounter = 0;


        // Cancelling the previous timer keeps a single ticking task, so repeated repaints do not
        // stack rotations.
        if (timer!=null){
            timer.cancel();
        }

        timer = new Timer("AdsTimer");
        MyAdsTimer myTimerTask = new MyAdsTimer();

        // First ad after 200 ms, then one every 6000 ms with fixed delay, each run scheduled from
        // when the previous one actually ran.
        timer.schedule(myTimerTask, 200l, 6000);
    }


    @Override
    public void onResume() {
        // paused is cleared here and set by onPause; resuming also asks the listener for a fresh
        // status.
        paused=false;
        if (this.onAirView.getFragmentListener()!=null){
            this.onAirView.getFragmentListener().requestStatusUpdate();
        }
    }

    @Override
    public void onPause() {
        paused=true;
    }

    @Override
    public void nextPrevButtonPressed(boolean isNext) {

        if (isNext){

            if (this.onAirView.getFragmentListener()!=null){
                this.onAirView.getFragmentListener().nextButtonPressed();
            }

        } else{
            if (this.onAirView.getFragmentListener()!=null){
                this.onAirView.getFragmentListener().prevButtonPressed();
            }
        }
    }

    @Override
    public void playButtonPressed() {

        if (this.onAirView.getFragmentListener()!=null){
            this.onAirView.getFragmentListener().playButtonPressed();
        }
    }

    @Override
    public void onAirButtonPressed() {

        if (this.onAirView.getFragmentListener()!=null){
            this.onAirView.getFragmentListener().onAirButtonPressed();
        }
    }


    @Override
    public void increaseCircularAdCounter() {

        // Wraps after the last ad: with three ads, 2 becomes 3, which is not below the size, so it
        // resets to 0.
        circularAdCounter++;

        if (circularAds.size()<=circularAdCounter){
            circularAdCounter=0;
        }
    }

    private class MyAdsTimer extends TimerTask {
        /**
         * Runs on the timer thread and reads the list and index the UI thread may change; the
         * rectangular ad arguments are passed as null and -1.
         */
        public void run() {

                    DirectAd circularDirectAd = circularAds.get(circularAdCounter);

                    if (onAirView != null)
                        onAirView.adsTimerNotified(circularDirectAd, circularAdCounter, null, -1);
                }
    }

}
