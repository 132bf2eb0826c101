/*
 * Stand-in for ExoPlayer 2's PlaybackParameters: an empty holder, only named in listener signatures.
 */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
