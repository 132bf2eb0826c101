/*
 * Stand-in for ExoPlayer 2's DefaultDataSourceFactory: a holder; MediaPlayer opens the source.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener,
                                    HttpDataSource.Factory baseDataSourceFactory) {
    }
}
