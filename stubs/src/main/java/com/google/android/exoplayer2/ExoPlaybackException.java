/*
 * Stand-in for ExoPlayer 2's ExoPlaybackException: the error that SimpleExoPlayer (stand-in) hands
 * to its listeners when the media can't be opened or played.
 */
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
