/*
 * Stand-in for ExoPlayer 2's TrackSelectionArray: an empty holder, only named in listener
 * signatures.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
