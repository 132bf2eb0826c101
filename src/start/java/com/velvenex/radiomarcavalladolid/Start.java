/*
 * The start (README): runs the app in Robolectric as its users do. The Application comes from the
 * manifest, SplashActivity is launched, its 5 s pass, and the intent it sends opens MainActivity.
 * It prints what the main screen shows and writes target/main-screen.png.
 * Run: mvn test -Dtest=Start
 */
package com.velvenex.radiomarcavalladolid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvenex.radiomarcavalladolid.modules.main.MainActivity;
import com.velvenex.radiomarcavalladolid.modules.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner gives the test an emulated Android framework and the manifest's
 * Application.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @BeforeClass
    public static void outsideWorld() throws Exception {
        Host.startServers();
    }

    @Test
    public void start() throws Exception {
        // The device setup must come before the splash, so PlayerService, the media info and the
        // clock are ready before any activity binds or plays.
        Host.startDevice(RuntimeEnvironment.getApplication());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Splash shown; waiting 5 s");
        // The splash's delayed start of MainActivity only runs as the paused main looper's clock
        // advances.
        settle(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash finished: " + splash.isFinishing() + ", opens " + next.getComponent().getShortClassName());

        // MainActivity is built from the splash's own intent, so it starts exactly as the splash
        // asked.
        AppCompatActivity main = (AppCompatActivity) Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Gives the main screen's background loads and fragment transactions time to land.
        settle(Duration.ofSeconds(3));
        View root = main.getWindow().getDecorView();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            System.out.println("Fragment on screen: " + fragment.getTag() + " (" + fragment.getClass().getSimpleName() + ")");
        }
        System.out.println("Texts on screen:");
        printTexts(root.findViewById(android.R.id.content));

        // setup has already measured and laid out the window. A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    /**
     * Lets time pass on the main looper while the network and the player work in the background.
     */
    private static void settle(Duration time) throws InterruptedException {
        // Each round sleeps 50 ms of real time so background threads can post, then advances the
        // looper 250 ms. Five seconds take 20 rounds, about 1 s of real time.
        for (long waited = 0; waited < time.toMillis(); waited += 250) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /**
     * A depth-first walk that prints each non-empty TextView; a view that is not visible is
     * skipped along with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
