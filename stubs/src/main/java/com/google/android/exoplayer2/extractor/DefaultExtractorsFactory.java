/*
 * Stand-in for ExoPlayer 2's DefaultExtractorsFactory: an empty holder; MediaPlayer reads the
 * container format itself.
 */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
