/*
 * Binds MainActivity to its layout. The constructor finds each required view by id under a source
 * view and stores it in the activity's fields, then attaches debounced click listeners that
 * forward to the activity's handler methods. The views that got listeners are also kept in this
 * object's own fields so unbind can detach them. unbind may run only once; afterwards the
 * activity's view fields are null and the listeners no longer hold the activity.
 */
package com.velvenex.radiomarcavalladolid.modules.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;
import com.velvenex.radiomarcavalladolid.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private MainActivity target;

  /**
   * Keeps the view that got the right-button listener so unbind can remove it; each view field
   * below does the same for one clickable view.
   */
  private View view2131296600;

  private View view2131296599;

  private View view2131296484;

  private View view2131296503;

  private View view2131296504;

  private View view2131296505;

  private View view2131296506;

  private View view2131296502;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the whole window via its decor view, so the activity's content view must already be
    // set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing under source, and its error names the field
    // from the description string; the typed variant also casts to the given class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.custom_toolbar, "field 'toolbar'", Toolbar.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.navigationViewLeft = Utils.findRequiredViewAsType(source, R.id.navigation_view_left, "field 'navigationViewLeft'", NavigationView.class);
    target.navigationViewRight = Utils.findRequiredViewAsType(source, R.id.navigation_view_right, "field 'navigationViewRight'", NavigationView.class);
    target.contentLogin = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentLogin'", LinearLayout.class);
    target.contentHolder = Utils.findRequiredViewAsType(source, R.id.holder, "field 'contentHolder'", RelativeLayout.class);
    // Untyped lookup: the field receives a plain View with no cast.
    target.byVelvenexContent = Utils.findRequiredView(source, R.id.byVelvenexContent, "field 'byVelvenexContent'");
    target.segmentedGroup = Utils.findRequiredViewAsType(source, R.id.segmented_selector, "field 'segmentedGroup'", SegmentedGroup.class);
    target.smRightLocalPodcastsRecyclerView = Utils.findRequiredViewAsType(source, R.id.slidingRightLocalRecyclerView, "field 'smRightLocalPodcastsRecyclerView'", RecyclerView.class);
    target.smRightRemotePodcastsRecyclerView = Utils.findRequiredViewAsType(source, R.id.slidingRightRecyclerView, "field 'smRightRemotePodcastsRecyclerView'", RecyclerView.class);
    target.localEmptyDataSetView = Utils.findRequiredView(source, R.id.localEmptyDataSetView, "field 'localEmptyDataSetView'");
    target.remoteEmptyDataSetView = Utils.findRequiredView(source, R.id.remoteEmptyDataSetView, "field 'remoteEmptyDataSetView'");
    target.localPodcastsSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.localSwipeRefreshLayout, "field 'localPodcastsSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.remotePodcastsSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.remoteSwipeRefreshLayout, "field 'remotePodcastsSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.twitterLogin = Utils.findRequiredViewAsType(source, R.id.btnLoginTwitterMain, "field 'twitterLogin'", LinearLayout.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.textNameLeftDrawer, "field 'textName'", TextView.class);
    target.textHashtag = Utils.findRequiredViewAsType(source, R.id.textHashtagLeftDrawer, "field 'textHashtag'", TextView.class);
    target.imgLogin = Utils.findRequiredViewAsType(source, R.id.imgLoginLeftDrawer, "field 'imgLogin'", ImageView.class);
    target.bordeLogin = Utils.findRequiredView(source, R.id.contentBordeLogin, "field 'bordeLogin'");
    target.imgCloseLogin = Utils.findRequiredViewAsType(source, R.id.imgCloseLogin, "field 'imgCloseLogin'", IconTextView.class);
    // The local view is reused for each click binding, and each result is copied into its own
    // field before its listener is set.
    view = Utils.findRequiredView(source, R.id.slidingMenuRightButton, "method 'onClickRightButton'");
    view2131296600 = view;
    // The debouncing listener drops further clicks until the main thread has handled the first
    // one, so a fast double tap calls onClickRightButton only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is ignored, because the activity's handlers take no arguments.
        target.onClickRightButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.slidingMenuLeftButton, "method 'onClickLeftButton'");
    view2131296599 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeftButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.logoRadioMarca, "method 'OnClickImgToolbar'");
    view2131296484 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickImgToolbar();
      }
    });
    // Each navigation entry (directo, podcasts, twitter, whatsapp, contacto) gets its own listener
    // that is wired to one handler on the activity.
    view = Utils.findRequiredView(source, R.id.nav_directo, "method 'OnClickNavDirecto'");
    view2131296503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickNavDirecto();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_podcasts, "method 'OnClickNavPodcasts'");
    view2131296504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickNavPodcasts();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_twitter, "method 'OnClickNavTwitter'");
    view2131296505 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickNavTwitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_whatsapp, "method 'OnClickNavWhatsapp'");
    view2131296506 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickNavWhatsapp();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_contacto, "method 'OnClickNavContacto'");
    view2131296502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickNavContacto();
      }
    });
  }

  /**
   * Subclasses that override unbind must call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and nulling the field first means a repeated call finds null and
    // throws instead of clearing things twice.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields stops the activity from keeping the old view hierarchy
    // alive. From here on, code in MainActivity that reads these fields gets null.
    target.toolbar = null;
    target.mDrawerLayout = null;
    target.navigationViewLeft = null;
    target.navigationViewRight = null;
    target.contentLogin = null;
    target.contentHolder = null;
    target.byVelvenexContent = null;
    target.segmentedGroup = null;
    target.smRightLocalPodcastsRecyclerView = null;
    target.smRightRemotePodcastsRecyclerView = null;
    target.localEmptyDataSetView = null;
    target.remoteEmptyDataSetView = null;
    target.localPodcastsSwipeRefreshLayout = null;
    target.remotePodcastsSwipeRefreshLayout = null;
    target.twitterLogin = null;
    target.textName = null;
    target.textHashtag = null;
    target.imgLogin = null;
    target.bordeLogin = null;
    target.imgCloseLogin = null;

    // Removing each listener also releases the anonymous listener object that captured target, so
    // the views stop holding the activity.
    view2131296600.setOnClickListener(null);
    view2131296600 = null;
    view2131296599.setOnClickListener(null);
    view2131296599 = null;
    view2131296484.setOnClickListener(null);
    view2131296484 = null;
    view2131296503.setOnClickListener(null);
    view2131296503 = null;
    view2131296504.setOnClickListener(null);
    view2131296504 = null;
    view2131296505.setOnClickListener(null);
    view2131296505 = null;
    view2131296506.setOnClickListener(null);
    view2131296506 = null;
    view2131296502.setOnClickListener(null);
    view2131296502 = null;
  }
}
