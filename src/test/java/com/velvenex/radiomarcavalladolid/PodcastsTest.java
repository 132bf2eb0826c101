package com.velvenex.radiomarcavalladolid;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.velvenex.radiomarcavalladolid.modules.main.entities.Podcast;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Covers the right drawer's remote and local podcast lists: paging and pull-to-refresh of the
 * remote list, downloading into the app's files directory with progress and toasts, names that
 * hold a colon, deleting local files, and the empty views shown on server failure or when no files
 * exist. REMOTE and LOCAL are the two lists' view ids, and most helpers from MainScreenTest take
 * one of them. Expected titles, counts and times come from the podcast pages served during the
 * test.
 */
public class PodcastsTest extends MainScreenTest {

    private static final int REMOTE = R.id.slidingRightRecyclerView, LOCAL = R.id.slidingRightLocalRecyclerView;

    private File file(String name) {
        return new File(app.getFilesDir(), name);
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /**
     * A finger pulls the list down from its top. The spinner's settling animation runs only in
     * drawn frames, which the host doesn't draw, so its end (the refresh) is handed on here.
     */
    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout layout = view(R.id.remoteSwipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // Each step is an action and a y position; all share x = 100, and y runs from 20 down to
        // 900, far enough to trigger the refresh.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 80}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}};
        for (int[] step : steps) {
            // Every event reuses the same down and event time, and each is followed by 100 ms of
            // settling.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
            settle(Duration.ofMillis(100));
        }
        assertTrue(layout.isRefreshing());
        // The private listener is read by reflection and called directly because the animation
        // that would call it never ends here; renaming the support library's field breaks this
        // with NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Runs the main thread's tasks one at a time until the row shows its download's progress. */
    private void progressShows(View row) throws InterruptedException {
        // Up to 200 rounds of a 10 ms sleep and one main-thread task, about 2 s in all; running
        // one task at a time catches the percentage text before a later update replaces it.
        for (int i = 0; i < 200 && !text(row, R.id.fechaText).contains("%"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(text(row, R.id.fechaText).contains("%"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.downloadingView).getVisibility());
    }

    @Test
    public void remoteListPagesAndRefreshes() throws Exception {
        start();
        // Page 2 follows page 1 by itself: the list's end shows on the screen.
        remoteLoaded(14);
        View first = row(REMOTE, 0);
        assertEquals("La previa del derbi", text(first, R.id.nameText));
        assertEquals("20:00", text(first, R.id.fechaText));
        // DERBI must be the first remote podcast's MP3 URL, the one PlayerTest expects after
        // wrapping.
        assertEquals(DERBI, remote().get(0).getMP3URL());
        assertEquals("Gala del deporte vallisoletano", text(row(REMOTE, 13), R.id.nameText));
        settle(Duration.ofSeconds(1));
        // After a further second the count is still 14, so no third page was fetched.
        assertEquals(14, count(REMOTE));

        List<Podcast> before = remote();
        row(REMOTE, 0);
        pullToRefresh();
        // Compared by reference: only a newly built list counts, and it must again hold 14 rows,
        // with a different title at row 10.
        until("new list", () -> remote() != before && count(REMOTE) == 14);
        assertEquals(14, remote().size());
        assertEquals("Mercado de fichajes", text(row(REMOTE, 10), R.id.nameText));
    }

    @Test
    public void downloadWritesFileShowsProgressAndToasts() throws Exception {
        start();
        remoteLoaded(14);
        File partial = file("20xxxx00[x[La previa del derbi"), done = file("20xxxx00]]La previa del derbi");
        View first = row(REMOTE, 0);
        first.findViewById(R.id.downloadImage).performClick();
        toast(R.string.download_started);
        // Real-time wait of at most 100 × 50 ms = 5 s; length() is 0 while the file does not yet
        // exist.
        for (int i = 0; i < 100 && partial.length() < 40000; i++) {
            Thread.sleep(50);
        }
        assertEquals(40000, partial.length());
        progressShows(first);
        until("downloaded", done::exists);
        // Once the finished file exists, the partial one must be gone.
        assertFalse(partial.exists());
        toast(R.string.podcast_download_ok, "La previa del derbi");
        row(REMOTE, 0).findViewById(R.id.downloadImage).performClick();
        toast(R.string.podcast_already_downloaded);

        serversDown(true);
        row(REMOTE, 1).findViewById(R.id.downloadImage).performClick();
        // shownToastCount counts every toast shown during the test, so this number depends on all
        // the toasts raised before this point.
        until("failed toast", () -> ShadowToast.shownToastCount() == 5);
        toast(R.string.podcast_download_ko, "Tertulia de los lunes");
        // The failed download leaves no file, so only the first download remains.
        assertEquals(1, app.getFilesDir().list().length);

        serversDown(false);
        LinearLayoutManager rows = (LinearLayoutManager) ((RecyclerView) view(REMOTE)).getLayoutManager();
        // The last visible row, not a fixed index, is downloaded, so the progress check works for
        // a row whose holder surely exists.
        View bottom = rows.findViewByPosition(rows.findLastVisibleItemPosition());
        bottom.findViewById(R.id.downloadImage).performClick();
        progressShows(bottom);
    }

    @Test
    public void colonsInNameAndDurationKeepTheirPlace() throws Exception {
        // A partial file is present beforehand; it must not appear as a local podcast.
        start("12xxxx00[x[Parcial");
        remoteLoaded(14);
        row(REMOTE, 8).findViewById(R.id.downloadImage).performClick();
        // The expected file name on disk; the local list must still show the original name with
        // its colon and the duration 44:16.
        until("downloaded", () -> file("44xxxx16]]Balonmanoxxxx crónica del partido").exists());
        settle(Duration.ofMillis(500));
        row(REMOTE, 8).findViewById(R.id.downloadImage).performClick();
        toast(R.string.podcast_already_downloaded);
        click(R.id.misPodcastsOption);
        assertEquals(1, count(LOCAL));
        assertEquals("Balonmano: crónica del partido", text(row(LOCAL, 0), R.id.nameText));
        assertEquals("44:16", text(row(LOCAL, 0), R.id.fechaText));
    }

    @Test
    public void localListDeletesAndEmpties() throws Exception {
        start("10xxxx00]]Uno", "11xxxx00]]Dos", "12xxxx00]]Tres", "13xxxx00[x[Parcial");
        click(R.id.misPodcastsOption);
        assertEquals(3, count(LOCAL));
        List<Podcast> local = local();
        Podcast kept = local.get(2);
        assertEquals(kept.getName(), text(row(LOCAL, 2), R.id.nameText));
        // The first file is deleted by hand, so the row's delete fails and all three rows stay.
        assertTrue(new File(local.get(0).getMP3URL()).delete());
        row(LOCAL, 0).findViewById(R.id.deleteImage).performClick();
        toast(R.string.local_podcast_deleted_ko);
        assertEquals(3, count(LOCAL));

        String gone = local.get(1).getMP3URL();
        row(LOCAL, 1).findViewById(R.id.deleteImage).performClick();
        toast(R.string.local_podcast_deleted_ok);
        assertFalse(new File(gone).exists());
        // The list is rebuilt from the files on disk, so the row whose file was removed by hand
        // also drops out: 3 rows minus 2 leaves 1.
        assertEquals(1, count(LOCAL));
        assertEquals(kept.getName(), text(row(LOCAL, 0), R.id.nameText));
        row(LOCAL, 0).findViewById(R.id.deleteImage).performClick();
        toast(R.string.local_podcast_deleted_ok);
        // Deleting the last file swaps the list for its empty view.
        assertTrue(shown(R.id.localEmptyDataSetView));
        assertFalse(shown(LOCAL));
    }

    @Test
    public void emptyViewsOnFailureAndNoFiles() throws Exception {
        // Servers are down before the screen starts, so the first remote load fails into the empty
        // view.
        serversDown(true);
        start();
        until("list back", () -> shown(R.id.remoteEmptyDataSetView));
        assertFalse(shown(REMOTE));
        click(R.id.misPodcastsOption);
        assertTrue(shown(R.id.localEmptyDataSetView));
        assertFalse(shown(LOCAL));
        serversDown(false);
        // With servers back, choosing the remote option again loads the list and hides the empty
        // view.
        click(R.id.remotePodcastsOption);
        remoteLoaded(10);
        assertTrue(shown(REMOTE));
        assertFalse(shown(R.id.remoteEmptyDataSetView));
    }
}
