/*
 * Stand-in for ExoPlayer 2's TrackGroupArray: an empty holder, only named in listener signatures.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
