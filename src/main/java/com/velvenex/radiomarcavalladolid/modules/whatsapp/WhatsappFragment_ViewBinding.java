/*
 * Connects a WhatsappFragment's add-WhatsApp view to its click handler, and removes that
 * connection on unbind. The constructor keeps the view and sets a click listener on it, and unbind
 * clears both.
 */
package com.velvenex.radiomarcavalladolid.modules.whatsapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenex.radiomarcavalladolid.R;

public class WhatsappFragment_ViewBinding implements Unbinder {
  private WhatsappFragment target;

  private View textAddWhatsapp;

  @UiThread
  public WhatsappFragment_ViewBinding(final WhatsappFragment target, View source) {
    this.target = target;

    View view;
    // The lookup fails if the id is missing from source, and the text names the bound method for
    // that error.
    view = Utils.findRequiredView(source, R.id.textAddWhatsapp, "method 'onClickAddWhatsapp'");
    textAddWhatsapp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddWhatsapp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listener drops the anonymous listener's captured reference to the fragment.
    textAddWhatsapp.setOnClickListener(null);
    textAddWhatsapp = null;
  }
}
