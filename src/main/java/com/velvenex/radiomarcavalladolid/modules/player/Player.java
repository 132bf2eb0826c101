/*
 * Wraps one ExoPlayer instance behind IPlayback for three sources: the live stream and local or
 * remote podcasts. Each play method releases the current ExoPlayer, builds a fresh one that starts
 * as soon as it is ready, and prepares an extractor source from a URI. ExoPlayer events reach this
 * object as the listener and are passed on to every registered Callback. The state shared across
 * calls is the singleton, the current channel and the callback list. The channel decides whether
 * pause releases the player or only halts it.
 */
package com.velvenex.radiomarcavalladolid.modules.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;
import com.velvenex.radiomarcavalladolid.modules.main.entities.Podcast;

import java.util.ArrayList;
import java.util.List;

public class Player implements IPlayback, ExoPlayer.EventListener, TrackSelector.InvalidationListener {

    private static final String TAG = Player.class.getSimpleName();
    private SimpleExoPlayer mPlayer;
    private MappingTrackSelector trackSelector;
    private DefaultBandwidthMeter bandWidthMeter = new DefaultBandwidthMeter();
    private Handler mainHandler;
    private PlayerChannel playerChannel = PlayerChannel.STREAMING;
    private boolean isPaused;
    private boolean currentlyLoading = false;
    private List<Callback> mCallbacks = new ArrayList<>(2);

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed Player.
     */
    private static volatile Player sInstance = null;

    /**
     * Only the first call's context builds the player; later calls return the existing instance
     * and ignore their argument.
     */
    public static Player getInstance(Context context) {
        if (sInstance == null) {
            synchronized (Player.class) {
                if (sInstance == null) {
                    sInstance = new Player(context);
                }
            }
        }
        return sInstance;
    }

    private Player(Context context) {
        if( mPlayer == null)
            {
                // The no-argument Handler binds to the Looper of the thread that first calls
                // getInstance, and media sources later post events to it, so that thread needs a
                // Looper.
                mainHandler = new Handler();

                initializePlayer(context);
            }
    }

    public void setPlayerChannel(PlayerChannel playerChannel) {
        this.playerChannel = playerChannel;
    }

    public PlayerChannel getPlayerChannel() {
        return playerChannel;
    }

    /**
     * Every channel releases the player, leaving mPlayer null until initializePlayer runs again.
     */
    private void finalizePlayer() {
        isPaused=true;
        if(playerChannel==PlayerChannel.LOCAL_PODCAST)
            {
                releasePlayer();
            }
        else if(playerChannel==PlayerChannel.STREAMING)
            {
                releasePlayer();
            }
        else if(playerChannel==PlayerChannel.REMOTE_PODCAST)
            {
                releasePlayer();
            }
    }

    private void initializePlayer(Context context) {
        // A new selector and player are built each time, because releasePlayer nulls both; every
        // play method therefore calls this after finalizePlayer.
        trackSelector = new DefaultTrackSelector();
        trackSelector.init(this);
        mPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        mPlayer.addListener(this);
        // Playback begins once a source is prepared; playLocalPodcast and playRemotePodcast rely
        // on this, since they never set playWhenReady themselves.
        mPlayer.setPlayWhenReady(true);
    }

    @Override
    public void releasePlayer(){
        // The null check makes a repeated release harmless, as when pause and then a play method
        // both reach finalizePlayer.
        if(mPlayer!=null)
        {
            mPlayer.release();
            mPlayer=null;
            trackSelector=null;
        }
    }

    @Override
    public void play(Context context) {
        // After a stream or remote podcast was paused, mPlayer is null and this does nothing;
        // playback returns only through a play method that prepares a new source.
        if( mPlayer!=null)
        {
            if (!mPlayer.getPlayWhenReady())
                {
                    mPlayer.setPlayWhenReady(true);
                    // Listeners hear true at once, and onPlayerStateChanged reports true again
                    // when the player reaches READY.
                    notifyPlayStatusChanged(true);
                }
        }
    }

    @Override
    public void pause() {
        // Pausing a stream or remote podcast releases the player, dropping position and buffer. A
        // local podcast only stops, so play can resume from the same position.
        if(playerChannel==PlayerChannel.REMOTE_PODCAST||playerChannel==PlayerChannel.STREAMING){
            try {
                finalizePlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // This branch expects a live mPlayer for a local podcast.
            if(mPlayer.getPlayWhenReady())
            {
                mPlayer.setPlayWhenReady(false);
            }
        }
        // Listeners hear false for every channel, even when nothing was playing.
        notifyPlayStatusChanged(false);
    }

    /**
     * Every source uses the same fixed user-agent string, and the shared bandwidth meter watches
     * their transfers.
     */
    HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandWidthMeter) {
        return new DefaultHttpDataSourceFactory("USERAGENT", bandWidthMeter);
    }

    @Override
    public void playStreaming(Context context, String streamingURL) {
        try
        {
            finalizePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finalizePlayer releases the player for any channel, so setting the channel after it
        // gives the same result.
        playerChannel = PlayerChannel.STREAMING;
        initializePlayer(context);
        try {
            // The URI comes from ConstantsHelper for this context; mainHandler is passed with a
            // null listener, so no source-level listener is attached.
            MediaSource audioSource = new ExtractorMediaSource(Uri.parse(ConstantsHelper.getInstance().getStreamingURL(context)),
                    new DefaultDataSourceFactory(context, bandWidthMeter,buildHttpDataSourceFactory(bandWidthMeter)),
                    new DefaultExtractorsFactory(), mainHandler,null);
            mPlayer.setPlayWhenReady(true);
            // The arguments are resetPosition and resetState, both false; on a freshly built
            // player there is no earlier position to keep.
            mPlayer.prepare(audioSource,false,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playLocalPodcast(Context context, Podcast podcast) {
        // The channel is set before finalizePlayer, which releases the previous player before a
        // new one replaces it.
        playerChannel = PlayerChannel.LOCAL_PODCAST;
        try
        {
            finalizePlayer();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        initializePlayer(context);
        try {
            // The podcast's URI is parsed as given; DefaultDataSourceFactory reads file and
            // content URIs as well as HTTP, so local and remote podcasts share this path.
            MediaSource audioSource = new ExtractorMediaSource(Uri.parse(podcast.getMP3URL()),
                    new DefaultDataSourceFactory(context, bandWidthMeter,buildHttpDataSourceFactory(bandWidthMeter)),
                    new DefaultExtractorsFactory(), mainHandler,null);
            mPlayer.prepare(audioSource, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playRemotePodcast(Context context, Podcast podcast) {
        playerChannel = PlayerChannel.REMOTE_PODCAST;
        try
        {
            finalizePlayer();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        initializePlayer(context);
        try {
            MediaSource audioSource = new ExtractorMediaSource(Uri.parse(podcast.getMP3URL()),
                    new DefaultDataSourceFactory(context, bandWidthMeter,buildHttpDataSourceFactory(bandWidthMeter)),
                    new DefaultExtractorsFactory(), mainHandler,null);
            mPlayer.prepare(audioSource, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        // True as soon as play is requested, even while buffering; false once the player has been
        // released.
        return mPlayer != null && mPlayer.getPlayWhenReady();
    }

    boolean isLoading() {
        // Mirrors the last value from onLoadingChanged.
        return (mPlayer != null) && currentlyLoading;
    }

    public long getProgress() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        // -1 signals that no player exists.
        return -1;
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public void seekTo(long progress) {
        // Worked example: a duration of 180000 ms and progress 25 give 180000 * 25 / 100 = 45000
        // ms.
        mPlayer.seekTo((long) ((float) getDuration() * progress / 100f));
    }

    public void registerCallback(Callback callback) {
        // Duplicates are allowed, so a callback added twice gets every event twice.
        mCallbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        // Removes only one occurrence of a callback that was added more than once.
        mCallbacks.remove(callback);
    }

    public void removeCallbacks() {
        mCallbacks.clear();
    }

    private void notifyPlayStatusChanged(boolean isPlaying) {
        // Callbacks run on the thread that delivers the event; one that registers or unregisters
        // during this loop makes the iterator throw ConcurrentModificationException.
        for (Callback callback : mCallbacks) {
            callback.onPlayStatusChanged(isPlaying);
        }
    }

    private void notifyComplete() {
        for (Callback callback : mCallbacks) {
            callback.onComplete();
        }
    }

    private void notifyPlayerStarted(){
        for (Callback callback : mCallbacks) {
            callback.playerStarted();
        }
    }

    private void notifyPlayerStartedLoading(){
        for (Callback callback : mCallbacks) {
            callback.playerStartedLoading();
        }
    }

    private void notifyPlayerFinishedLoading(){
        for (Callback callback : mCallbacks) {
            callback.playerSimpleFinishedLoading();
        }
    }

    private void notifyError(String error) {
        for (Callback callback : mCallbacks) {
            callback.notifyError(error);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // Loading tracks whether the source is fetching data, apart from play state; it goes true
        // while the buffer fills and false once it stops.
        currentlyLoading=loading;
        if(loading){
            notifyPlayerStartedLoading();
        }else{
            notifyPlayerFinishedLoading();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The event fires only once playback can actually produce audio.
        if(playbackState==ExoPlayer.STATE_READY&&playWhenReady){
            notifyPlayerStarted();
            notifyPlayStatusChanged(true);
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The localized message may be null and is passed on as is; the player is not released
        // here.
        notifyError(error.getLocalizedMessage());
        error.printStackTrace();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTrackSelectionsInvalidated() {
    }

}
