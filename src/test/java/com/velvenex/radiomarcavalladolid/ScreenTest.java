package com.velvenex.radiomarcavalladolid;

import android.view.View;

import com.velvenex.radiomarcavalladolid.modules.main.MainActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * A test that starts MainActivity and waits for the network.
 */
public abstract class ScreenTest extends AppTest {

    protected MainActivity main;

    protected MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(Duration.ofMillis(500));
        return main;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) main.findViewById(id);
    }

    /** Taps a view and lets the tap's work (and ButterKnife's re-enabling of taps) run. */
    protected void click(int id) {
        view(id).performClick();
        settle(Duration.ofMillis(500));
    }

    /** Lets time pass until the condition holds, for at most about 10 s. */
    protected static void until(String what, BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            settle(Duration.ofMillis(100));
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
