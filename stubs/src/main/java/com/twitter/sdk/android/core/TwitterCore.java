/*
 * Stand-in for Twitter Kit's TwitterCore: the session manager, and the address of the Twitter API
 * that the stand-ins calling it (the timeline) use.
 */
package com.twitter.sdk.android.core;

public final class TwitterCore {

    /**
     * Base address of the Twitter API; the start and the tests point it at the stand-in server.
     */
    public static String apiBaseUrl = "https://api.twitter.com/";

    private static final TwitterCore INSTANCE = new TwitterCore();
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    private TwitterCore() {
    }

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
