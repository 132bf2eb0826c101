/*
 * Operations the main screen offers to its presenter: the activity's lifecycle and back key, the
 * left menu sections, the notification url, the two podcast lists of the right drawer (segment
 * switch, refresh, paging, a tap on a row or on its button) and the Twitter header. As the host
 * of OnAirFragment it is also that fragment's OnAirFragmentListener.
 */
package com.velvenex.radiomarcavalladolid.modules.main;

import com.velvenex.radiomarcavalladolid.modules.onair.OnAirFragmentListener;
import com.twitter.sdk.android.core.TwitterSession;

public interface MainPresenterContract extends OnAirFragmentListener {

    void initialized();

    void resumed();

    void paused();

    void finish();

    void backPressed();

    void urlNotifPressed(String url);

    void unsubscribe();

    /**
     * True for the downloaded podcasts, false for the remote list.
     */
    void podcastsSegmentedControlValueChanged(boolean local);

    void refreshingPodcastsRecyclerView();

    void infiniteScrollingPodcastsRecyclerView();

    /**
     * A tap on a row plays it; position indexes the local or the remote list.
     */
    void podcastSelected(boolean local, int position);

    /**
     * A tap on a row's button: deletes a local podcast, downloads a remote one.
     */
    void podcastDownloadSelected(boolean local, int position);

    void twitterLoginButtonPressed();

    void twitterLoginOK(TwitterSession session);

    void twitterLoginKO();

    void sectionSelected(int newPosition);

    void setCurFrag(int frag);

    void slidingMenuClosed();

    void slidingMenuOpened();
}
