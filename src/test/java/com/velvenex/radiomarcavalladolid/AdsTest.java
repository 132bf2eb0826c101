/*
 * Checks the direct ads the app fetches at startup. Each ad is stored in the app's shared
 * preferences under splash keys and on-air list keys, and a DirectAdsEvent is posted once they are
 * stored. The on-air round art rotates the stored circular ads and opens the link of the ad that
 * was tapped. When nothing usable is stored, the circular and rectangular getters return one
 * default agency link. The fetch runs in the background, so each test first waits until the
 * circular key exists.
 */
package com.velvenex.radiomarcavalladolid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvenex.radiomarcavalladolid.helpers.AdsHelper;
import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;
import com.velvenex.radiomarcavalladolid.helpers.events.DirectAdsEvent;
import com.velvenex.radiomarcavalladolid.helpers.rest.ispot.DirectAd;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends ScreenTest {

    private static final String CIRCULAR = "ON_AIR_CIRCULAR_IMAGES";
    private static final List<String> DEFAULT = Arrays.asList("http://www.sample-agency.example");
    /**
     * Counts DirectAdsEvent deliveries after registration; the first test expects exactly one.
     */
    private int events;

    @Subscribe
    public void adsArrived(DirectAdsEvent event) {
        events++;
    }

    /**
     * This is the same file the app writes, named after the package and opened with mode 0
     * (private).
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), 0);
    }

    private static List<String> links(List<DirectAd> ads) {
        return ads.stream().map(DirectAd::getLinkURL).collect(Collectors.toList());
    }

    /**
     * The TypeToken keeps the generic List<DirectAd> type, so Gson builds DirectAd objects and not
     * maps.
     */
    private static List<DirectAd> ads(String json) {
        return new Gson().fromJson(json, new TypeToken<List<DirectAd>>() {
        }.getType());
    }

    @Test
    public void storesAdsAndPostsEvent() {
        until("ads stored", () -> prefs().contains(CIRCULAR));
        assertEquals("http://www.ispot.es/ws/img/splash-cuadrado-300x300.png", prefs().getString(ConstantsHelper.SPLASH_SQUARE_IMAGE, null));
        assertEquals("http://taller-pucela.example/ofertas", prefs().getString(ConstantsHelper.SPLASH_SQUARE_IMAGE_URL, null));
        assertEquals("http://www.ispot.es/ws/img/splash-rectangular-480x240.png", prefs().getString(ConstantsHelper.SPLASH_RECTANGULAR_IMAGE, null));
        assertEquals("http://deportes-zorrilla.example/abonos", prefs().getString(ConstantsHelper.SPLASH_RECTANGULAR_IMAGE_URL, null));
        assertEquals(Arrays.asList("http://taller-pucela.example/", "http://asador-pisuerga.example/"), links(ads(prefs().getString(CIRCULAR, null))));
        assertEquals(Arrays.asList("http://deportes-zorrilla.example/", "http://optica-plaza-mayor.example/"), links(ads(prefs().getString("ON_AIR_RECTANGULAR_IMAGES", null))));
        // Registering only after the startup load has stored its ads means only the explicit
        // performInitialSetUp call below can raise the counter. The wait then needs exactly one
        // event.
        EventBus.getDefault().register(this);
        AdsHelper.getInstance().performInitialSetUp(app);
        until("ads event", () -> events == 1);
    }

    /** Gives the address that the tap opened, if any. */
    private String tap(View art, float x, float y) {
        // Both events share the down time, and the up comes 50 ms later, which the view takes as a
        // tap. The settle lets the posted click run before the started activity is read.
        long now = SystemClock.uptimeMillis();
        art.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        art.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(Duration.ofMillis(200));
        // This is null when the tap opened nothing.
        Intent opened = shadowOf(main).getNextStartedActivity();
        return opened == null ? null : opened.getDataString();
    }

    private static String circular(String... names) {
        return Arrays.stream(names).map(name -> "{\"id_tipo\":1,\"img\":\"http://www.ispot.es/ws/img/circular-taller-pucela.png\",\"enlace\":\"http://" + name + ".example/\"}")
                .collect(Collectors.joining(",", "[", "]"));
    }

    @Test
    public void onAirRotatesCircularAdsAndOpensTappedOne() {
        until("ads stored", () -> prefs().contains(CIRCULAR));
        start();
        ImageView art = view(R.id.album_art);
        Drawable.ConstantState logo = main.getDrawable(R.drawable.big_radio_logo).getConstantState();
        // The first ad is on screen once the art no longer shows the big logo, or shows nothing at
        // all.
        until("first ad shown", () -> art.getDrawable() == null || art.getDrawable().getConstantState() != logo);
        float middle = art.getWidth() / 2f;
        // A tap on the corner pixel opens no ad; only a tap in the middle does.
        assertNull(tap(art, 1, 1));
        assertEquals("http://taller-pucela.example/", tap(art, middle, middle));
        // Taps are repeated until the rotation reaches the second ad and then wraps back to the
        // first.
        until("second ad", () -> "http://asador-pisuerga.example/".equals(tap(art, middle, middle)));
        until("first ad again", () -> "http://taller-pucela.example/".equals(tap(art, middle, middle)));

        // The list is replaced while it rotates. With three ads, b must come up. A one-ad list
        // must then still show its own ad, d, whatever position the rotation had reached.
        AdsHelper.getInstance().directAdvertismentsOK(ads(circular("a", "b", "c")));
        until("second of three", () -> "http://b.example/".equals(tap(art, middle, middle)));
        AdsHelper.getInstance().directAdvertismentsOK(ads(circular("d")));
        until("the shorter list's ad", () -> "http://d.example/".equals(tap(art, middle, middle)));
    }

    @Test
    public void defaultAdWhenNoneOrEmptyStored() {
        until("ads stored", () -> prefs().contains(CIRCULAR));
        // commit writes synchronously, so the fresh helpers below see empty preferences.
        prefs().edit().clear().commit();
        assertEquals(DEFAULT, links(new AdsHelper().getCircularImages()));
        assertEquals(DEFAULT, links(new AdsHelper().getRectangularImages()));
        // A list holding only a type-4 ad leaves the circular entry present but empty. Both
        // getters still fall back to the default link.
        new AdsHelper().directAdvertismentsOK(ads("[{\"id_tipo\":4,\"img\":\"http://x.example/a.png\",\"enlace\":\"http://x.example/\"}]"));
        assertEquals("", prefs().getString(CIRCULAR, null));
        assertEquals(DEFAULT, links(new AdsHelper().getCircularImages()));
        assertEquals(DEFAULT, links(new AdsHelper().getRectangularImages()));
    }
}
