/*
 * Stand-in for ExoPlayer 2's Timeline: an empty holder, only named in listener signatures.
 */
package com.google.android.exoplayer2;

public final class Timeline {
}
