/*
 * Connects an EventsFragment to its inflated layout: the constructor finds each required view by
 * ID, stores it in the fragment's fields, and hooks the close and share buttons to
 * eventCloseButtonPressed and eventShareButtonPressed. unbind undoes all of this and may run only
 * once.
 */
package com.velvenex.radiomarcavalladolid.modules.events;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenex.radiomarcavalladolid.R;

public class EventsFragment_ViewBinding implements Unbinder {
  private EventsFragment target;
  
  /**
   * The two buttons are kept so unbind can remove their click listeners.
   */
  private View view2131296379;
  private View view2131296380;
  
  @UiThread
  public EventsFragment_ViewBinding(final EventsFragment target, View source) {
    this.target = target;
    
    View view;
    // A layout lacking the ID makes the lookup throw an error naming the field; the AsType form
    // also checks the view's class.
    target.eventsListView = Utils.findRequiredViewAsType(source, R.id.eventsFragmentListView, "field 'eventsListView'", ListView.class);
    target.eventTitle = Utils.findRequiredViewAsType(source, R.id.eventTitle, "field 'eventTitle'", TextView.class);
    target.quedan = Utils.findRequiredViewAsType(source, R.id.quedan, "field 'quedan'", TextView.class);
    target.eventContainer = Utils.findRequiredView(source, R.id.eventContainer, "field 'eventContainer'");
    target.listadoContainer = Utils.findRequiredView(source, R.id.listado_container, "field 'listadoContainer'");
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.event_close, "method 'eventCloseButtonPressed'");
    view2131296379 = view;
    // A debouncing listener, so a quick double tap does not run the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.eventCloseButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.event_share, "method 'eventShareButtonPressed'");
    view2131296380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.eventShareButtonPressed();
      }
    });
  }
  
  @Override
  @CallSuper
  public void unbind() {
    EventsFragment target = this.target;
    // A second call throws, since the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    // Nulling the fields drops the fragment's references to the old views.
    target.eventsListView = null;
    target.eventTitle = null;
    target.quedan = null;
    target.eventContainer = null;
    target.listadoContainer = null;
    target.webView = null;
    
    view2131296379.setOnClickListener(null);
    view2131296379 = null;
    view2131296380.setOnClickListener(null);
    view2131296380 = null;
  }
}
