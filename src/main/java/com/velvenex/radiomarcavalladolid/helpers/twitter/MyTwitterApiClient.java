/*
 * Builds one Retrofit service for the Twitter paths when constructed and reuses it for every call.
 * Each request passes through an OkHttp interceptor that adds the Authorization header, then Gson
 * turns the reply into a User, a Friendships list or a raw JsonObject. The four public request
 * methods queue their call and route the result to the listener: an OK method for a successful
 * reply with a body, otherwise a KO method with a message. The session given to the constructor is
 * held by the interceptor for the client's whole life.
 */
package com.velvenex.radiomarcavalladolid.helpers.twitter;

import com.google.gson.JsonObject;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;
import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Twitter REST API client acting for the session's user, whose id goes in the OAuth header of
 * every request. Answers come back through a TwitterUserListener.
 */
public class MyTwitterApiClient {

    /**
     * The Twitter API paths used by the app, relative to ConstantsHelper.TWITTER_BASE_URL.
     */
    public interface TwitterService {
        /**
         * Both show overloads use the same path, and the argument type decides whether user_id or
         * screen_name is sent. Only the String form is used here; the long form is reachable
         * through getServiceTwitter.
         */
        @GET("1.1/users/show.json")
        Call<User> show(@Query("user_id") long userId);

        @GET("1.1/users/show.json")
        Call<User> show(@Query("screen_name") String screenName);

        /**
         * The reply is a JSON array with one entry per name asked, so a single name gives a list
         * of one.
         */
        @GET("1.1/friendships/lookup.json")
        Call<List<Friendships>> lookup(@Query("screen_name") String screenName);

        /**
         * The screen name travels as a query parameter, and the POST has no body.
         */
        @POST("1.1/friendships/create.json")
        Call<JsonObject> create(@Query("screen_name") String screenName);

        @POST("1.1/friendships/destroy.json")
        Call<JsonObject> destroy(@Query("screen_name") String screenName);
    }

    private TwitterService service;

    public MyTwitterApiClient(final TwitterSession session) {
        // The interceptor runs for each request as it is sent, so it reads session.getUserId() at
        // that moment and not once at construction.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "OAuth oauth_token=\"" + session.getUserId() + "\"")
                        .build());
            }
        }).build();
        // Retrofit rejects a base URL that does not end in a slash, so TWITTER_BASE_URL must keep
        // one for the relative paths above to resolve.
        service = new Retrofit.Builder()
                .baseUrl(ConstantsHelper.TWITTER_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(TwitterService.class);
    }

    /**
     * Callers of the raw service queue or execute the Call themselves, and no listener is
     * involved.
     */
    public TwitterService getServiceTwitter() {
        return service;
    }

    public void getUserData(final TwitterUserListener listener, String screenName) {
        service.show(screenName).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // A successful status with a null body still goes to the KO method, which gets the
                // HTTP reason phrase, for example "Not Found" for a 404.
                if (response.isSuccessful() && response.body() != null) {
                    listener.twitterUserDataOK(response.body());
                } else {
                    listener.twitterUserDataKO(response.message());
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // This runs when no usable reply arrived, such as a network error or a body Gson
                // could not convert. getLocalizedMessage may be null, so the listener can receive
                // null.
                listener.twitterUserDataKO(t.getLocalizedMessage());
            }
        });
    }

    public void getIsFollow(final TwitterUserListener listener, String screenName) {
        service.lookup(screenName).enqueue(new Callback<List<Friendships>>() {
            @Override
            public void onResponse(Call<List<Friendships>> call, Response<List<Friendships>> response) {
                // The caller decides whether the user follows the account by looking for
                // "following" in the connections of the returned entries.
                if (response.isSuccessful() && response.body() != null) {
                    listener.twitterIsFollowOK(response.body());
                } else {
                    listener.twitterIsFollowKO(response.message());
                }
            }

            @Override
            public void onFailure(Call<List<Friendships>> call, Throwable t) {
                listener.twitterIsFollowKO(t.getLocalizedMessage());
            }
        });
    }

    public void setFollowCreate(final TwitterUserListener listener, String screenName) {
        service.create(screenName).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The OK and KO pair used here is separate from the unfollow pair below, so one
                // listener can handle both kinds of request.
                if (response.isSuccessful() && response.body() != null) {
                    listener.twitterFollowOK(response.body());
                } else {
                    listener.twitterFollowKO(response.message());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                listener.twitterFollowKO(t.getLocalizedMessage());
            }
        });
    }

    public void setFollowDestroy(final TwitterUserListener listener, String screenName) {
        service.destroy(screenName).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    listener.twitterUnFollowOK(response.body());
                } else {
                    listener.twitterUnFollowKO(response.message());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                listener.twitterUnFollowKO(t.getLocalizedMessage());
            }
        });
    }
}
