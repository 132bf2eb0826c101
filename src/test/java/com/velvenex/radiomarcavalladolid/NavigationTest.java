/*
 * Drives the main screen's two drawers, toolbar buttons, left menu entries, logo and back key,
 * then checks which fragment tag fills R.id.fragmentContainer. open() starts MainActivity and
 * caches the drawer layout and both drawer views. tap() and back() each run their action and then
 * frames(), so drawer slides have finished before anything is asserted. shown() reads the current
 * fragment's tag, so every check compares against tag strings such as "OnAir", "News", "whatsapp"
 * or "Twitter".
 */
package com.velvenex.radiomarcavalladolid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends ScreenTest {

    /**
     * Set only by open(); each test must call open() before any helper that reads these.
     */
    private DrawerLayout drawers;
    private View left;
    private View right;

    private void open() {
        start();
        drawers = view(R.id.drawer_layout);
        left = view(R.id.navigation_view_left);
        right = view(R.id.navigation_view_right);
    }

    /**
     * performClick calls the view's click listener directly with no touch events; frames() then
     * lets the drawer animation that follows reach its end.
     */
    private void tap(int id) {
        view(id).performClick();
        frames();
    }

    /**
     * Calls the activity's back handling directly, then draws frames so a closing drawer finishes
     * sliding.
     */
    private void back() {
        main.onBackPressed();
        frames();
    }

    /** Lets a second pass with the display drawing its frames, which moves the drawers' slide on. */
    private void frames() {
        View decor = main.getWindow().getDecorView();
        // The off-screen bitmap is sized to the decor view so the whole window can be drawn; ten
        // rounds of 100 ms give about 1 s of animation.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            settle(Duration.ofMillis(100));
            decor.draw(canvas);
        }
    }

    private String shown() {
        // findFragmentById gives null when the container is empty, and getTag would then throw, so
        // this is only called after a section has been shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getTag();
    }

    @Test
    public void toolbarDrawersMenuAndLogo() {
        open();
        assertEquals("OnAir", shown());
        tap(R.id.slidingMenuLeftButton);
        assertTrue(drawers.isDrawerOpen(left));
        // An open left drawer pushes the content to the right, so its x becomes positive; the
        // right drawer below pushes it left, to a negative x.
        assertTrue(view(R.id.content).getX() > 0);
        tap(R.id.slidingMenuLeftButton);
        assertFalse(drawers.isDrawerOpen(left));
        tap(R.id.slidingMenuRightButton);
        assertTrue(drawers.isDrawerOpen(right));
        assertTrue(view(R.id.content).getX() < 0);
        tap(R.id.slidingMenuRightButton);
        assertFalse(drawers.isDrawerOpen(right));

        // Each menu entry closes the left drawer and swaps the fragment in the container.
        tap(R.id.slidingMenuLeftButton);
        tap(R.id.nav_whatsapp);
        assertFalse(drawers.isDrawerOpen(left));
        assertEquals("whatsapp", shown());
        tap(R.id.slidingMenuLeftButton);
        tap(R.id.nav_twitter);
        assertEquals("Twitter", shown());
        tap(R.id.slidingMenuLeftButton);
        tap(R.id.nav_directo);
        assertEquals("OnAir", shown());
        tap(R.id.slidingMenuLeftButton);
        tap(R.id.nav_podcasts);
        // The podcasts entry swaps no fragment: it closes the left drawer and opens the right one,
        // which the next tap closes again.
        assertFalse(drawers.isDrawerOpen(left));
        assertTrue(drawers.isDrawerOpen(right));
        tap(R.id.slidingMenuRightButton);

        tap(R.id.slidingMenuLeftButton);
        tap(R.id.nav_whatsapp);
        tap(R.id.logoRadioMarca);
        assertEquals("OnAir", shown());
        // The logo returns to OnAir and leaves the back stack with zero entries, even though a
        // section was shown just before.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backClosesRightDrawerThenPopsSectionThenLeavesTask() {
        open();
        // Selects the news section through the presenter instead of the menu, then waits 500 ms
        // for the swap.
        main.getPresenter().sectionSelected(ConstantsHelper.FRAGMENT_NEWS);
        settle(Duration.ofMillis(500));
        tap(R.id.slidingMenuRightButton);
        assertTrue(drawers.isDrawerOpen(right));
        back();
        assertFalse(drawers.isDrawerOpen(right));
        assertEquals("News", shown());
        // With no drawer open, back pops News and shows OnAir again.
        back();
        assertEquals("OnAir", shown());
        tap(R.id.slidingMenuLeftButton);
        tap(R.id.nav_twitter);
        back();
        assertEquals("OnAir", shown());
        // On OnAir with nothing open, back moves the task to the background instead of finishing
        // the activity.
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }
}
