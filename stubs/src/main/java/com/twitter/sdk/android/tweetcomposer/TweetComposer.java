/*
 * Stand-in for Twitter Kit's TweetComposer: opens Twitter's web intent to write a tweet with the
 * given text.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens Twitter's tweet web intent with the encoded text, adding FLAG_ACTIVITY_NEW_TASK outside an
 * Activity.
 */
public class TweetComposer {

    public static class Builder {

        private final Context context;
        private String text = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public void show() {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text)));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
