/*
 * Stand-in for ExoPlayer 2's ExoPlayerFactory: builds the MediaPlayer-backed SimpleExoPlayer
 * stand-in.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * The track selector has nothing to choose here: MediaPlayer plays the single audio track.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
