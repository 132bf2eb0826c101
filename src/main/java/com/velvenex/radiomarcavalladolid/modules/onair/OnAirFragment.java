/*
 * Shows the on-air playback screen: a circular album-art area that rotates ad images, a circular
 * seek bar with elapsed and total time, play/pause and prev/next controls, and a slogan line. User
 * actions go to an OnAirPresenter created in onCreate, which passes them on to the
 * OnAirFragmentListener set through setFragListener. Player state arrives through the player*
 * methods and updateProgress. The ad callback arrives on the presenter's timer thread, so it and
 * the player* methods post their work through the host activity's runOnUiThread. Most UI updates
 * first check that the fragment is added, and onStart and onResume cast the host to MainActivity.
 */
package com.velvenex.radiomarcavalladolid.modules.onair;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.bumptech.glide.Glide;
import com.joanzapata.iconify.widget.IconTextView;
import com.velvenex.radiomarcavalladolid.R;
import com.velvenex.radiomarcavalladolid.customviews.CircularSeekBar;
import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;
import com.velvenex.radiomarcavalladolid.helpers.glide.CircleTransform;
import com.velvenex.radiomarcavalladolid.helpers.rest.ispot.DirectAd;
import com.velvenex.radiomarcavalladolid.modules.main.MainActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class OnAirFragment extends Fragment implements OnAirFragmentContract {

    /**
     * True while the loading dots replace the play/pause icon; it is set only inside
     * showLoadingPointsAnimation and read by playerSimpleFinishedLoading to decide whether to hide
     * the dots.
     */
    private boolean showingLoadingAnimation=false;

    @BindView(R.id.playPause)
    IconTextView playPauseIconTextView;

    @BindView(R.id.prev)
    IconTextView prevIconTextView;

    @BindView(R.id.next)
    IconTextView nextIconTextView;

    @BindView(R.id.detailsTitle)
    TextView detailsTitle;

    @BindView(R.id.loadingView)
    AVLoadingIndicatorView loadingView;

    @BindView(R.id.circularSeekBar)
    CircularSeekBar circularSeekBar;

    @BindView(R.id.album_art)
    ImageView circularImageView;

    @BindView(R.id.current_time_textview)
    TextView currentTimeTextView;

    @BindView(R.id.total_time_textview)
    TextView totalTimeTextView;

    @BindView(R.id.circle_container)
    RelativeLayout circleContainer;

    @BindView(R.id.pulsator)
    PulsatorLayout pulsatorLayout;

    private OnAirFragmentListener onAirFragmentListener;

    private OnAirPresenterContract presenter;
    /**
     * Host activity, set in onAttach and cleared in onDetach; getContext returns it, so the
     * presenter and the posted UI tasks see null outside that window and guard on it.
     */
    private Activity act;

    /**
     * Position of the circular ad now shown, passed to the listener when the album art is tapped;
     * it stays -1 until the first ad timer tick.
     */
    private int circularAdTag=-1;

    public void setFragListener(OnAirFragmentListener onAirFragmentListener){
        this.onAirFragmentListener=onAirFragmentListener;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        if (context instanceof Activity){
            this.act=(Activity)context;
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
        this.act=null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists before any view is bound, so it must not touch views until
        // initialized is called from onViewCreated.
        this.presenter = new OnAirPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_on_air, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding has to come before initialized, because the presenter immediately sets the
        // slogan on detailsTitle.
        ButterKnife.bind(this, view);
        if (this.presenter!=null){
            this.presenter.initialized();
        }

        circularSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {

                // Only changes the seek bar flags as user-made are forwarded to the listener as
                // seeks.
                if (fromUser){
                    if (onAirFragmentListener!=null){
                        onAirFragmentListener.progressChanged(progress);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {

            }
        });
        pulsatorLayout.start();
    }


    @Override
    public void onResume(){
        super.onResume();
        // presenter.onResume clears its paused flag and asks the listener for a status update; the
        // next line casts act to MainActivity, so the host must be that activity and still
        // attached.
        presenter.onResume();
        ((MainActivity)act).getPresenter().setCurFrag(ConstantsHelper.FRAGMENT_ON_AIR);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity)act).getPresenter().setCurFrag(ConstantsHelper.FRAGMENT_ON_AIR);
        // Starting the presenter repaints the circular ads, restarts the ad timer, asks for a
        // status update and registers it on the event bus; onStop undoes the registration.
        presenter.onStart();

        // Makes the album-art container square with its side equal to its laid-out height, e.g.
        // 900×600 becomes 600×600; the listener removes itself after the first pass because the
        // requestLayout below would otherwise fire it on every layout.
        circleContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) circleContainer.getLayoutParams();
                params.width = circleContainer.getHeight();
                params.height = circleContainer.getHeight();
                circleContainer.setLayoutParams(params);
                circleContainer.requestLayout();

                // removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean); older devices
                // need the deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    circleContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    circleContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

    }

    @Override
    public void onStop(){
        // The presenter is marked paused and then leaves the event bus, both before the fragment's
        // own onStop runs.
        presenter.onPause();
        presenter.onStop();
        super.onStop();
    }

    @Override
    public Context getContext() {
        // Returns the attached activity rather than the fragment's own context, so it is null
        // before onAttach and after onDetach; the presenter checks for that before reading
        // preferences.
        return this.act;
    }

    @Override
    public void updateRadioSlogan(String text) {
        this.detailsTitle.setText(text);
    }

    public void updatePlayToggle(boolean playing) {

        // Does nothing when the fragment is not added. If the loading dots had hidden the button,
        // the button is shown again and the dots hidden, then the icon shows pause while playing
        // and play otherwise.
        if (this.isAdded()){
            if (playPauseIconTextView.getVisibility()== View.GONE){
                playPauseIconTextView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
            playPauseIconTextView.setText(getString(playing?R.string.iconify_ii_pause:R.string.iconify_ii_play));

        }
    }

    @Override
    public void setTitle(String title) {

    }



    @OnClick(R.id.album_art)
    public void circularMusicProgressBarButtonPressed(){
        // A listener that has not been set throws here, and the exception is printed and ignored.
        // The true argument marks a circular ad and circularAdTag gives its position, -1 before
        // any ad has been shown.
        try {
            onAirFragmentListener.onAnouncementPressed(true, circularAdTag);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @OnTouch(R.id.album_art)
    public boolean circularMusicProgressBarButtonTouched(View v, MotionEvent event){

        // Returning true consumes the touch, so the click handler above never fires; only touches
        // inside the circle are passed on and can become a click.
        return !isInsideCircle(v, new Point(Math.round(event.getX()), Math.round(event.getY())));
    }

    /**
     * Tests the point against a circle centred in the view with radius half its width, using
     * squared distances and integer halves. For a 200×200 view, (150,150) gives 50²+50²=5000 <
     * 100²=10000, so inside; (190,190) gives 16200, so outside.
     */
    private boolean isInsideCircle(View v, Point coordinates ) {
        int radius = v.getWidth()/2;

        double square_dist = (Math.pow(coordinates.x - (v.getWidth()/2), 2) + Math.pow((coordinates.y - (v.getHeight()/2)), 2));
        return ((int)Math.round(square_dist) < Math.pow(radius, 2));
    }

    @OnClick(R.id.playPause)
    public void playPauseButtonPressed(){
        presenter.playButtonPressed();
    }

    @OnClick(R.id.next)
    public void nextButtonPressed(){
        presenter.nextPrevButtonPressed(true);
    }

    @OnClick(R.id.prev)
    public void prevButtonPressed(){
        presenter.nextPrevButtonPressed(false);
    }

    @OnClick(R.id.onair_textview)
    public void onAirButtonPressed(){
        presenter.onAirButtonPressed();
    }


    @Override
    public OnAirFragmentListener getFragmentListener() {
        return this.onAirFragmentListener;
    }

    @Override
    public void resumeVisualizer() {
    }

    @Override
    public void pauseVisualizer() {
        // presenter.finished drops the presenter's view reference and stops its ad timer, so no
        // further ads reach this fragment.
        if (isAdded()){
            presenter.finished();
        }
    }

    @Override
    public void rePaintPrevNextButtons(boolean enabled) {
        if (isAdded()){
            if (enabled){
                prevIconTextView.setTextColor(Color.WHITE);
                nextIconTextView.setTextColor(Color.WHITE);
            } else{
                prevIconTextView.setTextColor(Color.GRAY);
                nextIconTextView.setTextColor(Color.GRAY);
            }
        }
    }



    /**
     * Runs on the presenter's timer thread, so the work is posted to the UI thread; act is checked
     * again inside the task because the fragment may detach before it runs.
     */
    @Override
    public void adsTimerNotified(final DirectAd circularAd, final int circularAdCounter, DirectAd rectangularAd, int rectangularAdTag) {


        if (act!=null && isAdded()){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The tag is set before the image loads, so a tap maps to the ad now being
                    // shown.
                    OnAirFragment.this.circularAdTag=circularAdCounter;

                    if (act!=null && circularAd!=null){

                        Glide.with(act).load(circularAd.getImageURL()).transform(new CircleTransform(act)).into(circularImageView);
                    }
                    // The counter advances only after the ad has been handled on the UI thread, so
                    // the next tick reads the next ad; with three ads, index 2 becomes 3 and wraps
                    // to 0.
                    presenter.increaseCircularAdCounter();
                }
            });
        }
    }

    @Override
    public void onPause(){
        presenter.onPause();
        super.onPause();
    }




    /**
     * The pause icon is set first, then the dots replace the button until one of the
     * finished-loading methods hides them.
     */
    public void playerStartedLoading() {
        if (act!=null && isAdded()){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (act!=null){
                        playPauseIconTextView.setText(R.string.iconify_ii_pause);
                        OnAirFragment.this.showLoadingPointsAnimation(true);
                    }
                }
            });
        }
    }

    @Override
    public void showLoadingPointsAnimation(final boolean show){

        // Called on the UI thread, as from the other player methods, runOnUiThread runs the task
        // at once, so the change lands before the caller continues.
        if (act!=null && isAdded()){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (act!=null){
                        OnAirFragment.this.showingLoadingAnimation = show;
                        playPauseIconTextView.setVisibility(show?View.GONE:View.VISIBLE);
                        loadingView.setVisibility(show?View.VISIBLE:View.GONE);
                    }
                }
            });
        }
    }

    public void playerSimpleFinishedLoading() {
        if (act!=null && isAdded()){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (act!=null){
                        // Hides the dots only if they are showing and leaves the icon as it was,
                        // unlike playerFinishedLoading, which also sets the pause icon.
                        if (OnAirFragment.this.showingLoadingAnimation){
                            OnAirFragment.this.showLoadingPointsAnimation(false);
                        }
                    }
                }
            });
        }
    }

    public void playerFinishedLoading() {
        if (act!=null && isAdded()){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (act!=null){
                        playPauseIconTextView.setText(R.string.iconify_ii_pause);
                        OnAirFragment.this.showLoadingPointsAnimation(false);
                    }
                }
            });
        }
    }


    /**
     * On error, and in playerPaused below, the play icon is restored and the dots hidden, so the
     * user can start playback again.
     */
    public void playerFinishedLoadingWithError() {

        if (act!=null && isAdded()){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (act!=null){
                        playPauseIconTextView.setText(R.string.iconify_ii_play);
                        OnAirFragment.this.showLoadingPointsAnimation(false);
                    }
                }
            });
        }
    }

    public void playerPaused() {
        if (act!=null && isAdded()){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (act!=null){
                        playPauseIconTextView.setText(R.string.iconify_ii_play);
                        OnAirFragment.this.showLoadingPointsAnimation(false);
                    }
                }
            });
        }
    }

    /**
     * One formatter shared by every updateProgress call; it formats millisecond counts as hours,
     * minutes and seconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    public void updateProgress(float progress, long currentProgress, long length, float percentage, boolean isStreaming) {
        if (isAdded()){

            // With GMT the date at epoch plus the count reads as plain elapsed time with no local
            // offset: 3725000 ms becomes 01:02:05.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            currentTimeTextView.setText(sdf.format(new Date(currentProgress)));

            // A length of zero or less, as for a live stream, makes the total show the same text
            // as the elapsed time.
            if (length > 0) {
                totalTimeTextView.setText(sdf.format(new Date(length)));
            } else{
                totalTimeTextView.setText(currentTimeTextView.getText());
            }

            // The float progress is truncated for the seek bar, so 42.9 becomes 42.
            circularSeekBar.setProgress((int)progress);

        }

    }



}
