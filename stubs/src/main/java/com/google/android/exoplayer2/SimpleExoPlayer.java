/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer: hands the playing to android.media.MediaPlayer and
 * reports to the listeners as ExoPlayer does: loading, ready (STATE_READY) and errors.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer {

    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<ExoPlayer.EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private boolean prepared;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(ExoPlayer.EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Starts or pauses at once when the media is ready, else when it becomes ready.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        // Unlike ExoPlayer, changing this sends listeners no onPlayerStateChanged.
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Unlike ExoPlayer, resetPosition and resetState are ignored here, and only STATE_READY is
     * ever reported, never buffering, ended or idle.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        prepared = false;
        mediaPlayer.reset();
        for (ExoPlayer.EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenReady) {
                mp.start();
            }
            for (ExoPlayer.EventListener listener : listeners) {
                listener.onLoadingChanged(false);
                listener.onPlayerStateChanged(playWhenReady, ExoPlayer.STATE_READY);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            notifyError(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra, null));
            return true;
        });
        try {
            mediaPlayer.setDataSource(context, mediaSource.getUri());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            notifyError(new ExoPlaybackException(e.toString(), e));
        }
    }

    private void notifyError(ExoPlaybackException error) {
        prepared = false;
        for (ExoPlayer.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    public void stop() {
        prepared = false;
        mediaPlayer.reset();
    }

    public void release() {
        prepared = false;
        mediaPlayer.release();
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * -1 while the duration is not known yet.
     */
    public long getDuration() {
        // ExoPlayer gives C.TIME_UNSET for an unknown duration, not -1.
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    public void seekTo(long positionMs) {
        // A seek made before the media is prepared is dropped here, while ExoPlayer keeps it.
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }
}
