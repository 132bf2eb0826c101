/*
 * The host's part, for the start and the tests: what a phone and the outside world give the app.
 * It runs the stand-in server (stubs/server) for every outside server, points the JVM's http proxy
 * and the two Twitter addresses at it, hands the real PlayerService to bindService (Robolectric
 * would connect a null binder) and gives MediaPlayer the media info a device would read.
 */
package com.velvenex.radiomarcavalladolid;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;

import com.twitter.sdk.android.core.TwitterCore;
import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;
import com.velvenex.radiomarcavalladolid.modules.player.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    public static StandInServer server;

    /**
     * Starts the stand-in server once and points the app at it; call before the Application
     * starts (a JUnit @BeforeClass runs before it).
     */
    public static void startServers() throws IOException {
        if (server == null) {
            server = StandInServer.start(new File("stubs/data"));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        String address = "http://127.0.0.1:" + server.port() + "/";
        ConstantsHelper.TWITTER_BASE_URL = address;
        TwitterCore.apiBaseUrl = address;
    }

    /**
     * Registers the real PlayerService for MainPresenter's bindService and gives every media
     * source three minutes of audio that is ready after 100 ms. The display draws its frames as
     * time passes, so endless animations don't hold the main looper. Its clock shows today's date,
     * as java.util.Date does, rather than Robolectric's start at 1970.
     */
    public static PlayerService startDevice(Application app) {
        SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(180000, 100));
        PlayerService service = Robolectric.setupService(PlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                service.onBind(new Intent(app, PlayerService.class)));
        return service;
    }
}
