/*
 * Stand-in for Twitter Kit's TwitterLoginButton: a button whose click signs in through its
 * TwitterAuthClient (stand-in) and reports to the callback given by setCallback.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Clicking passes the callback given to setCallback, and the Activity found by unwrapping the
 * context, to the auth client; onActivityResult is forwarded to that client.
 */
public class TwitterLoginButton extends Button {

    private final TwitterAuthClient authClient = new TwitterAuthClient();
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Iniciar sesión con Twitter");
        }
        setOnClickListener(v -> authClient.authorize(findActivity(), callback));
    }

    private Activity findActivity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        authClient.onActivityResult(requestCode, resultCode, data);
    }
}
