package com.velvenex.radiomarcavalladolid.helpers.twitter;

import com.twitter.sdk.android.core.TwitterSession;

/**
 * The station's Twitter account, the follow button's two texts, and the session and REST client
 * shared by the screens; the session is null while nobody is signed in.
 */
public class ConstantTwitter {

    public static final String HAST_RADIO = "RadioMarcaVLL";
    public static final String SEGUIR = "Seguir";
    public static final String DEJAR_SEGUIR = "Dejar de seguir";

    private static TwitterSession session;
    private static MyTwitterApiClient restTwitter;

    public static TwitterSession getSession() {
        return session;
    }

    public static void setSession(TwitterSession session) {
        ConstantTwitter.session = session;
    }

    public static MyTwitterApiClient getRestTwitter() {
        return restTwitter;
    }

    public static void setRestTwitter(MyTwitterApiClient restTwitter) {
        ConstantTwitter.restTwitter = restTwitter;
    }
}
