/*
 * Checks the two Firebase services. An incoming message posts a notification whose tap starts
 * MainActivity with the message's url and node extras. MainActivity then opens that url in a view
 * intent after a short delay, both when it is launched and when it gets a new intent. A token
 * refresh registers the token with the test server and stores it, with a registered flag and the
 * app version, in the app's shared preferences.
 */
package com.velvenex.radiomarcavalladolid;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.velvenex.radiomarcavalladolid.helpers.firebase.MyFirebaseInstanceIDService;
import com.velvenex.radiomarcavalladolid.helpers.firebase.MyFirebaseMessagingService;
import com.velvenex.radiomarcavalladolid.modules.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends ScreenTest {

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only newer starts;
     * the view intent must not exist 200 ms in, but must exist 100 ms later.
     */
    private void opensLater(String url) {
        settle(Duration.ofMillis(200));
        assertNull(shadowOf(main).getNextStartedActivity());
        settle(Duration.ofMillis(100));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void messageNotifiesAndOpensItsUrl() {
        Map<String, String> data = new HashMap<>();
        data.put("url", "http://www.ispot.es/noticia/derbi");
        data.put("node", "42");
        // The message's body text becomes the notification text, and its data map becomes extras
        // on the content intent.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data, "Gol del Pucela"));
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
        assertEquals("Gol del Pucela", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("42", open.getStringExtra("node"));
        // A push with a data part alone notifies too.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data, null));
        assertEquals("http://www.ispot.es/noticia/derbi", shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(MyFirebaseMessagingService.NOTIFICATION_ID).contentIntent).getSavedIntent().getStringExtra("url"));

        // Launches MainActivity with the very intent the notification would send.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, open).setup();
        main = controller.get();
        opensLater("http://www.ispot.es/noticia/derbi");
        // A new intent with another url is handled the same way as the launch intent.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("url", "http://www.ispot.es/noticia/fichaje"));
        opensLater("http://www.ispot.es/noticia/fichaje");
    }

    @Test
    public void tokenRefreshRegistersAndStores() {
        // The nanosecond suffix makes the token unique, so only this run's registration can
        // satisfy the checks below.
        String token = "token-" + System.nanoTime();
        FirebaseInstanceId.getInstance().setToken(token);
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
        until("registered", () -> prefs.getBoolean("alreadyregisteredv3", false) && prefs.contains(MyFirebaseInstanceIDService.PROPERTY_REG_ID));
        // The server must have recorded the triple "android", "8" and the token.
        assertTrue(Host.server.registrations().stream().anyMatch(r -> Arrays.equals(r, new String[]{"android", "8", token})));
        assertEquals(token, prefs.getString(MyFirebaseInstanceIDService.PROPERTY_REG_ID, null));
        // The stored app version is read back as 1.
        assertEquals(1, prefs.getInt("appVersion", 0));
    }
}
