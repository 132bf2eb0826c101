/*
 * Fetches direct ads through RESTHelper and keeps them both in memory and in the app's private
 * SharedPreferences, so the circular and slider lists can still be served after a restart.
 * performInitialSetUp starts the request, and directAdvertismentsOK then stores the list, writes
 * the splash entries and one JSON array per type, and posts a DirectAdsEvent. getCircularImages
 * and getRectangularImages filter the in-memory list when it has items and otherwise read the
 * stored JSON. When nothing usable is found, they return a single default ad rather than an empty
 * list.
 */
package com.velvenex.radiomarcavalladolid.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvenex.radiomarcavalladolid.RadioApplication;
import com.velvenex.radiomarcavalladolid.helpers.events.DirectAdsEvent;
import com.velvenex.radiomarcavalladolid.helpers.interfaces.ISpotDirectAdvertismentsListener;
import com.velvenex.radiomarcavalladolid.helpers.rest.RESTHelper;
import com.velvenex.radiomarcavalladolid.helpers.rest.ispot.DirectAd;
import com.velvenex.radiomarcavalladolid.helpers.rest.ispot.DirectAdType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Helper to use publicity
 */

public class AdsHelper implements ISpotDirectAdvertismentsListener {

    /**
     * Lazily created shared instance, reached through getInstance.
     */
    private static AdsHelper mInstance = null;
    /**
     * Last list received, or null until the request answers or after a null answer; the getters
     * treat null and empty alike and go to the stored copy.
     */
    private List<DirectAd> directAds;

    public static AdsHelper getInstance() {
        if (mInstance == null)
            mInstance = new AdsHelper();
        return mInstance;
    }

    public void performInitialSetUp(Context context) {
        // The result arrives asynchronously in directAdvertismentsOK or directAdvertismentsKO,
        // with this helper as the listener.
        RESTHelper.getInstance().getDirectAdvertisments(AdsHelper.this);
    }

    public void setDirectAds(List<DirectAd> ads) {
        directAds = ads;
        // Posts the list object itself and writes nothing to preferences, unlike
        // directAdvertismentsOK, which posts a DirectAdsEvent, so subscribers must listen for a
        // List to see this change.
        EventBus.getDefault().post(directAds);
    }

    @Override
    public void directAdvertismentsOK(List<DirectAd> ads) {
        directAds = ads;
        // A null answer leaves directAds null and stores nothing, so the getters keep reading the
        // JSON stored by an earlier call.
        if (directAds != null) {
            SharedPreferences sharedPref = RadioApplication.getInstance().getSharedPreferences(RadioApplication.getInstance().getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            List<DirectAd> circularAds = new ArrayList<>();
            List<DirectAd> sliderAds = new ArrayList<>();
            for (DirectAd directAd : directAds) {
                // Splash ads go straight to fixed keys; if several of the same splash type arrive,
                // the last one in the list wins because each putString overwrites the key.
                if (directAd.getType() == DirectAdType.SPLASH_RECTANGULAR) {
                    editor.putString(ConstantsHelper.SPLASH_RECTANGULAR_IMAGE, directAd.getImageURL());
                    editor.putString(ConstantsHelper.SPLASH_RECTANGULAR_IMAGE_URL, directAd.getLinkURL());
                } else if (directAd.getType() == DirectAdType.SPLASH_SQUARE) {
                    editor.putString(ConstantsHelper.SPLASH_SQUARE_IMAGE, directAd.getImageURL());
                    editor.putString(ConstantsHelper.SPLASH_SQUARE_IMAGE_URL, directAd.getLinkURL());
                } else if (directAd.getType() == DirectAdType.CIRCULAR) {
                    circularAds.add(directAd);
                } else if (directAd.getType() == DirectAdType.SLIDER) {
                    sliderAds.add(directAd);
                }
            }
            Gson gson = new Gson();
            // An empty group is stored as an empty string rather than "[]", and the getters'
            // length check turns that into the default ad; writing it also replaces ads stored by
            // an earlier call.
            editor.putString(ConstantsHelper.ON_AIR_CIRCULAR_IMAGES, circularAds.size() > 0 ? gson.toJson(circularAds) : "");
            editor.putString(ConstantsHelper.ON_AIR_RECTANGULAR_IMAGES, sliderAds.size() > 0 ? gson.toJson(sliderAds) : "");
            editor.apply();
            // Posted after apply, which updates the in-memory preferences at once and writes to
            // disk later, so subscribers reading SharedPreferences already see the new values.
            EventBus.getDefault().post(new DirectAdsEvent());
        }
    }

    /**
     * Errors are ignored, so the ads in memory and in preferences stay as they were.
     */
    @Override
    public void directAdvertismentsKO(String errorMessage) {
    }

    /**
     * @return list of ONLY circular DirectAds
     */
    public List<DirectAd> getCircularImages() {
        // Example: a directAds list holding only SLIDER ads yields a list with just
        // DirectAd.defaultCircularDirectAd(), without reading preferences; only a null or empty
        // list reaches the stored copy.
        if (directAds != null && directAds.size() > 0) {
            List<DirectAd> circularAds = new ArrayList<>();
            for (DirectAd directAd : directAds)
                if (directAd.getType() == DirectAdType.CIRCULAR)
                    circularAds.add(directAd);
            if (circularAds.size() == 0)
                circularAds.add(DirectAd.defaultCircularDirectAd());
            return circularAds;
        } else {
            SharedPreferences sharedPref = RadioApplication.getInstance().getSharedPreferences(RadioApplication.getInstance().getPackageName(), Context.MODE_PRIVATE);
            if (sharedPref.contains(ConstantsHelper.ON_AIR_CIRCULAR_IMAGES)) {
                Gson gson = new Gson();
                String jSon = sharedPref.getString(ConstantsHelper.ON_AIR_CIRCULAR_IMAGES, "");
                // Stored strings of ten characters or fewer, including the empty string written
                // when there are no circular ads, give the default ad instead of being parsed.
                if (jSon.length() > 10) {
                    return gson.fromJson(jSon, new TypeToken<ArrayList<DirectAd>>() {
                    }.getType());
                } else {
                    List<DirectAd> circularAds = new ArrayList<>();
                    circularAds.add(DirectAd.defaultCircularDirectAd());
                    return circularAds;
                }
            } else {
                List<DirectAd> circularAds = new ArrayList<>();
                circularAds.add(DirectAd.defaultCircularDirectAd());
                return circularAds;
            }
        }
    }

    /**
     * @return list of ONLY rectangular DirectAds
     */
    public List<DirectAd> getRectangularImages() {
        // Same flow as getCircularImages, but filtering SLIDER ads and reading
        // ON_AIR_RECTANGULAR_IMAGES, with the default rectangular ad as the fallback.
        if (directAds != null && directAds.size() > 0) {
            List<DirectAd> sliderAds = new ArrayList<>();
            for (DirectAd directAd : directAds)
                if (directAd.getType() == DirectAdType.SLIDER)
                    sliderAds.add(directAd);
            if (sliderAds.size() == 0)
                sliderAds.add(DirectAd.defaultRectangularDirectAd());
            return sliderAds;
        } else {
            SharedPreferences sharedPref = RadioApplication.getInstance().getSharedPreferences(RadioApplication.getInstance().getPackageName(), Context.MODE_PRIVATE);
            if (sharedPref.contains(ConstantsHelper.ON_AIR_RECTANGULAR_IMAGES)) {
                Gson gson = new Gson();
                String jSon = sharedPref.getString(ConstantsHelper.ON_AIR_RECTANGULAR_IMAGES, "");
                if (jSon.length() > 10) {
                    return gson.fromJson(jSon, new TypeToken<ArrayList<DirectAd>>() {
                    }.getType());
                } else {
                    List<DirectAd> rectangularAds = new ArrayList<>();
                    rectangularAds.add(DirectAd.defaultRectangularDirectAd());
                    return rectangularAds;
                }
            } else {
                List<DirectAd> rectangularAds = new ArrayList<>();
                rectangularAds.add(DirectAd.defaultRectangularDirectAd());
                return rectangularAds;
            }
        }
    }
}
