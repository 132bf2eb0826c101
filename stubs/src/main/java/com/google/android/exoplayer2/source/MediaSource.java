/*
 * Stand-in for ExoPlayer 2's MediaSource: a source is the address the player opens.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    Uri getUri();
}
