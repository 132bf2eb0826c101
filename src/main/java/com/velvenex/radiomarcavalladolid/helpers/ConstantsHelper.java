/*
 * Holds app-wide keys and URLs plus client settings fetched from the server, caching those
 * settings both in fields and in the app's private SharedPreferences. performInitialSetUp first
 * restores the stored streaming URL and main text, then requests client data. clientDataOK
 * overwrites each field the answer provides and saves it along with a has-received flag.
 * getStreamingURL reads the stored value first and falls back to the field, which holds a built-in
 * default until a value is stored.
 */
package com.velvenex.radiomarcavalladolid.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvenex.radiomarcavalladolid.RadioApplication;
import com.velvenex.radiomarcavalladolid.helpers.interfaces.ISpotClientDataListener;
import com.velvenex.radiomarcavalladolid.helpers.rest.RESTHelper;
import com.velvenex.radiomarcavalladolid.helpers.rest.ispot.ClientData;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton class to store general strings, constants
 */

public class ConstantsHelper implements ISpotClientDataListener {

    public static final int FRAGMENT_ON_AIR = 0;
    public static final int FRAGMENT_NEWS = 1;
    public static final int FRAGMENT_TWITTER = 3;
    public static final int FRAGMENT_EVENTS = 4;
    public static final int FRAGMENT_WHATSAPP = 5;
    public static String SPLASH_SQUARE_IMAGE = "SPLASH_SQUARE_IMAGE";
    public static String SPLASH_SQUARE_IMAGE_URL = "SPLASH_SQUARE_IMAGE_URL";
    public static String SPLASH_RECTANGULAR_IMAGE = "SPLASH_RECTANGULAR_IMAGE";
    public static String SPLASH_RECTANGULAR_IMAGE_URL = "SPLASH_RECTANGULAR_IMAGE_URL";
    public static int numberOfSections = 6;
    public static final String   podcastsURL = "http://www.ivoox.com/podcast-directo-marca-valladolid_sq_f130892_1.html";
    public static final String   podcastsURL_base = "https://www.ivoox.com/";

    public static String iSpotClientID = "8";
    public static String ISPOT_BASE_URL = "http://www.ispot.es/ws/";
    public static String TWITTER_BASE_URL = "https://api.twitter.com/";
    public static String MAIN_TEXT = "main_text";
    public static String HAS_RECEIVED_MAIN_TEXT = "has_received_main_text";
    /* CONSTANTS */
    static String STREAMING_URL = "streaming_url";
    static String HAS_RECEIVED_STREAMING_URL = "has_received_streaming_url";
    /**
     * Preference keys that AdsHelper writes its JSON ad lists under; package-private, so only
     * helpers in this package use them.
     */
    static String ON_AIR_CIRCULAR_IMAGES = "ON_AIR_CIRCULAR_IMAGES";
    static String ON_AIR_RECTANGULAR_IMAGES = "ON_AIR_RECTANGULAR_IMAGES";
    private static String ANALYTICS_ID = "analytics_id";
    private static String RSS_URL = "rss_url";
    private static String HAS_RECEIVED_ANALYTICS_ID = "has_received_analytics_id";
    private static String HAS_RECEIVED_RSS_URL = "has_received_rss_url";
    /* WORDPRESS */
    public static String xmlRPCUrl = "http://wordpress.example/xmlrpc.php";
    /* PODCASTS */
    static String podcastsURLPageKey = "sq_f130892_1";

    /**
     * retrieveRemotePodcasts replaces podcastsURLPageKey in podcastsURL with this prefix plus the
     * page number; for page 2 the path ends in "sq_f130892_2.html".
     */
    static String podcastsURLPageKeyWithout = "sq_f130892_";
    /* END CONSTANTS */

    /* ---------------- SINGLETON ----------- */
    private static ConstantsHelper mInstance = null;
    /* ClientData info */
    private String streamingURL = "http://radio-stream.example:8067";
    private String mainText = "101.5 FM || @SampleRadio";
    private String analyticsID = "";
    private String rssURL = "";
    private boolean clientDataLoaded = false;

    /**
     * Creates the single instance on first use; later calls return the same object.
     */
    public static ConstantsHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ConstantsHelper();
        }

        return mInstance;
    }

    public void performInitialSetUp(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The has-received flag, not the stored string alone, decides whether to restore, so a
        // stored value without its flag is ignored here; the default argument applies only if the
        // flag is set but the key is missing.
        if (sharedPref.getBoolean(HAS_RECEIVED_STREAMING_URL, false))
            streamingURL = sharedPref.getString(STREAMING_URL, "http://radio-stream.example:8067");
        if (sharedPref.getBoolean(HAS_RECEIVED_MAIN_TEXT, false))
            mainText = sharedPref.getString(MAIN_TEXT, "101.5 FM || @SampleRadio");
        // Until clientDataOK runs, the fields keep these restored or built-in values.
        RESTHelper.getInstance().getClientData(ConstantsHelper.this);
    }

    @Override
    public void clientDataOK(ClientData clientData) {
        clientDataLoaded = true;
        // Posted before the fields and preferences below change, so at that moment this helper may
        // still hold earlier values; subscribers should read the posted ClientData.
        EventBus.getDefault().post(clientData);
        Context context = RadioApplication.getInstance();
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // Each setting is updated only when present; a null leaves the previous field and stored
        // value untouched.
        if (clientData.getStreamingURL() != null) {
            streamingURL = clientData.getStreamingURL();
            editor.putString(STREAMING_URL, clientData.getStreamingURL());
            editor.putBoolean(HAS_RECEIVED_STREAMING_URL, true);
        }

        if (clientData.getAnalyticsID() != null) {
            analyticsID = clientData.getAnalyticsID();
            editor.putString(ANALYTICS_ID, clientData.getAnalyticsID());
            editor.putBoolean(HAS_RECEIVED_ANALYTICS_ID, true);
        }

        if (clientData.getRadioSlogan() != null) {
            mainText = clientData.getRadioSlogan();
            editor.putString(MAIN_TEXT, clientData.getRadioSlogan());
            editor.putBoolean(HAS_RECEIVED_MAIN_TEXT, true);
        }

        if (clientData.getRSSURL() != null) {
            rssURL = clientData.getRSSURL();
            editor.putString(RSS_URL, clientData.getRSSURL());
            editor.putBoolean(HAS_RECEIVED_RSS_URL, true);
        }

        // One apply commits every change gathered above; when all four values are null it writes
        // nothing new.
        editor.apply();
    }

    /**
     * Errors leave the restored or default values in place.
     */
    @Override
    public void clientDataKO(String s) {
    }

    public String getStreamingURL(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Example: with nothing stored, this returns the field, which is the default unless
        // performInitialSetUp or clientDataOK changed it; once clientDataOK has stored a URL, the
        // stored URL is returned.
        return sharedPref.getString(STREAMING_URL, streamingURL);
    }

}
