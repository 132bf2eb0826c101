/*
 * Contract for one audio player that switches between a live stream and local or remote podcasts.
 * It covers playback control, position and duration, and a list of Callback observers told of
 * start, loading, status changes and errors.
 */
package com.velvenex.radiomarcavalladolid.modules.player;

import android.content.Context;

import com.velvenex.radiomarcavalladolid.modules.main.entities.Podcast;

public interface IPlayback {

    void setPlayerChannel(PlayerChannel playerChannel);

    PlayerChannel getPlayerChannel();

    void releasePlayer();

    void play(Context context);

    void pause();

    void playStreaming(Context context, String streamingURL);

    void playLocalPodcast(Context context, Podcast podcast);

    void playRemotePodcast(Context context, Podcast podcast);

    boolean isPlaying();

    long getProgress();

    long getDuration();

    /**
     * Player reads progress as a percentage of the duration, not as a position in milliseconds.
     */
    void seekTo(long progress);

    void registerCallback(IPlayback.Callback callback);

    void unregisterCallback(IPlayback.Callback callback);

    void removeCallbacks();

    interface Callback {
        void onComplete();
        void onPlayStatusChanged(boolean isPlaying);
        void playerStarted();
        void playerStartedLoading();
        void playerSimpleFinishedLoading();
        void notifyError(String error);
    }
}
