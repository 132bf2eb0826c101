/*
 * Stand-in for ExoPlayer 2's DefaultTrackSelector: the selector the app builds with no arguments.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends MappingTrackSelector {
}
