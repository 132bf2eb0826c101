/*
 * Fills TwitterFragment's view fields by looking each id up under the fragment's inflated view,
 * failing at once if a view is missing or of the wrong type. It also loads the two follow-button
 * backgrounds from that view's context. unbind clears the view fields and forgets the target, but
 * leaves both drawable fields as they are, and a second unbind throws.
 */
package com.velvenex.radiomarcavalladolid.modules.twitter;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvenex.radiomarcavalladolid.R;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class TwitterFragment_ViewBinding implements Unbinder {
  private TwitterFragment target;

  /**
   * source is the view the fragment passes to ButterKnife.bind in onViewCreated, so all lookups
   * are scoped to this fragment's layout.
   */
  @UiThread
  public TwitterFragment_ViewBinding(TwitterFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not the given class, so
    // layout mismatches surface at bind time.
    target.sentTweet = Utils.findRequiredViewAsType(source, R.id.tweetFragmentSendTweet, "field 'sentTweet'", TextView.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.twitter_login_button, "field 'loginButton'", TwitterLoginButton.class);
    target.twitterListView = Utils.findRequiredViewAsType(source, R.id.listViewTwitter, "field 'twitterListView'", ListView.class);
    target.linearLayoutLogin = Utils.findRequiredViewAsType(source, R.id.contentTwitterLogin, "field 'linearLayoutLogin'", LinearLayout.class);
    target.textHastag = Utils.findRequiredViewAsType(source, R.id.textHastagTwitter, "field 'textHastag'", TextView.class);
    target.textFollow = Utils.findRequiredViewAsType(source, R.id.textFollowTwitter, "field 'textFollow'", TextView.class);
    target.textBtnFollow = Utils.findRequiredViewAsType(source, R.id.imgBtnSeguir, "field 'textBtnFollow'", TextView.class);
    target.imgTwitter = Utils.findRequiredViewAsType(source, R.id.imgTwitterSeguir, "field 'imgTwitter'", ImageView.class);
    // Drawables are resolved through ContextCompat with the view's context rather than looked up
    // as views.
    Context context = source.getContext();
    target.btnColorSeguir = ContextCompat.getDrawable(context, R.drawable.btn_seguir_twitter);
    target.btnColorDejar = ContextCompat.getDrawable(context, R.drawable.btn_dejar_twitter);
  }

  @Override
  @CallSuper
  public void unbind() {
    TwitterFragment target = this.target;
    // Clearing target first makes any later unbind call fail with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared here; btnColorSeguir and btnColorDejar keep their drawables
    // after unbind.
    target.sentTweet = null;
    target.loginButton = null;
    target.twitterListView = null;
    target.linearLayoutLogin = null;
    target.textHastag = null;
    target.textFollow = null;
    target.textBtnFollow = null;
    target.imgTwitter = null;
  }
}
