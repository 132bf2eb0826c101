/*
 * Stand-in for Twitter Kit's TwitterAuthClient: sign-in is a service that can't be had here, so
 * authorize signs in the account that signInUserId / signInScreenName name, stores it as the
 * active session and reports it; with no account set it reports a failure.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    /**
     * The account a sign-in gives; 0 means no account, so sign-in fails.
     */
    public static long signInUserId;
    public static String signInScreenName;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (signInUserId == 0) {
            callback.failure(new TwitterException("No hay cuenta de Twitter para iniciar sesión"));
            return;
        }
        TwitterSession session = new TwitterSession(signInUserId, signInScreenName);
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session, null));
    }

    /**
     * authorize answers at once, so no activity result is awaited.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
