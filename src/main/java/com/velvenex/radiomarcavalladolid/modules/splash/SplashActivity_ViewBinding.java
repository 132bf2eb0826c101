/*
 * Connects SplashActivity's three image views to its fields by looking each id up under a root
 * view, and attaches click listeners on the rectangular and square images that call
 * rectangularPressed and squarePressed. The two clickable views are kept in fields so unbind can
 * detach their listeners and clear every field it set.
 */
package com.velvenex.radiomarcavalladolid.modules.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenex.radiomarcavalladolid.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View view2131296486;

  private View view2131296485;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the window's decor view as the root, so it only finds views after setContentView has
    // run, as onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.logo_intro, "field 'rectangleImageView' and method 'rectangularPressed'");
    target.rectangleImageView = Utils.castView(view, R.id.logo_intro, "field 'rectangleImageView'", ImageView.class);
    // Kept so unbind can later remove this listener.
    view2131296485 = view;
    // The debouncing listener swallows rapid repeat taps before forwarding one to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rectangularPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.logo_intro_square, "field 'squareImageView' and method 'squarePressed'");
    target.squareImageView = Utils.castView(view, R.id.logo_intro_square, "field 'squareImageView'", ImageView.class);
    view2131296486 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.squarePressed();
      }
    });
    target.imgRadio = Utils.findRequiredViewAsType(source, R.id.intro_logo, "field 'imgRadio'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rectangleImageView = null;
    target.squareImageView = null;
    target.imgRadio = null;

    // Removing the listeners drops the views' references to the anonymous classes that hold the
    // activity.
    view2131296485.setOnClickListener(null);
    view2131296485 = null;
    view2131296486.setOnClickListener(null);
    view2131296486 = null;
  }
}
