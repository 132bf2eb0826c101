/*
 * Stand-in for Twitter Kit's User model: the fields the app reads, filled by Gson from the
 * Twitter API's user JSON.
 */
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("id")
    public final long id;

    @SerializedName("name")
    public final String name;

    @SerializedName("screen_name")
    public final String screenName;

    @SerializedName("profile_image_url_https")
    public final String profileImageUrlHttps;

    @SerializedName("followers_count")
    public final int followersCount;

    public User(long id, String name, String screenName, String profileImageUrlHttps, int followersCount) {
        this.id = id;
        this.name = name;
        this.screenName = screenName;
        this.profileImageUrlHttps = profileImageUrlHttps;
        this.followersCount = followersCount;
    }
}
