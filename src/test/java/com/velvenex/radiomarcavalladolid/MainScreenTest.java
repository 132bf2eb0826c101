/*
 * Base class for the main-screen tests. It records each media source MediaPlayer is given and can
 * create local podcast files before the screen starts. It reads the podcast lists and their rows
 * and checks playback and toasts. It can cut the network either on the device or at the proxy, and
 * it drives the foreground notification's buttons. After each test the proxy is pointed back at
 * the server, so a test that took the servers down leaves the next one unaffected.
 */
package com.velvenex.radiomarcavalladolid;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvenex.radiomarcavalladolid.helpers.PodcastsHelper;
import com.velvenex.radiomarcavalladolid.modules.main.entities.Podcast;
import com.velvenex.radiomarcavalladolid.modules.player.PlayerService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen started as the app starts it, with what MediaPlayer was given to play.
 */
public abstract class MainScreenTest extends ScreenTest {

    protected static final String DERBI = "http://www.ivoox.com/la-previa-del-derbi_mf_31000001_1.mp3";
    /**
     * Holds the data sources in the order the player asked for their media info; the last entry is
     * the latest one.
     */
    protected final List<DataSource> played = new ArrayList<>();

    @Before
    public void recordPlays() {
        // JUnit runs the superclass's @Before first, so this replaces the host's provider. It
        // keeps the same three minutes ready after 100 ms and also records the source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(180000, 100);
        });
    }

    @After
    public void serversUp() throws IOException {
        serversDown(false);
    }

    protected void start(String... files) throws IOException {
        for (String name : files) {
            // createNewFile returns false for an existing file, so each name must be new in the
            // app's files directory.
            assertTrue(new File(app.getFilesDir(), name).createNewFile());
        }
        start();
    }

    protected List<Podcast> local() {
        return PodcastsHelper.getInstance(app).getLocalPodcasts();
    }

    protected List<Podcast> remote() {
        return PodcastsHelper.getInstance(app).getRemotePodcasts();
    }

    protected String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected int count(int list) {
        RecyclerView.Adapter adapter = ((RecyclerView) view(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    protected View row(int list, int position) {
        ((RecyclerView) view(list)).scrollToPosition(position);
        settle(Duration.ofMillis(200));
        return ((RecyclerView) view(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    protected void remoteLoaded(int items) {
        // The check uses at least, since a loaded page can hold more items than asked for.
        until("remote list loaded", () -> count(R.id.slidingRightRecyclerView) >= items);
    }

    /** Waits until MediaPlayer plays the source. */
    protected void plays(String source) {
        // Progress above zero means playback has advanced. The last recorded source must then
        // equal the expected one, converted from a Uri the same way.
        until("playing", () -> service.isPlaying() && service.getProgress() > 0);
        assertEquals(DataSource.toDataSource(app, Uri.parse(source)), played.get(played.size() - 1));
    }

    protected void offline() {
        // No active network makes the device look offline while the servers stay reachable.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Points the proxy at a closed port: every outside server is out of reach. */
    protected static void serversDown(boolean down) throws IOException {
        // Opening and closing a socket on port 0 yields a port that nothing listens on, so proxied
        // connections are refused. Passing false restores the server's port.
        int port = Host.server.port();
        if (down) {
            try (ServerSocket closed = new ServerSocket(0)) {
                port = closed.getLocalPort();
            }
        }
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    protected void toast(int res, Object... args) {
        // The args are formatted into the resource just as the app formats its toast.
        assertEquals(app.getString(res, args), ShadowToast.getTextOfLatestToast());
    }

    /** Taps a button of the foreground notification and hands what it sends to the service. */
    protected void tapNotification(int button) {
        // Clearing first makes the next started service the one the button sent.
        shadowOf(app).clearStartedServices();
        // The big RemoteViews are inflated into a throwaway parent. Clicking a button fires its
        // pending intent, which is recorded as a started service.
        shadowOf(service).getLastForegroundNotification().bigContentView.apply(app, new FrameLayout(app)).findViewById(button).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), sent.getComponent().getClassName());
        // The recorded intent is not delivered by itself, so it is passed to the service's
        // onStartCommand directly.
        service.onStartCommand(sent, 0, 1);
        settle(Duration.ofMillis(500));
    }

    /** The small view of the foreground notification as shown. */
    protected View notification() {
        return shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
    }
}
