/*
 * Shows a splash screen with a pulsing logo and two promotional images whose sources come from the
 * app's shared preferences, then hands off to MainActivity. The handoff happens either from a
 * runnable posted five seconds after onStart, or at once in onResume when the launching intent
 * carries a "url" extra, which is forwarded to MainActivity. The ended flag is shared between the
 * delayed runnable and startIntentToMain, so the handoff runs at most once per instance. Tapping
 * either image opens that image's stored link through an ACTION_VIEW intent.
 */
package com.velvenex.radiomarcavalladolid.modules.splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.velvenex.radiomarcavalladolid.R;
import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;
import com.velvenex.radiomarcavalladolid.modules.main.MainActivity;

public class SplashActivity extends AppCompatActivity {

    /**
     * Click handling for this view and the square one is wired by the binding class to
     * rectangularPressed and squarePressed.
     */
    @BindView(R.id.logo_intro) ImageView rectangleImageView;
    @BindView(R.id.logo_intro_square) ImageView squareImageView;
    @BindView(R.id.intro_logo) ImageView imgRadio;

    private Handler handler;
    private Runnable goToMainRunnable;

    /**
     * Set by startIntentToMain before it finishes the activity; the delayed runnable checks it so
     * a late post does nothing.
     */
    private boolean ended = false;

    /**
     * Holds the "url" extra read in onResume until startIntentToMain copies it into the
     * MainActivity intent and clears it.
     */
    private String urlExtra;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        ButterKnife.bind(this);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.pulse);
        imgRadio.startAnimation(animation);

        handler = new Handler();
        // Built once here, posted on every onStart and removed on every onStop, so the splash that
        // shows again waits its five seconds anew.
        goToMainRunnable = new Runnable() {
            @Override
            public void run() {
                if (!ended) {
                    startIntentToMain();
                }
            }
        };

        // Reading with a null default tells a missing key apart from a stored value; when a key is
        // missing the ImageView keeps whatever the layout gives it.
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        if (sharedPreferences.getString(ConstantsHelper.SPLASH_SQUARE_IMAGE, null) != null) {
            Glide.with(this)
                    .load(sharedPreferences.getString(ConstantsHelper.SPLASH_SQUARE_IMAGE, ""))
                    .into(squareImageView);
        }

        if (sharedPreferences.getString(ConstantsHelper.SPLASH_RECTANGULAR_IMAGE, null) != null) {
            Glide.with(this)
                    .load(sharedPreferences.getString(ConstantsHelper.SPLASH_RECTANGULAR_IMAGE, ""))
                    .into(rectangleImageView);
        }
    }

    @Override public void onStart() {
        super.onStart();

        // 5000 ms is a five-second splash before MainActivity opens on its own.
        handler.postDelayed(goToMainRunnable, 5000);
    }

    @Override public void onStop() {
        super.onStop();
        handler.removeCallbacks(goToMainRunnable);
    }

    @Override public void onResume() {
        super.onResume();

        // onResume runs after onStart, so the delayed runnable is already posted by now and must
        // be removed before the immediate jump.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("url")) {
                urlExtra = getIntent().getExtras().getString("url");
            }

            if (urlExtra != null) {
                if (handler != null && goToMainRunnable != null) {
                    handler.removeCallbacks(goToMainRunnable);
                }

                startIntentToMain();
            }
        }
    }

    @OnClick(R.id.logo_intro)
    public void rectangularPressed() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // The tap does nothing unless a link was stored for this image.
        if (sharedPreferences.getString(ConstantsHelper.SPLASH_RECTANGULAR_IMAGE_URL, null) != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(
                    Uri.parse(sharedPreferences.getString(ConstantsHelper.SPLASH_RECTANGULAR_IMAGE_URL, "")));
            startActivity(intent);
        }
    }

    @OnClick(R.id.logo_intro_square)
    public void squarePressed() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        if (sharedPreferences.getString(ConstantsHelper.SPLASH_SQUARE_IMAGE_URL, null) != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(
                    Uri.parse(sharedPreferences.getString(ConstantsHelper.SPLASH_SQUARE_IMAGE_URL, "")));
            startActivity(intent);
        }
    }

    /**
     * Marks the splash as ended first, so a pending delayed runnable that still fires skips its
     * own call to this method.
     */
    public void startIntentToMain() {
        ended = true;

        /* BEGIN Go to MainActivity */
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);

        if (urlExtra != null) {
            intent.putExtra("url", urlExtra);
        }

        startActivity(intent);
        // Cleared after the intent is built so a later call does not forward the same url again.
        urlExtra = null;

        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
        /* END Go to MainActivity */
    }
}
