/*
 * Stand-in for ExoPlayer 2's HttpDataSource: only the Factory type the app returns.
 */
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource {

    interface Factory {
    }
}
