/*
 * Stand-in for ExoPlayer 2's MappingTrackSelector: the type the app holds its selector as.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class MappingTrackSelector extends TrackSelector {
}
