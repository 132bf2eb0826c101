/*
 * Stand-in for Twitter Kit's TweetTimelineListAdapter: loads the timeline's tweets from
 * <TwitterCore.apiBaseUrl>1.1/statuses/user_timeline.json off the main thread and shows each as
 * two lines, the user's name and the tweet's text.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.twitter.sdk.android.core.TwitterCore;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the timeline JSON on a background thread, then appends the tweets on the main thread and
 * notifies the list; each row shows the author's name and the tweet's text in the built-in
 * two-line layout.
 */
public class TweetTimelineListAdapter extends BaseAdapter {

    private final Context context;
    private final List<JsonObject> tweets = new ArrayList<>();

    TweetTimelineListAdapter(Context context, final UserTimeline timeline) {
        this.context = context;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final List<JsonObject> loaded = load(timeline.screenName);
            mainHandler.post(() -> {
                tweets.addAll(loaded);
                notifyDataSetChanged();
            });
        }).start();
    }

    private static List<JsonObject> load(String screenName) {
        List<JsonObject> loaded = new ArrayList<>();
        try {
            URL url = new URL(TwitterCore.apiBaseUrl + "1.1/statuses/user_timeline.json?screen_name="
                    + URLEncoder.encode(screenName, "UTF-8"));
            // The request carries no OAuth authorization, unlike Twitter Kit, whose timeline calls
            // are signed with a guest or user session.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                for (JsonElement tweet : JsonParser.parseReader(reader).getAsJsonArray()) {
                    loaded.add(tweet.getAsJsonObject());
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e("TweetTimelineListAdapter", "timeline not loaded", e);
        }
        return loaded;
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public JsonObject getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tweets.get(position).get("id").getAsLong();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        JsonObject tweet = tweets.get(position);
        ((TextView) row.findViewById(android.R.id.text1))
                .setText(tweet.getAsJsonObject("user").get("name").getAsString());
        ((TextView) row.findViewById(android.R.id.text2)).setText(tweet.get("text").getAsString());
        return row;
    }

    public static class Builder {

        private final Context context;
        private UserTimeline timeline;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTimeline(UserTimeline timeline) {
            this.timeline = timeline;
            return this;
        }

        public TweetTimelineListAdapter build() {
            return new TweetTimelineListAdapter(context, timeline);
        }
    }
}
