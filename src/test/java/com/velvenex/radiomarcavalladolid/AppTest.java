package com.velvenex.radiomarcavalladolid;

import android.os.Looper;

import com.velvenex.radiomarcavalladolid.helpers.AdsHelper;
import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;
import com.velvenex.radiomarcavalladolid.helpers.PodcastsHelper;
import com.velvenex.radiomarcavalladolid.modules.player.Player;
import com.velvenex.radiomarcavalladolid.modules.player.PlayerService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in the app as the host starts it (Host: stand-in server, proxy, PlayerService,
 * media info), in a fresh process: the app's singletons are dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected RadioApplication app;
    protected PlayerService service;

    @BeforeClass
    public static void outsideWorld() throws Exception {
        Host.startServers();
    }

    @Before
    public void device() {
        app = (RadioApplication) RuntimeEnvironment.getApplication();
        service = Host.startDevice(app);
        settle(Duration.ofMillis(500));
    }

    @After
    public void endProcess() throws Exception {
        // Runs what is posted, such as ButterKnife's re-enabling of taps after a click.
        shadowOf(Looper.getMainLooper()).idle();
        for (Class<?> singleton : new Class<?>[]{ConstantsHelper.class, AdsHelper.class, PodcastsHelper.class, Player.class}) {
            java.lang.reflect.Field field = singleton.getDeclaredField(singleton == Player.class ? "sInstance" : "mInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Lets time pass on the main looper while the network and the player work in the background.
     */
    public static void settle(Duration time) {
        for (long waited = 0; waited < time.toMillis(); waited += 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
