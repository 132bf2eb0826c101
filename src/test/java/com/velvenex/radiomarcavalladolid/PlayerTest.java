package com.velvenex.radiomarcavalladolid;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.velvenex.radiomarcavalladolid.modules.player.Player;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checks playback started from the on-air button, remote and local podcast rows, the previous,
 * next and play/pause buttons, and the buttons of the player service's foreground notification.
 * Each test calls start(...) with the strings given for local podcasts and waits on plays(...)
 * with the URL expected to play next. Stepping wraps at both ends of each list. The next button's
 * text colour and the notification's next image show whether stepping applies to what plays. Two
 * private fields are read by reflection to check that a replaced player is released.
 */
public class PlayerTest extends MainScreenTest {

    /**
     * The play/pause button shows an Ionicons glyph as text, so it is compared against ion_pause
     * or ion_play characters.
     */
    private String icon() {
        return ((TextView) view(R.id.playPause)).getText().toString();
    }

    /**
     * Gray for the live stream and for a one-entry local list, white for a remote podcast, as the
     * asserts below expect.
     */
    private int nextColor() {
        return ((TextView) view(R.id.next)).getCurrentTextColor();
    }

    private static Object field(Object of, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, so the
        // field must be declared exactly there or NoSuchFieldException is thrown.
        Field field = of.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }

    private boolean notificationSteps() {
        ImageView next = notification().findViewById(R.id.image_view_play_next);
        // Equal constant states mean both drawables come from the same resource, so this is true
        // only when the notification shows the step-forward image.
        return next.getDrawable().getConstantState() == app.getDrawable(R.drawable.ic_remote_view_play_next).getConstantState();
    }

    @Test
    public void liveStreamPlaysWithNotification() throws Exception {
        start();
        click(R.id.onair_textview);
        plays("http://radio-stream.example:8067/directo");
        assertEquals(String.valueOf(IoniconsIcons.ion_pause.character()), icon());
        assertEquals(Color.GRAY, nextColor());
        // The total time shows once the stream's length of three minutes is known; the current
        // time must already have moved off zero.
        until("duration shown", () -> ((TextView) view(R.id.total_time_textview)).getText().toString().equals("00:03:00"));
        assertFalse(((TextView) view(R.id.current_time_textview)).getText().toString().equals("00:00:00"));
        assertNotNull(shadowOf(service).getLastForegroundNotification().bigContentView);
        assertEquals(app.getString(R.string.streaming), text(notification(), R.id.text_view_name));
        // The live stream's notification has no step image; switching to a remote podcast below
        // makes it appear.
        assertFalse(notificationSteps());
        remoteLoaded(10);
        row(R.id.slidingRightRecyclerView, 0).performClick();
        plays(DERBI);
        assertTrue(notificationSteps());

        click(R.id.playPause);
        assertFalse(service.isPlaying());
        assertEquals(String.valueOf(IoniconsIcons.ion_play.character()), icon());
        // After pausing and going offline, tapping on-air only toasts; the unchanged count in
        // played shows that nothing new was played.
        offline();
        int plays = played.size();
        click(R.id.onair_textview);
        toast(R.string.error_no_connection);
        assertEquals(plays, played.size());
    }

    @Test
    public void notificationButtonsToggleStepAndStop() throws Exception {
        start("10xxxx00]]Uno", "11xxxx00]]Dos", "12xxxx00]]Tres");
        click(R.id.misPodcastsOption);
        row(R.id.slidingRightLocalRecyclerView, 2).performClick();
        plays(local().get(2).getMP3URL());
        assertEquals(local().get(2).getName(), text(notification(), R.id.text_view_name));
        // The wrapper is kept before stepping so that its inner MediaPlayer can be inspected after
        // it has been replaced.
        Object before = field(Player.getInstance(app), "mPlayer");
        tapNotification(R.id.button_play_next);
        // Next from the last of three local entries, index 2, wraps to index 0; the previous
        // button below goes from 0 back to 2.
        plays(local().get(0).getMP3URL());
        // The player of the podcast before is released, not only stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) field(before, "mediaPlayer")).getState());
        tapNotification(R.id.button_play_last);
        plays(local().get(2).getMP3URL());
        tapNotification(R.id.button_play_toggle);
        assertFalse(service.isPlaying());
        tapNotification(R.id.button_play_toggle);
        assertTrue(service.isPlaying());
        tapNotification(R.id.button_close);
        assertFalse(service.isPlaying());
        // Close both stops playback and takes the service out of the foreground.
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void rowsPlayAndOnAirStepsWrap() throws Exception {
        start("10xxxx00]]Uno");
        remoteLoaded(10);
        row(R.id.slidingRightRecyclerView, 0).performClick();
        plays(DERBI);
        assertEquals(Color.WHITE, nextColor());
        click(R.id.prev);
        // Previous from the first remote row wraps to the list's last entry, and next from there
        // wraps back to the first.
        plays(remote().get(remote().size() - 1).getMP3URL());
        click(R.id.next);
        plays(DERBI);

        click(R.id.misPodcastsOption);
        row(R.id.slidingRightLocalRecyclerView, 0).performClick();
        plays(local().get(0).getMP3URL());
        assertEquals(Color.GRAY, nextColor());
    }

    @Test
    public void nextAndPreviousWrapOnBothLists() throws Exception {
        start("10xxxx00]]Uno", "11xxxx00]]Dos");
        remoteLoaded(14);
        row(R.id.slidingRightRecyclerView, 13).performClick();
        plays(remote().get(13).getMP3URL());
        // With 14 rows, next from index 13 wraps to the first podcast, and previous returns to 13.
        tapNotification(R.id.button_play_next);
        plays(DERBI);
        tapNotification(R.id.button_play_last);
        plays(remote().get(13).getMP3URL());

        click(R.id.misPodcastsOption);
        row(R.id.slidingRightLocalRecyclerView, 0).performClick();
        plays(local().get(0).getMP3URL());
        // With two local entries, previous from index 0 wraps to index 1.
        click(R.id.prev);
        plays(local().get(1).getMP3URL());
        click(R.id.next);
        plays(local().get(0).getMP3URL());
    }

    @Test
    public void offlineOnlyLocalPodcastsPlay() throws Exception {
        start("10xxxx00]]Uno");
        remoteLoaded(10);
        // Offline, remote rows, play/pause and download each only toast; the single local file is
        // still the only file, and it plays.
        offline();
        row(R.id.slidingRightRecyclerView, 0).performClick();
        toast(R.string.error_no_connection);
        click(R.id.playPause);
        toast(R.string.error_no_connection);
        row(R.id.slidingRightRecyclerView, 0).findViewById(R.id.downloadImage).performClick();
        toast(R.string.podcast_download_ko, "La previa del derbi");
        assertTrue(played.isEmpty());
        assertEquals(1, app.getFilesDir().list().length);

        click(R.id.misPodcastsOption);
        row(R.id.slidingRightLocalRecyclerView, 0).performClick();
        plays(local().get(0).getMP3URL());
    }
}
