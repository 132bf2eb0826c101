package com.velvenex.radiomarcavalladolid.helpers.twitter;

import com.google.gson.JsonObject;
import com.twitter.sdk.android.core.models.User;

import java.util.List;

/**
 * Answers of MyTwitterApiClient's requests; exactly one method fires per request, OK with the
 * reply, KO with an error text.
 */
public interface TwitterUserListener {
    void twitterUserDataOK(User user);
    void twitterUserDataKO(String message);
    void twitterFollowOK(JsonObject user);
    void twitterFollowKO(String message);
    void twitterUnFollowOK(JsonObject user);
    void twitterUnFollowKO(String message);
    void twitterIsFollowOK(List<Friendships> listFollow);
    void twitterIsFollowKO(String message);
}
