/*
 * Connects the main activity's view to a bound PlayerService and to the shared PodcastsHelper.
 * User actions arrive through MainPresenterContract and turn into service or helper calls. Results
 * come back through the podcast-page, download and IPlayback callbacks, which update the view or
 * the OnAirFragment found by tag "OnAir", but only while currentSection is the on-air section. The
 * service reference is null until the asynchronous binding completes, so most service-driving
 * methods check it first. finish() clears mainView, which ends the background SeekBarHandler
 * polling loop and makes some late callbacks return early.
 */
package com.velvenex.radiomarcavalladolid.modules.main;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.velvenex.radiomarcavalladolid.R;
import com.velvenex.radiomarcavalladolid.RadioApplication;
import com.velvenex.radiomarcavalladolid.helpers.AdsHelper;
import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;
import com.velvenex.radiomarcavalladolid.helpers.PodcastsHelper;
import com.velvenex.radiomarcavalladolid.helpers.rest.RESTHelper;
import com.velvenex.radiomarcavalladolid.helpers.rest.ispot.DirectAd;
import com.velvenex.radiomarcavalladolid.modules.main.entities.Podcast;
import com.velvenex.radiomarcavalladolid.modules.main.entities.PodcastDownloadListener;
import com.velvenex.radiomarcavalladolid.modules.main.entities.RemotePodcastsRetrieveListener;
import com.velvenex.radiomarcavalladolid.modules.onair.OnAirFragment;
import com.velvenex.radiomarcavalladolid.modules.player.IPlayback;
import com.velvenex.radiomarcavalladolid.modules.player.PlayerChannel;
import com.velvenex.radiomarcavalladolid.modules.player.PlayerService;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.List;
import java.util.Locale;

/**
 * One object serves four roles: the activity's presenter, the listener for remote podcast pages,
 * the listener for downloads and the playback callback registered with the service.
 */
public class MainPresenter implements MainPresenterContract, RemotePodcastsRetrieveListener, PodcastDownloadListener, IPlayback.Callback {

    /**
     * Set in the constructor and nulled by finish(); the SeekBarHandler loop and the download
     * callbacks test it for null to notice the activity is gone.
     */
    public MainActivityContract mainView;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; checked before use
     * in the service-driving methods.
     */
    private PlayerService mPlaybackService;
    /**
     * Set to true as soon as bindService is requested, so unsubscribe unbinds once and any later
     * call does nothing.
     */
    private boolean mIsServiceBound;
    /**
     * Read by SeekBarHandler only when it starts; a handler started while this is true returns at
     * once without polling.
     */
    private boolean paused = false;

    /**
     * Holds 0 until sectionSelected or setCurFrag sets it; every OnAirFragment lookup in this
     * class runs only when it equals FRAGMENT_ON_AIR.
     */
    private int currentSection;
    /**
     * One-based page number passed to retrieveRemotePodcasts; reset to 1 by a refresh and advanced
     * by infinite scrolling.
     */
    private int remotePodcastsPage = 1;
    /**
     * Remembers which podcast tab is visible so downloadFinishedOK can re-render both tabs and
     * still end on the one the user had open.
     */
    private boolean showingLocalPodcasts = false;

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; the binding is asynchronous, so
     * mPlaybackService stays null when the constructor returns.
     */
    MainPresenter(MainActivityContract mainView) {
        this.mainView = mainView;
        this.mainView.getContext().bindService(new Intent(this.mainView.getContext(), PlayerService.class), mConnection, Context.BIND_AUTO_CREATE);
        // The flag is set here rather than in onServiceConnected, so unsubscribe still unbinds
        // even if the connection never arrives.
        mIsServiceBound = true;
    }

    @Override
    public void initialized() {
        // Startup goes through sectionSelected, so the same branch logic as a user choice decides
        // how the on-air section is shown.
        sectionSelected(ConstantsHelper.FRAGMENT_ON_AIR);
    }

    @Override
    public void resumed() {
        // Clearing the flag lets the next SeekBarHandler poll; a handler that already returned is
        // not restarted until onPlayStatusChanged(true) or playerStarted starts a new one.
        paused = false;
    }

    @Override
    public void finish() {
        // The visualizer can only be reached through the on-air fragment, so the lookup is skipped
        // in other sections.
        if (currentSection == ConstantsHelper.FRAGMENT_ON_AIR) {
            // mainView.getContext() must be an AppCompatActivity for this cast and for the support
            // fragment manager lookup by tag.
            OnAirFragment onAirFragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
            if (onAirFragment != null) {
                onAirFragment.pauseVisualizer();
            }
        }
        // The fragment visualizer is paused before the service stops. The service is stopped
        // before it is unbound, and the presenter unregisters from it afterwards. mainView is
        // cleared last, because the steps before it still read the context. Clearing it also ends
        // any running SeekBarHandler loop.
        // The service is null while the connection callback has not yet arrived.
        if (mPlaybackService != null) mPlaybackService.stopSelf();
        unsubscribe();
        if (mPlaybackService != null) mPlaybackService.unregisterCallback(this);
        mainView = null;
    }

    @Override
    public void paused() {
        paused = true;
    }

    @Override
    public void backPressed() {
        // The view receives true only when the on-air section is current;
        // MainActivityContract.finish decides what that flag means.
        mainView.finish(currentSection == ConstantsHelper.FRAGMENT_ON_AIR);
    }

    @Override
    public void onAirButtonPressed() {
        //Proceed to play OnAir
        if (mPlaybackService != null) {
            // Streaming needs the network, so offline presses show a long toast; presses made
            // before the service connects are ignored without feedback.
            if (RESTHelper.getInstance().checkConnectivity(mainView.getContext())) {
                mPlaybackService.playStreaming(mainView.getContext(), ConstantsHelper.getInstance().getStreamingURL(mainView.getContext()));
            } else {
                Toast.makeText(mainView.getContext(), R.string.error_no_connection, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void urlNotifPressed(String url) {
        // The view object itself, not its context, is cast to AppCompatActivity. Any exception
        // from parsing or from starting the activity is printed and otherwise ignored.
        try {
            ((AppCompatActivity) mainView).startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url))
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unsubscribe() {
        // The guard makes this idempotent, which matters because finish() calls it and the
        // contract may call it too.
        if (mIsServiceBound) {
            mainView.getContext().unbindService(mConnection);
            mIsServiceBound = false;
        }
    }

    @Override
    public void podcastsSegmentedControlValueChanged(boolean local) {
        // Stored before rendering so a later download callback knows which tab was open.
        showingLocalPodcasts = local;
        // The local list is read synchronously. In this method the second argument of
        // showPodcastsEmptyView is true in every local call and false in every remote one.
        if (local) {
            mainView.hidePodcastsRecyclerView(false);
            List<Podcast> localPodcasts = PodcastsHelper.getInstance(mainView.getContext()).getLocalPodcasts();
            if (localPodcasts.size() > 0) {
                mainView.setPodcasts(true, localPodcasts);
                mainView.showPodcastsEmptyView(false, true);
            } else {
                mainView.showPodcastsEmptyView(true, true);
            }
        } else {
            mainView.hidePodcastsRecyclerView(true);
            // A null remote list means nothing has been fetched yet, so a fetch starts for the
            // current page. A non-null empty list means a fetch returned no podcasts, and the
            // empty view is shown without fetching again.
            if (PodcastsHelper.getInstance(mainView.getContext()).getRemotePodcasts() == null) {
                mainView.showRemotePodcastsLoading(true, false);
                PodcastsHelper.getInstance(mainView.getContext()).retrieveRemotePodcasts(this, remotePodcastsPage);
            } else {
                List<Podcast> remotePodcasts = PodcastsHelper.getInstance(mainView.getContext()).getRemotePodcasts();
                if (remotePodcasts.size() == 0) {
                    mainView.showPodcastsEmptyView(true, false);
                } else {
                    mainView.showPodcastsEmptyView(false, false);
                    mainView.showRemotePodcastsLoading(false, false);
                    mainView.setPodcasts(false, remotePodcasts);
                }
            }
        }
    }

    @Override
    public void refreshingPodcastsRecyclerView() {
        // Restarting at page 1 makes remotePodcastsOK replace the whole list. The second loading
        // argument is true only on this refresh path.
        remotePodcastsPage = 1;
        mainView.showRemotePodcastsLoading(true, true);
        PodcastsHelper.getInstance(mainView.getContext()).retrieveRemotePodcasts(this, remotePodcastsPage);
    }

    @Override
    public void infiniteScrollingPodcastsRecyclerView() {
        // The increment comes before the request, so after page 1 is shown the first scroll asks
        // for page 2. remotePodcastsKO does not roll it back, so after a failure the next scroll
        // asks for page 3.
        remotePodcastsPage++;
        mainView.showRemotePodcastsLoading(true, false);
        PodcastsHelper.getInstance(mainView.getContext()).retrieveRemotePodcasts(this, remotePodcastsPage);
    }

    @Override
    public void remotePodcastsOK(List<Podcast> newPodcasts, int page) {
        mainView.showRemotePodcastsLoading(false, false);
        // Emptiness is judged on the helper's stored list, not on newPodcasts. Page 1 replaces the
        // view's list with the stored list; later pages pass only newPodcasts to
        // insertRemotePodcasts.
        List<Podcast> remotePodcasts = PodcastsHelper.getInstance(mainView.getContext()).getRemotePodcasts();
        if (remotePodcasts == null || remotePodcasts.size() == 0) {
            mainView.showPodcastsEmptyView(true, false);
        } else {
            mainView.showPodcastsEmptyView(false, false);
            if (page == 1) {
                mainView.setPodcasts(false, remotePodcasts);
            } else {
                mainView.insertRemotePodcasts(newPodcasts);
            }
        }
    }

    @Override
    public void remotePodcastsKO(String error) {
        // A failed fetch hides the spinner and shows the remote empty view, whatever was displayed
        // before.
        mainView.showRemotePodcastsLoading(false, false);
        mainView.showPodcastsEmptyView(true, false);
    }

    @Override
    public void podcastSelected(boolean local, int position) {
        // position is used as an index into the helper's list as read now, so it must follow the
        // same order as the list the view shows.
        if (local) {
            //Start playing local podcast
            if (mPlaybackService != null) {
                List<Podcast> localPodcasts = PodcastsHelper.getInstance(mainView.getContext()).getLocalPodcasts();
                mPlaybackService.playLocalPodcast(mainView.getContext(), localPodcasts.get(position));
            }
        } else {
            //Start playing remote podcast
            if (mPlaybackService != null) {
                // Only remote podcasts need the network; local files play without a connectivity
                // check.
                if (RESTHelper.getInstance().checkConnectivity(mainView.getContext())) {
                    List<Podcast> remotePodcasts = PodcastsHelper.getInstance(this.mainView.getContext()).getRemotePodcasts();
                    mPlaybackService.playRemotePodcast(mainView.getContext(), remotePodcasts.get(position));
                } else {
                    Toast.makeText(this.mainView.getContext(), R.string.error_no_connection, Toast.LENGTH_LONG).show();
                }
            }
        }

        // The right menu toggles after every selection, including when nothing was played because
        // the service was unbound or the device was offline.
        if (mainView != null) {
            mainView.toggleRightMenu();
        }
    }

    @Override
    public void podcastDownloadSelected(boolean local, int position) {
        if (local) {
            //Delete local podcast
            boolean deleted = PodcastsHelper.getInstance(mainView.getContext()).deleteLocalPodcast(position, mainView.getContext());
            Toast.makeText(mainView.getContext(), deleted ? R.string.local_podcast_deleted_ok : R.string.local_podcast_deleted_ko, Toast.LENGTH_LONG).show();

            List<Podcast> localPodcasts = PodcastsHelper.getInstance(mainView.getContext()).getLocalPodcasts();
            if (localPodcasts.size() > 0) {
                mainView.setPodcasts(true, localPodcasts);
                mainView.showPodcastsEmptyView(false, true);
            } else {
                mainView.showPodcastsEmptyView(true, true);
            }
        } else {
            //Download remote
            //Check if its already downloaded
            if (PodcastsHelper.getInstance(mainView.getContext()).isRemotePodcastDownloaded(position)) {
                Toast.makeText(mainView.getContext(), R.string.podcast_already_downloaded, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mainView.getContext(), R.string.download_started, Toast.LENGTH_LONG).show();
                PodcastsHelper.getInstance(mainView.getContext()).downloadRemote(mainView.getContext(), position, this);
            }
        }
    }

    @Override
    public void downloadFinishedOK(String podcastTitle) {
        // The download can outlive the activity, whose view finish() clears.
        if (mainView == null) return;
        if (podcastTitle != null) {
            // The title is formatted into the resource string with the default locale; a null
            // title falls back to the plain message.
            Toast.makeText(mainView.getContext(), String.format(Locale.getDefault(), mainView.getContext().getString(R.string.podcast_download_ok), podcastTitle), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mainView.getContext(), mainView.getContext().getString(R.string.podcast_download_ok_2), Toast.LENGTH_LONG).show();
        }

        // Switching to the other tab and back re-renders both lists and leaves the visible tab as
        // it was. For example, with the local tab open the calls run false then true, so
        // showingLocalPodcasts ends true. The remote call fetches only if the helper's remote list
        // is still null.
        if (showingLocalPodcasts) {
            podcastsSegmentedControlValueChanged(false);
            podcastsSegmentedControlValueChanged(true);
        } else {
            podcastsSegmentedControlValueChanged(true);
            podcastsSegmentedControlValueChanged(false);
        }
    }

    @Override
    public void downloadPercentChanged(int position, float value) {
        // Progress is forwarded only while a view exists; updates after finish() are dropped.
        if (mainView != null) {
            mainView.podcastDownloadPercentChanged(position, value);
        }
    }

    @Override
    public void downloadFinishedKO(String podcastTitle) {
        // A failure shows its toast but leaves both podcast lists as they are, since nothing new
        // was saved.
        if (mainView == null) return;
        if (podcastTitle != null) {
            Toast.makeText(mainView.getContext(), String.format(Locale.getDefault(), mainView.getContext().getString(R.string.podcast_download_ko), podcastTitle), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mainView.getContext(), mainView.getContext().getString(R.string.podcast_download_ko_2), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The Twitter login hooks are required by the contract and have no effect here.
     */
    @Override
    public void twitterLoginButtonPressed() {

    }

    @Override
    public void twitterLoginOK(TwitterSession session) {

    }

    @Override
    public void twitterLoginKO() {

    }

    @Override
    public void sectionSelected(int newPosition) {
        // The podcast, contact and Twitter entries leave currentSection unchanged and load no
        // fragment; any other value becomes the current section and its fragment is loaded.
        if (newPosition == MainActivity.PODCAST_SECTION) {
            //Podcast
            mainView.podcastsSelected();
        } else if (newPosition == MainActivity.CONTACT_SECTION) {
            //Contact section
            String version = "?";
            // The version name comes from the package manager; if the lookup fails, the dialog
            // receives "?".
            try {
                version = RadioApplication
                        .getInstance()
                        .getPackageManager()
                        .getPackageInfo(RadioApplication.getInstance().getPackageName(), 0)
                        .versionName;
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            // The catch expects showContactDialog to raise ActivityNotFoundException when no app
            // can handle the request, and turns it into a toast.
            try {
                mainView.showContactDialog(version);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(mainView.getContext(), R.string.error_email_intent_problem, Toast.LENGTH_LONG).show();
            }
        } else if (newPosition == MainActivity.TWITTER_SECTION) {
            //Twitter: nothing to do
        } else {
            currentSection = newPosition;
            mainView.loadFragment(newPosition);
        }
    }

    @Override
    public void setCurFrag(int frag) {
        // Sets the section without loading a fragment, for when the view has already shown that
        // fragment itself.
        currentSection = frag;
    }

    @Override
    public void slidingMenuClosed() {

    }

    @Override
    public void slidingMenuOpened() {

    }

    @Override
    public void playButtonPressed() {
        if (mPlaybackService != null) {
            // Playback counts as running only when progress is also above 0. With isPlaying true
            // at progress 0, the else branch runs and play() is called again instead of pause().
            if (mPlaybackService.isPlaying() && mPlaybackService.getProgress() > 0) {
                mPlaybackService.pause();
            } else {
                // The condition reduces to: local podcasts play without a network check, and any
                // other channel needs connectivity.
                if ((mPlaybackService.getPlayerChannel() != PlayerChannel.LOCAL_PODCAST && RESTHelper.getInstance().checkConnectivity(mainView.getContext())) || (mPlaybackService.getPlayerChannel() == PlayerChannel.LOCAL_PODCAST)) {
                    mPlaybackService.play(mainView.getContext());
                } else {
                    Toast.makeText(mainView.getContext(), R.string.error_no_connection, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // A press before the service connects only shows the not_binded toast.
            Toast.makeText(mainView.getContext(), R.string.not_binded, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void nextButtonPressed() {
        if (mPlaybackService != null) {
            // The current podcast's index is found by comparing MP3 URLs. With three podcasts,
            // index 0 plays index 1 and index 2 wraps to index 0. If no URL matches, curIdx ends
            // equal to the list size, fails the first test and plays index 0. Lists with 0 or 1
            // items do nothing.
            if (mPlaybackService.getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) {
                List<Podcast> localPodcasts = PodcastsHelper.getInstance(mainView.getContext()).getLocalPodcasts();
                if (localPodcasts.size() > 1) {
                    int curIdx = 0;
                    Podcast currentPodcast = mPlaybackService.playingPodcast;
                    for (Podcast podcast : localPodcasts) {
                        if (podcast.getMP3URL().equals(currentPodcast.getMP3URL())) {
                            break;
                        }
                        curIdx++;
                    }

                    if (curIdx >= 0 && curIdx < (localPodcasts.size() - 1)) {
                        mPlaybackService.playLocalPodcast(mainView.getContext(), localPodcasts.get(curIdx + 1));
                    } else if (curIdx >= 0) {
                        mPlaybackService.playLocalPodcast(mainView.getContext(), localPodcasts.get(0));
                    }
                }
            } else if (mPlaybackService.getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) {
                List<Podcast> remotePodcasts = PodcastsHelper.getInstance(mainView.getContext()).getRemotePodcasts();
                if (remotePodcasts.size() > 1) {
                    int curIdx = 0;
                    Podcast currentPodcast = mPlaybackService.playingPodcast;
                    for (Podcast podcast : remotePodcasts) {
                        if (podcast.getMP3URL().equals(currentPodcast.getMP3URL())) {
                            break;
                        }
                        curIdx++;
                    }

                    if (curIdx >= 0 && curIdx < (remotePodcasts.size() - 1)) {
                        mPlaybackService.playRemotePodcast(mainView.getContext(), remotePodcasts.get(curIdx + 1));
                    } else {
                        mPlaybackService.playRemotePodcast(mainView.getContext(), remotePodcasts.get(0));
                    }
                }
            }
        }
    }

    @Override
    public void prevButtonPressed() {
        if (mPlaybackService != null) {
            // Previous mirrors next. With three podcasts, index 2 plays index 1 and index 0 wraps
            // to index 2. An unmatched URL leaves curIdx equal to the size, which fails the first
            // test and plays the last item.
            if (mPlaybackService.getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) {
                List<Podcast> localPodcasts = PodcastsHelper.getInstance(mainView.getContext()).getLocalPodcasts();
                if (localPodcasts.size() > 1) {
                    int curIdx = 0;
                    Podcast currentPodcast = mPlaybackService.playingPodcast;
                    for (Podcast podcast : localPodcasts) {
                        if (podcast.getMP3URL().equals(currentPodcast.getMP3URL())) {
                            break;
                        }
                        curIdx++;
                    }

                    if (curIdx >= 1 && curIdx < localPodcasts.size()) {
                        mPlaybackService.playLocalPodcast(mainView.getContext(), localPodcasts.get(curIdx - 1));
                    } else if (curIdx >= 0) {
                        mPlaybackService.playLocalPodcast(mainView.getContext(), localPodcasts.get(localPodcasts.size() - 1));
                    }
                }
            } else if (mPlaybackService.getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) {
                List<Podcast> remotePodcasts = PodcastsHelper.getInstance(mainView.getContext()).getRemotePodcasts();
                if (remotePodcasts.size() > 1) {
                    int curIdx = 0;
                    Podcast currentPodcast = mPlaybackService.playingPodcast;
                    for (Podcast podcast : remotePodcasts) {
                        if (podcast.getMP3URL().equals(currentPodcast.getMP3URL())) {
                            break;
                        }
                        curIdx++;
                    }

                    if (curIdx >= 1 && curIdx < remotePodcasts.size()) {
                        mPlaybackService.playRemotePodcast(mainView.getContext(), remotePodcasts.get(curIdx - 1));
                    } else {
                        mPlaybackService.playRemotePodcast(mainView.getContext(), remotePodcasts.get(remotePodcasts.size() - 1));
                    }
                }
            }
        }
    }

    @Override
    public void progressChanged(int newProgress) {
        if (mPlaybackService != null) {
            // Seeking uses the same playing-and-progress test as the play toggle; seeks at any
            // other time are ignored.
            if (mPlaybackService.isPlaying() && mPlaybackService.getProgress() > 0) {
                mPlaybackService.seekTo(newProgress);
            }
        }
    }

    @Override
    public void onAnouncementPressed(boolean circular, int position) {
        // circular chooses between the two ad lists from AdsHelper. A position past the end of the
        // chosen list opens nothing.
        if (circular) {
            List<DirectAd> circularImages = AdsHelper.getInstance().getCircularImages();
            if (circularImages.size() > position) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(circularImages.get(position).getLinkURL()));
                this.mainView.getContext().startActivity(browserIntent);
            }
        } else {
            List<DirectAd> rectImages = AdsHelper.getInstance().getRectangularImages();
            if (rectImages.size() > position) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(rectImages.get(position).getLinkURL()));
                this.mainView.getContext().startActivity(browserIntent);
            }
        }
    }

    @Override
    public void requestStatusUpdate() {
        if (mPlaybackService != null) {
            // Streaming leaves pods null, so the previous and next buttons are disabled. They are
            // enabled only for two or more podcasts, matching the size > 1 guard in
            // nextButtonPressed and prevButtonPressed.
            List<Podcast> pods = null;
            if (mPlaybackService.getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) {
                pods = PodcastsHelper.getInstance(mainView.getContext()).getRemotePodcasts();
            } else if (mPlaybackService.getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) {
                pods = PodcastsHelper.getInstance(mainView.getContext()).getLocalPodcasts();
            }

            if (currentSection == ConstantsHelper.FRAGMENT_ON_AIR) {
                OnAirFragment onAirFragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
                if (onAirFragment != null) {
                    onAirFragment.rePaintPrevNextButtons(!(pods == null || pods.size() <= 1));
                    onAirFragment.showLoadingPointsAnimation(mPlaybackService.isLoading());
                    // The toggle uses the same test as playButtonPressed, so the icon matches what
                    // the next press will do.
                    onAirFragment.updatePlayToggle(mPlaybackService.isPlaying() && mPlaybackService.getProgress() > 0);
                }
            }
        } else {
            // Without a service, only the previous and next buttons are disabled; the rest of the
            // fragment is left unchanged.
            if (currentSection == ConstantsHelper.FRAGMENT_ON_AIR) {
                OnAirFragment onAirFragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
                if (onAirFragment != null) {
                    onAirFragment.rePaintPrevNextButtons(false);
                }
            }
        }
    }

    @Override
    public void onPlayStatusChanged(boolean isPlaying) {
        // The toggle is updated first. Each call with true then starts another SeekBarHandler on
        // the thread pool, so several can poll at once.
        if (currentSection == ConstantsHelper.FRAGMENT_ON_AIR) {
            OnAirFragment onAirFragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
            if (onAirFragment != null) {
                onAirFragment.updatePlayToggle(isPlaying);
            }
        }
        if (isPlaying) {
            startSeekbarHandler();

            if (mPlaybackService != null) {
                List<Podcast> pods = null;
                if (mPlaybackService.getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) {
                    pods = PodcastsHelper.getInstance(mainView.getContext()).getRemotePodcasts();
                } else if (mPlaybackService.getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) {
                    pods = PodcastsHelper.getInstance(mainView.getContext()).getLocalPodcasts();
                }

                if (currentSection == ConstantsHelper.FRAGMENT_ON_AIR) {
                    OnAirFragment onAirFragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
                    if (onAirFragment != null) {
                        onAirFragment.rePaintPrevNextButtons(!(pods == null || pods.size() <= 1));
                    }
                }
            }
        }
    }

    /**
     * Starts a SeekBarHandler whose onProgressUpdate runs on the main thread under the AsyncTask
     * contract, so runOnUiThread runs the Runnable at once. The percentage is computed in float:
     * 30000 ms of 120000 gives 25.0, and a duration of 0 gives Infinity or NaN rather than an
     * exception.
     */
    private void startSeekbarHandler() {
        new SeekBarHandler() {
            @Override
            protected void onProgressUpdate(Void... values) {
                if (mainView != null && mainView.getContext() != null) {
                    ((AppCompatActivity) mainView.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mainView != null && mainView.getContext() != null) {
                                try {
                                    if (currentSection == ConstantsHelper.FRAGMENT_ON_AIR) {
                                        OnAirFragment onAirFragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
                                        if (onAirFragment != null) {
                                            // The fourth argument is always 0; the last one tells
                                            // the fragment whether the live stream is playing.
                                            onAirFragment.updateProgress(((float) mPlaybackService.getProgress() * 100) / mPlaybackService.getDuration(), mPlaybackService.getProgress(), mPlaybackService.getDuration(), 0, mPlaybackService.getPlayerChannel() == PlayerChannel.STREAMING);
                                        }
                                    }
                                } catch (NullPointerException e) {
                                    // A NullPointerException, for example from mPlaybackService
                                    // being cleared by onServiceDisconnected, is printed and only
                                    // that tick is skipped.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void playerStarted() {
        // The loading indicator is ended and progress polling started only when the on-air
        // fragment is present.
        if (currentSection == ConstantsHelper.FRAGMENT_ON_AIR) {
            OnAirFragment onAirFragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
            if (onAirFragment != null) {
                onAirFragment.playerFinishedLoading();
                startSeekbarHandler();
            }
        }
    }

    @Override
    public void playerStartedLoading() {
        if (currentSection == ConstantsHelper.FRAGMENT_ON_AIR) {
            OnAirFragment onAirFragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
            if (onAirFragment != null) {
                onAirFragment.playerStartedLoading();
            }
        }
    }

    @Override
    public void playerSimpleFinishedLoading() {
        if (currentSection == ConstantsHelper.FRAGMENT_ON_AIR) {
            OnAirFragment onAirFragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
            if (onAirFragment != null) {
                onAirFragment.playerSimpleFinishedLoading();
            }
        }
    }

    @Override
    public void notifyError(String msg) {
        // The error reaches the view in every section; only the on-air fragment also leaves its
        // loading state.
        mainView.showError(msg);
        if (currentSection == ConstantsHelper.FRAGMENT_ON_AIR) {
            OnAirFragment onAirFragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
            if (onAirFragment != null) {
                onAirFragment.playerFinishedLoadingWithError();
            }
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * Runs on a background thread. It checks paused once at the start, then wakes every second
     * while the view exists and the service is playing, and stops once playback stops or finish()
     * nulls mainView.
     */
    private class SeekBarHandler extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (!paused) {
                    if (mainView != null && mainView.getContext() != null) {
                        if (mPlaybackService.isPlaying()) {
                            while (mainView != null && mainView.getContext() != null) {
                                if (mPlaybackService.isPlaying()) {
                                    try {
                                        // Sleeping before publishing makes the first progress
                                        // update arrive about one second after the loop starts.
                                        Thread.sleep(1000);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    publishProgress();
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                // A null mPlaybackService, for example when the handler starts before the service
                // connects, ends the loop here.
                e.printStackTrace();
            }
            return null;
        }
    }

    //SERVICE CONNECTION
    private ServiceConnection mConnection = new ServiceConnection() {
        // The cast to PlayerService.LocalBinder works only for an in-process service. Registering
        // the presenter routes the playback callbacks to this object.
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            mPlaybackService = ((PlayerService.LocalBinder) iservice).getService();
            mPlaybackService.registerCallback(MainPresenter.this);
        }

        public void onServiceDisconnected(ComponentName className) {
            // After an unexpected disconnect, the methods that drive the service take their null
            // branches until the service connects again.
            mPlaybackService.unregisterCallback(MainPresenter.this);
            mPlaybackService = null;
        }
    };
}
