/*
 * Checks how the client data fetched at startup is kept. Each field is stored in shared
 * preferences, and the slogan appears as the main screen's details title. A later answer that
 * leaves fields out changes only the fields it carries. The streaming address comes from
 * preferences when stored and from the built-in value otherwise.
 */
package com.velvenex.radiomarcavalladolid;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;
import com.velvenex.radiomarcavalladolid.helpers.rest.ispot.ClientData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ClientDataTest extends ScreenTest {

    private static final String SLOGAN = "Toda la actualidad deportiva de Valladolid";
    private static final String STREAM = "http://radio-stream.example:8067/directo";

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), 0);
    }

    @Test
    public void storesClientDataAndShowsSlogan() {
        // The client data arrives in the background; the slogan key appearing means the whole
        // answer has been written.
        until("client data stored", () -> prefs().contains(ConstantsHelper.MAIN_TEXT));
        assertEquals(SLOGAN, prefs().getString(ConstantsHelper.MAIN_TEXT, null));
        assertEquals(STREAM, prefs().getString("streaming_url", null));
        assertEquals("http://wordpress.example/feed/", prefs().getString("rss_url", null));
        assertEquals("UA-000008-1", prefs().getString("analytics_id", null));
        start();
        assertEquals(SLOGAN, this.<TextView>view(R.id.detailsTitle).getText().toString());
    }

    @Test
    public void nullFieldKeepsOldValueAndStoredWinsOverDefault() {
        until("client data stored", () -> prefs().contains(ConstantsHelper.MAIN_TEXT));
        // This answer carries only status and slogan, so the absent (null) fields must leave the
        // stream, RSS and analytics values as they were.
        ConstantsHelper.getInstance().clientDataOK(new Gson().fromJson("{\"status\":\"OK\",\"slogan\":\"Nuevo\"}", ClientData.class));
        assertEquals("Nuevo", prefs().getString(ConstantsHelper.MAIN_TEXT, null));
        assertEquals(STREAM, prefs().getString("streaming_url", null));
        assertEquals("http://wordpress.example/feed/", prefs().getString("rss_url", null));
        assertEquals("UA-000008-1", prefs().getString("analytics_id", null));
        // A new process: the stored stream, not the built-in one, until nothing is stored.
        ConstantsHelper fresh = new ConstantsHelper();
        assertEquals(STREAM, fresh.getStreamingURL(app));
        prefs().edit().clear().commit();
        // The built-in address has no /directo path, which tells it apart from the stored one.
        assertEquals("http://radio-stream.example:8067", fresh.getStreamingURL(app));
        start();
        // With no slogan stored, the details title shows the dial_radio text instead.
        assertEquals(app.getString(R.string.dial_radio), this.<TextView>view(R.id.detailsTitle).getText().toString());
    }
}
