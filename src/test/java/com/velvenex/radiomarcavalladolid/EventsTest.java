/*
 * Exercises the events section, which reads its events over XML-RPC from
 * ConstantsHelper.xmlRPCUrl. The tests cover the list, the detail panel with its countdown,
 * sharing, closing and back navigation. They also cover an answer holding a single struct, and
 * failures that end in toasts. The proxied server answers with three events. Two tests point
 * xmlRPCUrl at a local HttpServer and restore it in finally, so the tests after them read the
 * usual address.
 */
package com.velvenex.radiomarcavalladolid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.format.Time;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventsTest extends ScreenTest {

    /**
     * Opens the section through the presenter and waits for the three rows the proxied server
     * returns.
     */
    private ListView openEvents() {
        start().getPresenter().sectionSelected(ConstantsHelper.FRAGMENT_EVENTS);
        settle(Duration.ofMillis(500));
        ListView list = view(R.id.eventsFragmentListView);
        until("events", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return list;
    }

    /**
     * Taps a row and returns the detail panel's countdown text view.
     */
    private TextView tap(ListView list, int row) {
        // The device's clock doesn't lag behind the real one, which dated the events.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        list.getAdapter().getView(row, null, list).performClick();
        settle(Duration.ofMillis(600));
        return view(R.id.quedan);
    }

    /** The colour the screen shows in the middle of the on-air round ad. */
    private int overOnAirArt() {
        // Both locations are in window coordinates, so subtracting the container's gives the art's
        // centre inside the drawn bitmap. For example, a container at (0,200) and a 200-pixel art
        // at (100,300) read pixel (200,200).
        View screen = view(R.id.fragmentContainer), art = view(R.id.album_art);
        int[] from = new int[2], to = new int[2];
        screen.getLocationInWindow(from);
        art.getLocationInWindow(to);
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        return drawn.getPixel(to[0] - from[0] + art.getWidth() / 2, to[1] - from[1] + art.getHeight() / 2);
    }

    @Test
    public void eventsListDetailCountdownShareClose() {
        ListView list = openEvents();
        // The events list covers the on-air art, so its centre shows the panel background colour.
        assertEquals(app.getColor(R.color.panelBackground), overOnAirArt());
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.eventsTitle);
        assertEquals("Real Valladolid - Burgos CF", title.getText().toString());
        assertEquals("14/09/2030 18:30", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.eventsDate)).getText().toString());
        // A row used again for an event without content shows none.
        View recycled = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
        assertEquals("", ((TextView) recycled.findViewById(R.id.eventsDescr)).getText().toString());

        // An event still to come shows a countdown starting with "En ".
        TextView quedan = tap(list, 0);
        assertEquals(VISIBLE, view(R.id.eventContainer).getVisibility());
        assertTrue(quedan.getText().toString(), quedan.getText().toString().startsWith("En "));
        // wp.getEvento refreshes the detail
        TextView eventTitle = view(R.id.eventTitle);
        // The title is blanked so that only the refresh can write it back.
        eventTitle.setText("");
        until("refreshed", () -> eventTitle.getText().toString().equals("Real Valladolid - Burgos CF"));

        click(R.id.event_share);
        // The share goes through a chooser, so the text is in the wrapped intent.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Real Valladolid - Burgos CF"));

        click(R.id.event_close);
        settle(Duration.ofMillis(500));
        assertEquals(GONE, view(R.id.eventContainer).getVisibility());

        // Back from a section opened over events lists them again.
        main.getPresenter().sectionSelected(ConstantsHelper.FRAGMENT_NEWS);
        settle(Duration.ofMillis(500));
        // Back must return to the events section, not the on-air screen.
        main.onBackPressed();
        ListView again = view(R.id.eventsFragmentListView);
        until("events again", () -> again.getAdapter() != null && again.getAdapter().getCount() == 3);
    }

    @Test
    public void countdownTextAndUnsetDates() throws Exception {
        ListView list = openEvents();
        String text = tap(list, 0).getText().toString();
        // Matches countdowns like "En 3 sem. 2 d. 5 h. 10 m. 4 s.". Weeks are always present and
        // the other parts are optional. Days take a single digit because they stay below a week.
        Matcher m = Pattern.compile("En (\\d+) sem\\. (?:(\\d) d\\. )?(?:(\\d+) h\\. )?(?:(\\d+) m\\. )?(?:(\\d+) s\\.)?").matcher(text);
        assertTrue(text, m.matches());
        // Multiplies each matched group by its seconds and sums them. For example, 3 sem. 2 d. 5
        // h. gives 1814400 + 172800 + 18000 = 2005200 s.
        long left = 0;
        int[] unit = {604800, 86400, 3600, 60, 1};
        for (int i = 0; i < 5; i++) {
            left += m.group(i + 1) == null ? 0 : Long.parseLong(m.group(i + 1)) * unit[i];
        }
        // The start is parsed in the default time zone, the same one the device's Time reads.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse("2030-09-14 18:30:00").getTime();
        // The device's clock, which the countdown reads
        Time now = new Time();
        now.setToNow();
        // The 5 s tolerance covers the time that passes between the tap and this clock reading.
        assertEquals((start - now.toMillis(true)) / 1000, left, 5);

        // "-00": the day is unset, so the event is today and on air
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        TextView date = list.getAdapter().getView(1, null, list).findViewById(R.id.eventsDate);
        assertTrue(date.getText().toString(), date.getText().toString().startsWith(today));
        assertTrue(tap(list, 1).getText().toString().startsWith(app.getString(R.string.on_air)));
        click(R.id.event_close);
        // Two hours after its start an event is on air no more.
        assertEquals("", tap(list, 2).getText().toString());
        click(R.id.event_close);
    }

    /** A server on this machine that answers every call with the given XML-RPC reply. */
    private static HttpServer answering(String reply) throws Exception {
        // Port 0 lets the system pick a free port, which the tests read back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", ex -> {
            // The content length is the UTF-8 byte count, so non-ASCII replies keep a correct
            // header.
            byte[] body = ("<?xml version=\"1.0\"?><methodResponse>" + reply + "</methodResponse>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }

    @Test
    public void singleEventAnswerIsListed() throws Exception {
        // The reply holds one struct and not an array, and the list must still show it as one row.
        HttpServer one = answering("<params><param><value><struct>"
                + "<member><name>ID</name><value><string>104</string></value></member>"
                + "<member><name>titulo</name><value><string>Final de Copa</string></value></member>"
                + "<member><name>fecha</name><value><string>2030-05-01 21:00:00</string></value></member>"
                + "<member><name>contenido</name><value><string>En directo</string></value></member>"
                + "</struct></value></param></params>");
        // The address is kept so that finally can put it back even when an assertion fails.
        String wordpress = ConstantsHelper.xmlRPCUrl;
        try {
            ConstantsHelper.xmlRPCUrl = "http://127.0.0.1:" + one.getAddress().getPort() + "/xmlrpc.php";
            start().getPresenter().sectionSelected(ConstantsHelper.FRAGMENT_EVENTS);
            settle(Duration.ofMillis(500));
            ListView list = view(R.id.eventsFragmentListView);
            until("the event", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            assertEquals("Final de Copa", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.eventsTitle)).getText().toString());
        } finally {
            ConstantsHelper.xmlRPCUrl = wordpress;
            one.stop(0);
        }
    }

    @Test
    public void xmlRpcErrorsAndFaultsToast() throws Exception {
        HttpServer faults = answering("<fault><value><struct><member><name>faultCode</name>"
                + "<value><int>-32601</int></value></member><member><name>faultString</name><value><string>no</string>"
                + "</value></member></struct></value></fault>");
        String wordpress = ConstantsHelper.xmlRPCUrl;
        try {
            // Covers two failure kinds: a path missing on the proxied server, and an XML-RPC fault
            // reply. For each, opening events and then news, which reads the same address, must
            // toast the matching error.
            for (String url : new String[]{"http://wordpress.example/missing.php", "http://127.0.0.1:" + faults.getAddress().getPort() + "/xmlrpc.php"}) {
                ConstantsHelper.xmlRPCUrl = url;
                // Resetting makes the latest toast one raised in this round.
                ShadowToast.reset();
                start().getPresenter().sectionSelected(ConstantsHelper.FRAGMENT_EVENTS);
                until("events error", () -> app.getString(R.string.error_events_loading).equals(ShadowToast.getTextOfLatestToast()));
                main.getPresenter().sectionSelected(ConstantsHelper.FRAGMENT_NEWS);
                until("news error", () -> app.getString(R.string.error_news_loading).equals(ShadowToast.getTextOfLatestToast()));
            }
        } finally {
            ConstantsHelper.xmlRPCUrl = wordpress;
            faults.stop(0);
        }
    }
}
