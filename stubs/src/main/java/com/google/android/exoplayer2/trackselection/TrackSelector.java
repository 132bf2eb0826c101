/*
 * Stand-in for ExoPlayer 2's TrackSelector: keeps the listener given to init; MediaPlayer does
 * the track choice itself, so no selection is ever invalidated.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {

    public interface InvalidationListener {
        void onTrackSelectionsInvalidated();
    }

    protected InvalidationListener listener;

    public final void init(InvalidationListener listener) {
        this.listener = listener;
    }
}
