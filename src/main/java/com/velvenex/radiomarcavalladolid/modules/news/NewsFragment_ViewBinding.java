/*
 * Connects the fragment's view fields and its share and close buttons to the inflated layout, and
 * undoes all of it in unbind. The constructor looks each view up by id and assigns it to the
 * fragment; unbind clears those fields and the click listeners and may be called only once.
 */
package com.velvenex.radiomarcavalladolid.modules.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenex.radiomarcavalladolid.R;

public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  private View view2131296518;

  private View view2131296516;

  @UiThread
  public NewsFragment_ViewBinding(final NewsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has another type, naming
    // the field in the message.
    target.newsRecyclerView = Utils.findRequiredViewAsType(source, R.id.news_recyclerview, "field 'newsRecyclerView'", RecyclerView.class);
    target.noticiaContainer = Utils.findRequiredView(source, R.id.noticiaContainer, "field 'noticiaContainer'");
    target.newsTitle = Utils.findRequiredViewAsType(source, R.id.noticiaTitle, "field 'newsTitle'", TextView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.loadingNewsView = Utils.findRequiredView(source, R.id.loadingNewsView, "field 'loadingNewsView'");
    view = Utils.findRequiredView(source, R.id.news_share, "method 'newsButtonSharePressed'");
    view2131296518 = view;
    // Rapid repeat taps are debounced before they reach newsButtonSharePressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newsButtonSharePressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.news_close, "method 'newsButtonClosePressed'");
    view2131296516 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newsButtonClosePressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsFragment target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newsRecyclerView = null;
    target.noticiaContainer = null;
    target.newsTitle = null;
    target.webview = null;
    target.loadingNewsView = null;

    // Removes the click listeners so the buttons no longer call into the fragment.
    view2131296518.setOnClickListener(null);
    view2131296518 = null;
    view2131296516.setOnClickListener(null);
    view2131296516 = null;
  }
}
