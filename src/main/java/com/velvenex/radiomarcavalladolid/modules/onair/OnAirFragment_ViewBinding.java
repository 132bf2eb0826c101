/*
 * Connects OnAirFragment's annotated fields and handlers to the views in its layout. The
 * constructor finds each required view in source, casts it to the field's type, assigns it to the
 * fragment's field, and attaches click listeners that call the fragment's handlers; the album art
 * also gets a touch listener. Views that carry listeners are kept in their own fields so unbind
 * can detach those listeners later. unbind clears every view field on the fragment and may be
 * called only once.
 */
package com.velvenex.radiomarcavalladolid.modules.onair;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;
import com.velvenex.radiomarcavalladolid.R;
import com.velvenex.radiomarcavalladolid.customviews.CircularSeekBar;
import com.wang.avi.AVLoadingIndicatorView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class OnAirFragment_ViewBinding implements Unbinder {
  private OnAirFragment target;

  private View view2131296535;

  private View view2131296537;

  private View view2131296519;

  private View view2131296289;

  private View view2131296528;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public OnAirFragment_ViewBinding(final OnAirFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and the description text names the
    // field and method in that error message.
    view = Utils.findRequiredView(source, R.id.playPause, "field 'playPauseIconTextView' and method 'playPauseButtonPressed'");
    // castView checks the found view against IconTextView and fails with the field name if the
    // type does not match.
    target.playPauseIconTextView = Utils.castView(view, R.id.playPause, "field 'playPauseIconTextView'", IconTextView.class);
    view2131296535 = view;
    // DebouncingOnClickListener lets one click through and drops further clicks on any debounced
    // view until a task it posts to the main thread re-enables them, so a rapid double tap counts
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playPauseButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.prev, "field 'prevIconTextView' and method 'prevButtonPressed'");
    target.prevIconTextView = Utils.castView(view, R.id.prev, "field 'prevIconTextView'", IconTextView.class);
    view2131296537 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.prevButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'nextIconTextView' and method 'nextButtonPressed'");
    target.nextIconTextView = Utils.castView(view, R.id.next, "field 'nextIconTextView'", IconTextView.class);
    view2131296519 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextButtonPressed();
      }
    });
    // Views with no handlers are found and cast in one step and not kept in this class, since
    // unbind has no listener to remove from them.
    target.detailsTitle = Utils.findRequiredViewAsType(source, R.id.detailsTitle, "field 'detailsTitle'", TextView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", AVLoadingIndicatorView.class);
    target.circularSeekBar = Utils.findRequiredViewAsType(source, R.id.circularSeekBar, "field 'circularSeekBar'", CircularSeekBar.class);
    // Album art gets both a click and a touch listener; Android calls the touch listener first,
    // and when circularMusicProgressBarButtonTouched returns true for a touch outside the circle
    // no click is produced.
    view = Utils.findRequiredView(source, R.id.album_art, "field 'circularImageView', method 'circularMusicProgressBarButtonPressed', and method 'circularMusicProgressBarButtonTouched'");
    target.circularImageView = Utils.castView(view, R.id.album_art, "field 'circularImageView'", ImageView.class);
    view2131296289 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.circularMusicProgressBarButtonPressed();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.circularMusicProgressBarButtonTouched(v, event);
      }
    });
    target.currentTimeTextView = Utils.findRequiredViewAsType(source, R.id.current_time_textview, "field 'currentTimeTextView'", TextView.class);
    target.totalTimeTextView = Utils.findRequiredViewAsType(source, R.id.total_time_textview, "field 'totalTimeTextView'", TextView.class);
    target.circleContainer = Utils.findRequiredViewAsType(source, R.id.circle_container, "field 'circleContainer'", RelativeLayout.class);
    target.pulsatorLayout = Utils.findRequiredViewAsType(source, R.id.pulsator, "field 'pulsatorLayout'", PulsatorLayout.class);
    // onair_textview has only a click handler and no field on the fragment, so only its view
    // reference is kept here, for unbind.
    view = Utils.findRequiredView(source, R.id.onair_textview, "method 'onAirButtonPressed'");
    view2131296528 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAirButtonPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OnAirFragment target = this.target;
    // A second unbind finds target already null and throws, so the owner must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the fragment's references to its views.
    target.playPauseIconTextView = null;
    target.prevIconTextView = null;
    target.nextIconTextView = null;
    target.detailsTitle = null;
    target.loadingView = null;
    target.circularSeekBar = null;
    target.circularImageView = null;
    target.currentTimeTextView = null;
    target.totalTimeTextView = null;
    target.circleContainer = null;
    target.pulsatorLayout = null;

    // Each stored view has its listeners removed so it no longer calls into the fragment; the
    // album art loses both its click and touch listener.
    view2131296535.setOnClickListener(null);
    view2131296535 = null;
    view2131296537.setOnClickListener(null);
    view2131296537 = null;
    view2131296519.setOnClickListener(null);
    view2131296519 = null;
    view2131296289.setOnClickListener(null);
    view2131296289.setOnTouchListener(null);
    view2131296289 = null;
    view2131296528.setOnClickListener(null);
    view2131296528 = null;
  }
}
