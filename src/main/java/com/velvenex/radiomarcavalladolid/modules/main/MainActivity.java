/*
 * Main screen activity that hosts the section fragments in one container, a left navigation drawer
 * with a Twitter sign-in header, and a right drawer with two podcast lists switched by a segmented
 * control. It is the view half of a presenter pair: taps, refreshes, scrolls and back presses go
 * to the MainPresenter, which calls back through the MainActivityContract methods (setPodcasts,
 * loadFragment, showError, finish and so on). onCreate must bind views with ButterKnife, then
 * create the presenter, then wire the menus, because the listeners use both. Sliding either drawer
 * shrinks and shifts the main content. It also runs two update checks, sends notification "url"
 * extras to the presenter, and builds an email-only chooser for contact.
 */
package com.velvenex.radiomarcavalladolid.modules.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dynamitechetan.flowinggradient.FlowingGradientClass;
import com.eggheadgames.siren.ISirenListener;
import com.eggheadgames.siren.Siren;
import com.eggheadgames.siren.SirenAlertType;
import com.eggheadgames.siren.SirenVersionCheckType;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.joanzapata.iconify.widget.IconTextView;
import com.velvenex.radiomarcavalladolid.R;
import com.velvenex.radiomarcavalladolid.customviews.CircleTransformGlide;
import com.velvenex.radiomarcavalladolid.customviews.endlessrecyclerview.EndlessRecyclerViewScrollListener;
import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;
import com.velvenex.radiomarcavalladolid.helpers.ShareHelper;
import com.velvenex.radiomarcavalladolid.helpers.VelvenexGeneralHelper;
import com.velvenex.radiomarcavalladolid.helpers.twitter.MyTwitterApiClient;
import com.velvenex.radiomarcavalladolid.modules.events.EventsFragment;
import com.velvenex.radiomarcavalladolid.modules.main.adapters.PodcastsAdapter;
import com.velvenex.radiomarcavalladolid.modules.main.adapters.RemotePodcastsAdapter;
import com.velvenex.radiomarcavalladolid.modules.main.adapters.SlidingLeftListAdapter;
import com.velvenex.radiomarcavalladolid.modules.main.entities.Podcast;
import com.velvenex.radiomarcavalladolid.modules.news.NewItem;
import com.velvenex.radiomarcavalladolid.modules.news.NewsFragment;
import com.velvenex.radiomarcavalladolid.modules.news.NewsFragmentListener;
import com.velvenex.radiomarcavalladolid.modules.onair.OnAirFragment;
import com.velvenex.radiomarcavalladolid.modules.twitter.TwitterFragment;
import com.velvenex.radiomarcavalladolid.modules.whatsapp.WhatsappFragment;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class MainActivity extends BaseActivity implements MainActivityContract {

    /**
     * Section ids handed to the presenter; only CONTACT_SECTION is used here, sent by the contact
     * menu entry.
     */
    public static int PODCAST_SECTION = 2;
    public static int TWITTER_SECTION = 3;
    public static int CONTACT_SECTION = 5;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Kept as a field because podcastDownloadPercentChanged maps adapter positions to on-screen
     * rows through it.
     */
    private LinearLayoutManager remoteLinearLayoutManager;
    @BindView(R.id.holder)
    RelativeLayout contentHolder;
    private FlowingGradientClass grad;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.navigation_view_left)
    NavigationView navigationViewLeft;
    @BindView(R.id.navigation_view_right)
    NavigationView navigationViewRight;
    @BindView(R.id.remoteSwipeRefreshLayout)
    SwipeRefreshLayout remotePodcastsSwipeRefreshLayout;
    @BindView(R.id.localSwipeRefreshLayout)
    SwipeRefreshLayout localPodcastsSwipeRefreshLayout;
    @BindView(R.id.remoteEmptyDataSetView)
    View remoteEmptyDataSetView;
    @BindView(R.id.localEmptyDataSetView)
    View localEmptyDataSetView;
    @BindView(R.id.slidingRightRecyclerView)
    RecyclerView smRightRemotePodcastsRecyclerView;
    @BindView(R.id.slidingRightLocalRecyclerView)
    RecyclerView smRightLocalPodcastsRecyclerView;
    /**
     * True while the remote segment is checked; showPodcastsEmptyView uses it to ignore updates
     * for the list that is not shown.
     */
    private boolean remotePodcastsSegmentSelected = false;
    @BindView(R.id.segmented_selector)
    SegmentedGroup segmentedGroup;
    @BindView(R.id.byVelvenexContent)
    View byVelvenexContent;
    @BindView(R.id.contentBordeLogin)
    View bordeLogin;
    @BindView(R.id.imgCloseLogin)
    IconTextView imgCloseLogin;
    @BindView(R.id.custom_toolbar)
    Toolbar toolbar;
    @BindView(R.id.content)
    LinearLayout contentLogin;
    /**
     * Size of contentHolder taken after its first layout in onCreate; 0 means not measured yet,
     * and onDrawerClosed then skips restoring it.
     */
    private int widthContent = 0;
    private int heightContent = 0;
    @BindView(R.id.textHashtagLeftDrawer)
    TextView textHashtag;
    @BindView(R.id.textNameLeftDrawer)
    TextView textName;
    @BindView(R.id.imgLoginLeftDrawer)
    ImageView imgLogin;
    @BindView(R.id.btnLoginTwitterMain)
    LinearLayout twitterLogin;
    /**
     * Created in login() and also needed in onActivityResult, which passes the sign-in result back
     * to it.
     */
    TwitterAuthClient mTwitterAuthClient;
    /**
     * Reused across setPodcasts calls so paging can append to it; showRemotePodcastsLoading drops
     * it when a request completes so the next list builds a fresh one.
     */
    private RemotePodcastsAdapter remotePodcastsAdapter;
    private SlidingLeftListAdapter slidingLeftAdapter;
    private MainPresenterContract presenter;
    private static final String SIREN_JSON_DOCUMENT_URL = "http://apps.example/jsonApps";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The presenter must exist before manageSlidingMenu, because checking the segment there
        // fires the listener, which calls the presenter at once.
        presenter = new MainPresenter(this);
        presenter.initialized();
        manageSlidingMenu();
        setSupportActionBar(toolbar);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // The toggle only syncs drawer state; its indicator is turned off and a plain
        // DrawerArrowDrawable is shown, so the home click does nothing and the drawers open from
        // the custom buttons.
        toolbar.setNavigationIcon(new DrawerArrowDrawable(this));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        toggle.setDrawerIndicatorEnabled(false);
        // Transparent scrim keeps the content from being dimmed, since onDrawerSlide animates it
        // instead.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            float scale;

            // slideOffset runs from 0 (closed) to 1 (open). The drawer scale is 1.5 - offset,
            // clamped at 1: at 0 it is 1.5, from 0.5 up it stays 1, so the menu zooms down into
            // place while its alpha rises from 0.1.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                float size = 1.5f;
                byVelvenexContent.setVisibility(View.VISIBLE);
                if (size - slideOffset >= 1) {
                    scale = size - slideOffset;
                } else {
                    scale = 1;
                }

                if (drawerView.getId() == navigationViewLeft.getId()) {
                    // The content follows the left drawer's edge and shrinks by up to 22% of the
                    // layout size; with height 1000 and offset 0.5 the height is 1000 - 110 = 890
                    // and the top margin (1000 - 890) / 2 = 55, keeping it centred vertically.
                    contentLogin.setX(navigationViewLeft.getWidth() * slideOffset);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLogin.getLayoutParams();
                    layoutParams.height = mDrawerLayout.getHeight() - (int) (mDrawerLayout.getHeight() * slideOffset * 0.22f);
                    layoutParams.topMargin = (mDrawerLayout.getHeight() - layoutParams.height) / 2;
                    layoutParams.width = mDrawerLayout.getWidth() - (int) (mDrawerLayout.getWidth() * slideOffset * 0.22f);
                    contentLogin.setLayoutParams(layoutParams);

                    navigationViewLeft.setScaleX(scale);
                    navigationViewLeft.setScaleY(scale);
                    navigationViewLeft.setAlpha(0.1f + slideOffset);
                } else if (drawerView.getId() == navigationViewRight.getId()) {
                    // The content moves left by the drawer width, then right by the width it
                    // loses, so its right edge stays on the drawer's edge. With width 1080, drawer
                    // 800 and offset 1: x = -800 + 237 = -563, width 843, right edge 280 = 1080 -
                    // 800.
                    contentLogin.setX(-navigationViewRight.getWidth() * slideOffset + (int) (mDrawerLayout.getWidth() * slideOffset * 0.22f));
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLogin.getLayoutParams();

                    layoutParams.height = mDrawerLayout.getHeight() - (int) (mDrawerLayout.getHeight() * slideOffset * 0.22f);
                    layoutParams.width = mDrawerLayout.getWidth() - (int) (mDrawerLayout.getWidth() * slideOffset * 0.22f);
                    layoutParams.topMargin = (mDrawerLayout.getHeight() - layoutParams.height) / 2;
                    contentLogin.setLayoutParams(layoutParams);

                    navigationViewRight.setScaleX(scale);
                    navigationViewRight.setScaleY(scale);
                    navigationViewRight.setAlpha(0.1f + slideOffset);
                }
                // The test holds for any offset up to 1.25, so in practice the byTools scale is
                // 2.25 - offset, going from 2.25 when closed to 1.25 when fully open.
                float scaleByTools = 1;
                if (size + 0.75 - slideOffset >= 1) {
                    scaleByTools = size + 0.75f - slideOffset;
                }
                byVelvenexContent.setScaleX(scaleByTools);
                byVelvenexContent.setScaleY(scaleByTools);
                byVelvenexContent.setAlpha(0.1f + slideOffset);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Gives contentHolder back the size measured after first layout; the slide only
                // resized contentLogin.
                byVelvenexContent.setVisibility(View.GONE);
                if (heightContent != 0) {
                    ViewGroup.LayoutParams layoutParams = contentHolder.getLayoutParams();
                    layoutParams.height = heightContent;
                    layoutParams.width = widthContent;
                    contentHolder.setLayoutParams(layoutParams);
                }
            }
        });
        // The animated gradient background is skipped on API level 18; onResume repeats the same
        // check.
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            grad = new FlowingGradientClass();
            grad.setBackgroundResource(R.drawable.animation_gradient)
                    .onRelativeLayout(contentHolder)
                    .setTransitionDuration(20000)
                    .start();

        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View mDecorView = findViewById(android.R.id.content);
            // Lets the layout draw behind the status bar on Lollipop and later, with stable
            // insets.
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // The post runs after the first layout pass, when getHeight and getWidth return real sizes
        // rather than 0.
        contentHolder.post(new Runnable() {
            @Override
            public void run() {
                heightContent = contentHolder.getHeight();
                widthContent = contentHolder.getWidth();
            }
        });

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // login() has to run after ButterKnife.bind, since it sets listeners on the bound Twitter
        // views.
        login();

        if(getIntent() != null){
            // A launch intent carrying a "url" extra goes to the presenter; any other launch
            // starts the AppUpdater check instead.
            checkIntent(getIntent());
        }

        // Runs the Siren check on every create, apart from the AppUpdater check that checkIntent
        // may also start.
        checkCurrentAppVersion();
    }

    /**
     * Only logs Siren's callbacks; the dialog and the Google Play launch are left to the library.
     */
    ISirenListener sirenListener = new ISirenListener() {
        @Override
        public void onShowUpdateDialog() {
            Log.d(TAG,"onShowUpdateDialog");
        }

        @Override
        public void onLaunchGooglePlay() {
            Log.d(TAG,"onLaunchGooglePlay");
        }

        @Override
        public void onSkipVersion() {
            Log.d(TAG,"onSkipVersion");
        }

        @Override
        public void onCancel() {
            Log.d(TAG,"onCancel");
        }

        @Override
        public void onDetectNewVersionWithoutAlert(String message) {
            Log.d(TAG,"onDetectNewVersionWithoutAlert: " + message);
        }

        @Override
        public void onError(Exception e) {
            Log.d(TAG,"onError");
            e.printStackTrace();
        }
    };

    /**
     * Every update level (major to version code) uses the OPTION alert type, and the check runs
     * immediately against the JSON document at SIREN_JSON_DOCUMENT_URL, with the app name and logo
     * shown in the dialog.
     */
    private void checkCurrentAppVersion() {
        Siren sirenUtil = Siren.getInstance(getApplicationContext());
        sirenUtil.setSirenListener(sirenListener);
        sirenUtil.setMajorUpdateAlertType(SirenAlertType.OPTION);
        sirenUtil.setMinorUpdateAlertType(SirenAlertType.OPTION);
        sirenUtil.setPatchUpdateAlertType(SirenAlertType.OPTION);
        sirenUtil.setRevisionUpdateAlertType(SirenAlertType.OPTION);
        sirenUtil.setVersionCodeUpdateAlertType(SirenAlertType.OPTION);
        sirenUtil.setmDesc(getString(R.string.app_name));
        sirenUtil.setmImagen(BitmapFactory.decodeResource(getResources(), R.drawable.big_radio_logo));
        sirenUtil.checkVersion(this, SirenVersionCheckType.IMMEDIATELY, SIREN_JSON_DOCUMENT_URL);
    }

    private void manageSlidingMenu() {
        // The presenter gets true for the user's own podcasts and false for the remote list, while
        // remotePodcastsSegmentSelected holds the opposite meaning.
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.misPodcastsOption) {
                    remotePodcastsSegmentSelected = false;
                    presenter.podcastsSegmentedControlValueChanged(true);
                } else if (id == R.id.remotePodcastsOption) {
                    remotePodcastsSegmentSelected = true;
                    presenter.podcastsSegmentedControlValueChanged(false);

                }
            }
        });
        // Set after the listener is attached so it fires once, selecting the remote list and
        // asking the presenter to load it.
        segmentedGroup.check(R.id.remotePodcastsOption);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        remoteLinearLayoutManager = new LinearLayoutManager(this);
        smRightLocalPodcastsRecyclerView.setLayoutManager(linearLayoutManager);
        smRightRemotePodcastsRecyclerView.setLayoutManager(remoteLinearLayoutManager);
        // Only the remote list supports pull to refresh; the local list stays disabled.
        localPodcastsSwipeRefreshLayout.setEnabled(false);
        remotePodcastsSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refreshingPodcastsRecyclerView();
            }
        });
        remotePodcastsSwipeRefreshLayout.setColorSchemeColors(VelvenexGeneralHelper.getColor(this, R.color.colorPrimary), VelvenexGeneralHelper.getColor(this, R.color.colorSecondary));
        // The endless listener calls onLoadMore near the end of the remote list; the presenter
        // fetches the next page and returns it through insertRemotePodcasts.
        smRightRemotePodcastsRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(remoteLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                presenter.infiniteScrollingPodcastsRecyclerView();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item is consumed and does nothing, as the drawer indicator is off and the
            // drawers open from their own buttons.
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resumed();

        // navigationDrawerSetUp is not declared here; it is only set to true, never reset.
        if (!navigationDrawerSetUp) {
            navigationDrawerSetUp = true;
        }
        // A new FlowingGradientClass is built and started on every resume, on top of the one
        // started in onCreate.
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            grad = new FlowingGradientClass();
            grad.setBackgroundResource(R.drawable.animation_gradient)
                    .onRelativeLayout(contentHolder)
                    .setTransitionDuration(20000)
                    .start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guarded because onPause can run when the presenter was never created.
        if (presenter != null) {
            presenter.paused();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // An open right drawer takes the back press first; otherwise the presenter decides,
        // answering through finish(boolean).
        if (mDrawerLayout.isDrawerOpen(navigationViewRight)) {
            mDrawerLayout.closeDrawer(navigationViewRight);
        } else {
            presenter.backPressed();
        }
    }

    @Override
    public void finish(boolean disableCompletely) {
        if (disableCompletely) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Notifications that arrive while the activity is alive come here rather than to onCreate,
        // so they use the same url handling.
        checkIntent(intent);
    }

    private Handler notifHandler;
    private Runnable notifRunnable;
    /**
     * The 250 ms delay gives the activity time to finish setup before the presenter acts on the
     * url. Intents without a "url" extra, or with none at all, trigger the update check; a "url"
     * key holding null does neither.
     */
    public void checkIntent(Intent intent){
        if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey("url")){
            final String url = intent.getExtras().getString("url");
            if(url != null){
                if(notifHandler == null){
                    notifHandler = new Handler();
                }
                notifRunnable = new Runnable() {
                    @Override
                    public void run() {
                        presenter.urlNotifPressed(url);
                    }
                };
                notifHandler.postDelayed(notifRunnable, 250);
            }
        } else {
            // check for update when entering home
            checkForUpdates();
        }
    }

    private void checkForUpdates() {


        // AppUpdaterUtils runs the check and calls back; failures are ignored, and the dialog
        // appears only when an update exists and the activity is not finishing.
        new AppUpdaterUtils(MainActivity.this)
                .withListener(new AppUpdaterUtils.UpdateListener() {
                    @Override
                    public void onSuccess(final Update update, Boolean isUpdateAvailable) {
                        if(!isFinishing() && isUpdateAvailable){
                            new SweetAlertDialog(MainActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText(getString(R.string.update_available_title))
                                    .setContentText(String.format(Locale.getDefault(), getString(R.string.update_available_descr), update.getLatestVersion()))
                                    .setConfirmText(getString(R.string.update_available_go_on))
                                    .setCancelText(getString(R.string.update_available_cancel))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            final String appPackageName = getPackageName();
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        }
                                    })
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }
                    }

                    @Override
                    public void onFailed(AppUpdaterError error) {
                    }
                })
                .start();
    }

    /**
     * Toggles the right podcasts drawer.
     */
    @OnClick(R.id.slidingMenuRightButton)
    public void onClickRightButton() {
        if (mDrawerLayout.isDrawerOpen(navigationViewRight)) {
            mDrawerLayout.closeDrawer(navigationViewRight);
        } else {
            mDrawerLayout.openDrawer(navigationViewRight);
        }
    }

    @OnClick(R.id.slidingMenuLeftButton)
    public void onClickLeftButton() {
        if (mDrawerLayout.isDrawerOpen(navigationViewLeft)) {
            mDrawerLayout.closeDrawer(navigationViewLeft);
        } else {
            mDrawerLayout.openDrawer(navigationViewLeft);
        }
    }

    @OnClick(R.id.logoRadioMarca)
    public void OnClickImgToolbar() {
        mDrawerLayout.closeDrawer(navigationViewLeft);
        // Type 0 shows the on-air fragment, as the nav_directo entry does.
        loadFragment(ConstantsHelper.FRAGMENT_ON_AIR);
    }

    @OnClick(R.id.nav_directo)
    public void OnClickNavDirecto() {
        mDrawerLayout.closeDrawer(navigationViewLeft);
        loadFragment(ConstantsHelper.FRAGMENT_ON_AIR);
    }

    @OnClick(R.id.nav_podcasts)
    public void OnClickNavPodcasts() {
        mDrawerLayout.closeDrawer(navigationViewLeft);
        // The podcasts entry swaps drawers, closing the left one and opening the right one.
        mDrawerLayout.openDrawer(navigationViewRight);
    }

    @OnClick(R.id.nav_twitter)
    public void OnClickNavTwitter() {
        loadFragment(ConstantsHelper.FRAGMENT_TWITTER);
        mDrawerLayout.closeDrawer(navigationViewLeft);
    }

    @OnClick(R.id.nav_whatsapp)
    public void OnClickNavWhatsapp(){
        mDrawerLayout.closeDrawer(navigationViewLeft);
        loadFragment(ConstantsHelper.FRAGMENT_WHATSAPP);
    }

    @OnClick(R.id.nav_contacto)
    public void OnClickNavContacto(){
        mDrawerLayout.closeDrawer(navigationViewLeft);
        // Contact goes through the presenter, which is expected to call showContactDialog with the
        // version string.
        presenter.sectionSelected(CONTACT_SECTION);
    }

    @Override
    public void toggleRightMenu() {
        if (mDrawerLayout.isDrawerOpen(navigationViewRight)) {
            mDrawerLayout.closeDrawer(navigationViewRight);
        }
    }

    public MainPresenter getPresenter() {
        // Casts without checking, relying on onCreate always creating a MainPresenter.
        return (MainPresenter) presenter;
    }

    @Override
    public void showRemotePodcastsLoading(boolean loading, boolean requestCompleted) {
        remotePodcastsSwipeRefreshLayout.setRefreshing(loading);
        // A finished request drops the remote adapter, so the next setPodcasts(false, ...) builds
        // a new one instead of reusing the old rows.
        if (requestCompleted && remotePodcastsAdapter != null) {
            remotePodcastsAdapter.clear();
            remotePodcastsAdapter = null;
        }
    }

    @Override
    public void setPodcasts(boolean userPodcasts, List<Podcast> podcasts) {
        // A null or empty list changes nothing; the empty views are handled by
        // showPodcastsEmptyView.
        if (podcasts != null && podcasts.size() > 0) {
            if (userPodcasts) {
                smRightLocalPodcastsRecyclerView.setAdapter(new PodcastsAdapter(presenter, podcasts));
            } else {
                // While an adapter exists, the list passed in is ignored and the current adapter
                // is attached again.
                if (remotePodcastsAdapter == null) {
                    remotePodcastsAdapter = new RemotePodcastsAdapter(presenter, podcasts);
                }
                smRightRemotePodcastsRecyclerView.setAdapter(remotePodcastsAdapter);
            }
        }
    }

    @Override
    public void showPodcastsEmptyView(boolean show, boolean local) {
        // Each call touches only the list whose segment is selected; a local update while the
        // remote segment shows does nothing.
        if (local && !remotePodcastsSegmentSelected) {
            smRightLocalPodcastsRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
            localEmptyDataSetView.setVisibility(show ? View.VISIBLE : View.GONE);
        } else if (!local && remotePodcastsSegmentSelected) {
            smRightRemotePodcastsRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
            remoteEmptyDataSetView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void insertRemotePodcasts(List<Podcast> podcasts) {
        for (Podcast podcast : podcasts) {
            remotePodcastsAdapter.insert(podcast);
        }
    }

    @Override
    public void hidePodcastsRecyclerView(boolean local) {
        // The flag picks the list rather than toggling: true hides the local list and its empty
        // view, false hides the remote ones.
        if (local) {
            localEmptyDataSetView.setVisibility(View.GONE);
            smRightLocalPodcastsRecyclerView.setVisibility(View.GONE);
        } else {
            remoteEmptyDataSetView.setVisibility(View.GONE);
            smRightRemotePodcastsRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void podcastDownloadPercentChanged(int position, float percent) {
        // getChildAt counts attached rows from the first visible one, so adapter position i is
        // child i - iF; with first visible 4 and position 6 the row is child 2. The loop reaches
        // the last visible row.
        int iF = remoteLinearLayoutManager.findFirstVisibleItemPosition();
        int iL = remoteLinearLayoutManager.findLastVisibleItemPosition();

        for (int i = iF; i <= iL; i++) {
            // Other visible rows go back to the download icon. The target row shows the
            // percentage, truncated so 57.9 reads 57, and a progress view; rows after it stay as
            // they are because of the break.
            if (i != position) {
                View currentChild = remoteLinearLayoutManager.getChildAt(i - iF);
                currentChild.findViewById(R.id.downloadImage).setVisibility(View.VISIBLE);
                currentChild.findViewById(R.id.downloadingView).setVisibility(View.GONE);
            } else {
                View currentChild = remoteLinearLayoutManager.getChildAt(i - iF);
                ((TextView) currentChild.findViewById(R.id.fechaText)).setText(String.format(getString(R.string.downloading_percentage), (int) (percent)));
                currentChild.findViewById(R.id.downloadImage).setVisibility(View.GONE);
                currentChild.findViewById(R.id.downloadingView).setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void loadFragment(int fragmentType) {
        switch (fragmentType) {
            case ConstantsHelper.FRAGMENT_ON_AIR:
                OnAirFragment onAirFragment = new OnAirFragment();
                onAirFragment.setFragListener(this.presenter);
                // When fragments are on the back stack, popping all of them shows the root
                // fragment again, and the new OnAirFragment is never added. With an empty stack it
                // replaces the container without a back stack entry, so back will not remove it.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragmentContainer, onAirFragment, "OnAir")
                            .commit();
                }
                break;
            case ConstantsHelper.FRAGMENT_NEWS:
                // The news screen's share button shares the picked item with the events' texts.
                NewsFragment newsFragment = new NewsFragment();
                newsFragment.setFragListener(new NewsFragmentListener() {
                    @Override
                    public void sharePressed(NewItem item) {
                        String text = String.format(getString(R.string.events_share), getString(R.string.app_name), item.getTitle(), getPackageName());
                        new ShareHelper(MainActivity.this, item.getTitle(), text, String.format(getString(R.string.events_share2),
                                getPackageName(), getString(R.string.app_name), item.getTitle()), text, text).share();
                    }
                });
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragmentContainer, newsFragment, "News")
                        .addToBackStack("News")
                        .commit();
                break;
            case ConstantsHelper.FRAGMENT_TWITTER:

                // Twitter is added once; if containsFragment reports it present, entries above it
                // are popped so it returns to the top.
                if (!containsFragment("Twitter")) {
                    TwitterFragment twitterFragment = new TwitterFragment();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragmentContainer, twitterFragment, "Twitter")
                            .addToBackStack("Twitter")
                            .commit();
                } else {
                    getSupportFragmentManager().popBackStackImmediate("Twitter", 0);
                }

                break;
            case ConstantsHelper.FRAGMENT_EVENTS:
                // Events uses add rather than replace, so it stacks over the current fragment
                // until back removes it.
                EventsFragment eventsFragment = new EventsFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragmentContainer, eventsFragment, "Events")
                        .addToBackStack("Events")
                        .commit();
                break;
            case ConstantsHelper.FRAGMENT_WHATSAPP:
                // Each call replaces the container with a new WhatsappFragment and pushes another
                // back stack entry. Fragment types other than 0, 1, 3, 4 and 5 do nothing.
                WhatsappFragment whatFrag = new WhatsappFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragmentContainer, whatFrag, "whatsapp")
                        .addToBackStack("whatsapp")
                        .commit();
                break;
        }
    }

    @Override
    public void showContactDialog(final String version) {
        // The confirm button emails the contact address and the cancel button the app address;
        // both pass the version into the body.
        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getString(R.string.contacta))
                .setContentText(getString(R.string.contacta_descr))
                .setConfirmText(getString(R.string.app_name))
                .setCancelText(getString(R.string.app))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sendEmail(true, version);
                        sDialog.dismissWithAnimation();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sendEmail(false, version);
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    private void sendEmail(boolean isContact, String version) {
        Intent email = new Intent(Intent.ACTION_SEND);
        // The ACTION_SEND intent carries the content; createEmailOnlyChooserIntent limits the
        // chooser to apps that handle a mailto-style SENDTO.
        email.setType("*/*");
        //noinspection ConstantConditions
        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{isContact ? getString(R.string.email_contact) : getString(R.string.email_contact_app)});
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
        email.putExtra(android.content.Intent.EXTRA_TEXT, String.format(getString(R.string.email_extra), version, Build.MODEL));
        startActivity(createEmailOnlyChooserIntent(
                email, getString(R.string.mailto_title)));

    }

    public Intent createEmailOnlyChooserIntent(Intent source,
                                               CharSequence chooserTitle) {
        Stack<Intent> intents = new Stack<>();
        Intent i = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts(this.getString(R.string.mailto), this.getString(R.string.mailto_generic), null));
        List<ResolveInfo> activities = getPackageManager()
                .queryIntentActivities(i, 0);

        for (ResolveInfo ri : activities) {
            Intent target = new Intent(source);
            target.setPackage(ri.activityInfo.packageName);
            intents.add(target);
        }

        if (!intents.isEmpty()) {
            // Stack extends Vector, so remove(0) takes the first app found; it becomes the
            // chooser's base and the rest go in EXTRA_INITIAL_INTENTS. With three apps, one is the
            // base and two are initial intents.
            Intent chooserIntent = Intent.createChooser(intents.remove(0),
                    chooserTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    intents.toArray(new Parcelable[intents.size()]));

            return chooserIntent;
        } else {
            // With no email app found, it falls back to an unfiltered chooser over the send
            // intent.
            return Intent.createChooser(source, chooserTitle);
        }
    }

    @Override
    public void podcastsSelected() {
        mDrawerLayout.closeDrawer(navigationViewRight);
    }

    @Override
    public void showError(String errors) {
        // A dialog on a finishing activity has no window to attach to, so the error is dropped.
        // The text shown comes from resources, not from the errors argument.
        if (isFinishing()) {
            return;
        }
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getString(R.string.ups))
                .setContentText(getString(R.string.no_streaming_error))
                .setConfirmText("OK")
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The TwitterAuthClient needs this forwarded result to finish authorize(); without it the
        // sign-in callback never fires.
        if (mTwitterAuthClient != null) {
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void cargarLoginTwitter(TwitterSession session) {
        MyTwitterApiClient twitterApiClient = new MyTwitterApiClient(session);
        // Loads the signed-in user's profile from the session's user id; the header views only
        // appear once this succeeds, and failures leave them hidden.
        twitterApiClient.getServiceTwitter().show(session.getUserId()).enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> result) {
                textHashtag.setVisibility(View.VISIBLE);
                imgLogin.setVisibility(View.VISIBLE);
                bordeLogin.setVisibility(View.VISIBLE);
                textName.setVisibility(View.VISIBLE);
                imgCloseLogin.setVisibility(View.VISIBLE);

                // Every "normal" in the profile image URL becomes "bigger" to request the larger
                // variant, cropped to a circle. On load failure the default avatar is used; both
                // listeners return false so Glide still sets the target as usual.
                Glide.with(MainActivity.this).load(result.data.profileImageUrlHttps.
                        replace("normal", "bigger")).transform(new CircleTransformGlide(MainActivity.this)).diskCacheStrategy(DiskCacheStrategy.RESULT).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Glide.with(MainActivity.this).load(R.drawable.default_user).transform(new CircleTransformGlide(MainActivity.this)).into(imgLogin);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).into(imgLogin);

                textName.setText(result.data.name);
                textHashtag.setText("@" + result.data.screenName);
            }

            @Override
            public void failure(TwitterException exception) {
                twitterLogin.setVisibility(View.VISIBLE);
            }
        });

        // The sign-in button is hidden at once, before the profile request returns; a failed
        // request shows it again.
        twitterLogin.setVisibility(View.GONE);
    }

    public void login() {
        // Has to run before any tap on the sign-in button, which uses this client;
        // onActivityResult forwards to it as well.
        mTwitterAuthClient = new TwitterAuthClient();

        twitterLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTwitterAuthClient.authorize(MainActivity.this, new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> twitterSessionResult) {
                        cargarLoginTwitter(twitterSessionResult.data);
                    }

                    @Override
                    public void failure(TwitterException e) {
                        Log.e("falla twitter", "fallo al obtener twitter: " + e.toString());

                    }
                });
            }
        });


        // An existing session from an earlier sign-in fills the header without prompting again.
        final TwitterSession sessionTwitter = TwitterCore.getInstance().getSessionManager().getActiveSession();

        if (sessionTwitter != null) {
            cargarLoginTwitter(sessionTwitter);
        }

        imgCloseLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Signs out the session active now, also one created by a tap after login() ran.
                if (TwitterCore.getInstance().getSessionManager().getActiveSession() != null) {
                    TwitterCore.getInstance().getSessionManager().clearActiveSession();
                }
                // Logging out hides the name, handle and border and shows the sign-in button
                // again; imgLogin stays visible with the default avatar.
                textHashtag.setVisibility(View.GONE);
                bordeLogin.setVisibility(View.GONE);
                textName.setVisibility(View.GONE);
                imgCloseLogin.setVisibility(View.GONE);
                Glide.with(MainActivity.this).load(R.drawable.default_user).transform(new CircleTransformGlide(MainActivity.this)).into(imgLogin);
                twitterLogin.setVisibility(View.VISIBLE);
            }
        });


    }

    @Override
    public Context getContext() {
        // Gives the presenter the activity as its Context for resources and system services.
        return this;
    }
}
