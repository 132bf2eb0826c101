/*
 * Stand-in for ExoPlayer 2's DefaultHttpDataSourceFactory: a holder; MediaPlayer does the HTTP.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener) {
    }
}
