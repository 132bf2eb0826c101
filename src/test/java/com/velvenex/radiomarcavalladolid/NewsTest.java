/*
 * Opens the news section and checks the paged list, the detail overlay with its web content,
 * sharing, closing and row rebinding. openNews() selects the section through the presenter and
 * waits until at least five rows exist. row() scrolls a position into view so that its view holder
 * exists, and tap() clicks a row's overlay and returns the HTML the detail web view last loaded.
 * The expected titles and image paths belong to the feed served during the test.
 */
package com.velvenex.radiomarcavalladolid;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;

import org.junit.Test;

import java.time.Duration;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends ScreenTest {

    private RecyclerView openNews() {
        start().getPresenter().sectionSelected(ConstantsHelper.FRAGMENT_NEWS);
        settle(Duration.ofMillis(500));
        RecyclerView list = view(R.id.news_recyclerview);
        // until() polls up to 100 times, so the first page has about 10 s to arrive.
        until("news", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5);
        return list;
    }

    private TextView row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so the row
        // is scrolled to and given 300 ms first.
        list.scrollToPosition(position);
        settle(Duration.ofMillis(300));
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.newsListTitle);
    }

    /** Taps a row; gives the html the detail shows. */
    private String tap(RecyclerView list, int position) {
        // Needs a holder for the position, so callers show the row with row() before tapping it.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.contentOverlay).performClick();
        settle(Duration.ofMillis(700));
        // Reads the shadow's record of the last loadDataWithBaseURL call, which is the HTML the
        // detail rendered.
        return shadowOf((android.webkit.WebView) view(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void newsListMoreOnScrollDetailShareClose() {
        RecyclerView list = openNews();
        // Showing the last row loads the next page: the count grows from at least 5 to exactly 7,
        // and after 2 more seconds it is still 7, so no further page follows.
        row(list, list.getAdapter().getItemCount() - 1);
        until("next page", () -> list.getAdapter().getItemCount() == 7);
        settle(Duration.ofSeconds(2));
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Gala del deporte vallisoletano", row(list, 6).getText().toString());

        assertEquals("El Real Valladolid prepara el derbi regional", row(list, 0).getText().toString());
        String html = tap(list, 0);
        assertEquals(VISIBLE, view(R.id.noticiaContainer).getVisibility());
        assertEquals("El Real Valladolid prepara el derbi regional", ((TextView) view(R.id.noticiaTitle)).getText().toString());
        // The detail HTML must open with the post's image tag, before any text.
        assertTrue(html, html.startsWith("<img src=\"http://wordpress.example/wp-content/uploads/2024/05/derbi-640x360.jpg\""));

        click(R.id.news_share);
        // Share starts a chooser; the actual send intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("El Real Valladolid prepara el derbi regional"));

        click(R.id.news_close);
        settle(Duration.ofMillis(500));
        assertEquals(GONE, view(R.id.noticiaContainer).getVisibility());

        // A row used again for a post without content shows none.
        RecyclerView.ViewHolder recycled = list.findViewHolderForAdapterPosition(0);
        // Binds the data at position 5 into the holder of row 0, whose content field had been
        // filled before, to check that binding clears it.
        list.getAdapter().onBindViewHolder(recycled, 5);
        assertEquals("", ((TextView) recycled.itemView.findViewById(R.id.newsContent)).getText().toString());
    }

    @Test
    public void detailPutsFirstJpgOnTop() {
        RecyclerView list = openNews();
        row(list, 2);
        String html = tap(list, 2);
        assertTrue(html, html.startsWith("<img src=\"http://wordpress.example/wp-content/uploads/2024/05/cantera-640x360.jpg\""));
        // Splitting on "<img" yields one more part than there are tags, e.g. "a<img b" gives 2
        // parts, so exactly one image tag remains.
        assertEquals(html, 1, html.split("<img").length - 1);
        assertTrue(html, html.contains("<p>Los juveniles"));
        click(R.id.news_close);
        settle(Duration.ofMillis(500));
        row(list, 3);
        html = tap(list, 3);
        // A post without images gets no image tag, and its HTML starts straight with the first
        // paragraph.
        assertFalse(html, html.contains("<img"));
        assertTrue(html, html.startsWith("<p>Los dos equipos"));
    }
}
