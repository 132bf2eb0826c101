/*
 * Stand-in for ExoPlayer 2's DefaultBandwidthMeter: an empty holder passed to the factories.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
