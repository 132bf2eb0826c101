/*
 * Checks SplashActivity's hand-off to MainActivity. Without a url extra it waits five seconds of
 * visible time, and the timer does not run while another screen covers it; the square ad opens the
 * stored link in the meantime. With a url extra, MainActivity starts at once with that url, and
 * the pending hand-off must not fire later.
 */
package com.velvenex.radiomarcavalladolid;

import android.app.Activity;
import android.content.Intent;

import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;
import com.velvenex.radiomarcavalladolid.modules.main.MainActivity;
import com.velvenex.radiomarcavalladolid.modules.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {

    @Test
    public void opensMainAfterFiveSecondsAndPromoLinks() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Activity splash = controller.get();
        settle(Duration.ofSeconds(2));
        // The stored square ad's link opens on a tap.
        splash.findViewById(R.id.logo_intro_square).performClick();
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link opened is the URL stored under SPLASH_SQUARE_IMAGE_URL, and the tap does not
        // end the splash.
        assertEquals(app.getSharedPreferences(app.getPackageName(), 0).getString(ConstantsHelper.SPLASH_SQUARE_IMAGE_URL, null), link.getDataString());
        assertFalse(splash.isFinishing());
        // While the link covers it the splash waits; shown again, it waits its five seconds.
        controller.pause().stop();
        settle(Duration.ofSeconds(6));
        // Six seconds while stopped start nothing, more than the five-second wait, so the timer
        // does not run in the background.
        assertNull(shadowOf(splash).getNextStartedActivity());
        controller.restart().resume();
        settle(Duration.ofSeconds(4));
        // Four seconds after resuming is still too early; the extra second below reaches five.
        assertNull(shadowOf(splash).getNextStartedActivity());

        settle(Duration.ofSeconds(1));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A splash started with no url extra passes none on.
        assertNull(main.getStringExtra("url"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void urlLaunchGoesOnAtOnce() {
        Intent launch = new Intent(app, SplashActivity.class).putExtra("url", "http://www.ispot.es/noticia");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // MainActivity is already started during setup, with no time allowed to pass.
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals("http://www.ispot.es/noticia", main.getStringExtra("url"));
        assertTrue(splash.isFinishing());
        // The delayed hand-off was removed: nothing else starts later.
        settle(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
