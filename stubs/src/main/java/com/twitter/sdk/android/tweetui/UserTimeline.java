/*
 * Stand-in for Twitter Kit's UserTimeline: names the account whose tweets
 * TweetTimelineListAdapter (stand-in) loads.
 */
package com.twitter.sdk.android.tweetui;

public class UserTimeline {

    final String screenName;

    UserTimeline(String screenName) {
        this.screenName = screenName;
    }

    public static class Builder {

        private String screenName;

        public Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(screenName);
        }
    }
}
