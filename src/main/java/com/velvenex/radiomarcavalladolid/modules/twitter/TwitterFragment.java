/*
 * Presents one Twitter account, named by ConstantTwitter.HAST_RADIO: its timeline, name, follower
 * count and avatar, a compose button prefilled with a mention, and a follow or unfollow button.
 * The session and REST client live in static ConstantTwitter state that this fragment writes on
 * view creation and on login. Requests go through MyTwitterApiClient with the fragment passed as
 * TwitterUserListener, and results come back through the OK and KO callbacks, which update views
 * or show a retry dialog. The follow button's own text carries the current state: SEGUIR means a
 * click creates the friendship, anything else destroys it.
 */
package com.velvenex.radiomarcavalladolid.modules.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.JsonObject;
import com.velvenex.radiomarcavalladolid.R;
import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;
import com.velvenex.radiomarcavalladolid.helpers.twitter.ConstantTwitter;
import com.velvenex.radiomarcavalladolid.helpers.twitter.Friendships;
import com.velvenex.radiomarcavalladolid.helpers.twitter.MyTwitterApiClient;
import com.velvenex.radiomarcavalladolid.helpers.twitter.TwitterUserListener;
import com.velvenex.radiomarcavalladolid.modules.main.MainActivity;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

import java.util.List;

public class TwitterFragment extends Fragment implements TwitterUserListener {

    @BindView(R.id.tweetFragmentSendTweet) TextView sentTweet;
    @BindView(R.id.twitter_login_button) TwitterLoginButton loginButton;
    @BindView(R.id.listViewTwitter) ListView twitterListView;
    @BindView(R.id.contentTwitterLogin) LinearLayout linearLayoutLogin;
    @BindView(R.id.textHastagTwitter) TextView textHastag;
    @BindView(R.id.textFollowTwitter) TextView textFollow;
    @BindView(R.id.imgBtnSeguir) TextView textBtnFollow;
    @BindView(R.id.imgTwitterSeguir) ImageView imgTwitter;
    /**
     * Backgrounds swapped onto the follow button together with its text, so text and look always
     * change as a pair.
     */
    @BindDrawable(R.drawable.btn_seguir_twitter) Drawable btnColorSeguir;
    @BindDrawable(R.drawable.btn_dejar_twitter) Drawable btnColorDejar;

    /**
     * Host activity, set in onAttach and cleared in onDetach; used for the timeline adapter, the
     * composer, Glide and dialogs, so it is null outside that window.
     */
    private Activity act;

    public TwitterFragment() {
        // Required empty public constructor
    }

    /**
     * Passes an empty Bundle; no arguments are read anywhere in the fragment.
     */
    public static TwitterFragment newInstance() {
        TwitterFragment fragment = new TwitterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_twitter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding here rather than in onCreateView uses the view that has just been inflated and
        // returned.
        ButterKnife.bind(this, view);

        // Tells the hosting activity which section is current, so back returns to on-air.
        ((MainActivity) act).getPresenter().setCurFrag(ConstantsHelper.FRAGMENT_TWITTER);

        // getActiveSession gives no session when nobody is logged in; it is stored anyway, so
        // ConstantTwitter's session always reflects the current login state.
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

        ConstantTwitter.setSession(session);

        // With a session, a fresh client replaces the shared one, and profile and follow status
        // are requested; results arrive in twitterUserDataOK and twitterIsFollowOK.
        if (ConstantTwitter.getSession() != null) {
            ConstantTwitter.setRestTwitter(new MyTwitterApiClient(ConstantTwitter.getSession()));
            ConstantTwitter.getRestTwitter().getUserData(this, ConstantTwitter.HAST_RADIO);
            ConstantTwitter.getRestTwitter().getIsFollow(this, ConstantTwitter.HAST_RADIO);

            linearLayoutLogin.setVisibility(View.GONE);
        } else {
            linearLayoutLogin.setVisibility(View.VISIBLE);
        }

        // On success this callback only stores the session and a new shared client; it does not
        // request profile or follow data itself.
        loginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                linearLayoutLogin.setVisibility(View.GONE);

                TwitterSession session =
                        TwitterCore.getInstance().getSessionManager().getActiveSession();

                ConstantTwitter.setSession(session);
                ConstantTwitter.setRestTwitter(new MyTwitterApiClient(ConstantTwitter.getSession()));
            }

            @Override
            public void failure(TwitterException exception) {
                linearLayoutLogin.setVisibility(View.VISIBLE);
            }
        });

        // The timeline is built whether or not the user is logged in, always for the HAST_RADIO
        // screen name.
        final UserTimeline userTimeline =
                new UserTimeline.Builder().screenName(ConstantTwitter.HAST_RADIO).build();

        // act is already set here because onAttach runs before onViewCreated in the fragment
        // lifecycle.
        final TweetTimelineListAdapter adapter = new TweetTimelineListAdapter.Builder(act).setTimeline(
                userTimeline).build();

        twitterListView.setAdapter(adapter);

        sentTweet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The composer opens with a mention such as "@" followed by the screen name, which
                // the user can extend.
                final TweetComposer.Builder builder =
                        new TweetComposer.Builder(act).text("@" + ConstantTwitter.HAST_RADIO);
                builder.show();
            }
        });

        // The button's label decides the request: with SEGUIR shown it follows, with any other
        // label it unfollows; the label only changes once the matching OK callback arrives.
        textBtnFollow.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (textBtnFollow.getText().equals(ConstantTwitter.SEGUIR)) {
                    ConstantTwitter.getRestTwitter()
                            .setFollowCreate(TwitterFragment.this, ConstantTwitter.HAST_RADIO);
                } else {
                    ConstantTwitter.getRestTwitter()
                            .setFollowDestroy(TwitterFragment.this, ConstantTwitter.HAST_RADIO);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            this.act = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        act = null;
    }

    /**
     * The login button must see every result so its login flow can complete; this forwarding comes
     * before the fragment's own check.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        loginButton.onActivityResult(requestCode, responseCode, intent);

        // On a successful result with request code 140, a client built from the now active session
        // refetches profile and follow status; this client is local and does not replace
        // ConstantTwitter's.
        if (requestCode == 140 && responseCode == Activity.RESULT_OK) {
            TwitterSession session =
                    TwitterCore.getInstance().getSessionManager().getActiveSession();

            MyTwitterApiClient client = new MyTwitterApiClient(session);

            client.getUserData(this, ConstantTwitter.HAST_RADIO);
            client.getIsFollow(this, ConstantTwitter.HAST_RADIO);
        }
    }

    @Override
    public void twitterUserDataOK(User user) {
        // Shows the user's handle with an @ prefix, e.g. a screen name "Radio" becomes "@Radio".
        textHastag.setText(String.format("@%s", user.screenName));

        // Follower count followed by a fixed label, e.g. 1200 gives "1200 Seguidores".
        textFollow.setText(user.followersCount + " Seguidores");

        // Every "normal" in the avatar URL becomes "bigger", e.g. "..._normal.jpg" turns into
        // "..._bigger.jpg", to load a larger picture, unless the fragment has detached.
        if (act == null) return;
        Glide.with(act)
                .load(user.profileImageUrlHttps.replace("normal", "bigger"))
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(imgTwitter) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The bitmap may arrive after the fragment has detached; with act null the
                        // avatar is simply not set.
                        if (act != null) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(act.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            circularBitmapDrawable.setCornerRadius(
                                    act.getResources().getDimension(R.dimen.pm8));
                            imgTwitter.setImageDrawable(circularBitmapDrawable);
                        }
                    }
                });
    }

    @Override
    public void twitterUserDataKO(String message) {
        // The dialog is built through runOnUiThread whatever thread reports the failure, and
        // isAdded stops getString and the dialog when the fragment is no longer attached.
        if (act == null) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    new SweetAlertDialog(act, SweetAlertDialog.ERROR_TYPE).setTitleText(
                            "")
                            .setContentText("")
                            .setConfirmText(getString(R.string.yes))
                            .setCancelText(getString(R.string.no))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    // Retry builds a new client from the active session and asks
                                    // for profile data again; Cancel only dismisses.
                                    TwitterSession session =
                                            TwitterCore.getInstance().getSessionManager().getActiveSession();

                                    MyTwitterApiClient client = new MyTwitterApiClient(session);
                                    client.getUserData(TwitterFragment.this, ConstantTwitter.HAST_RADIO);
                                    sDialog.dismissWithAnimation();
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
        });
    }

    @Override
    public void twitterFollowOK(JsonObject user) {
        // The following field is checked for presence before getAsBoolean; when it is absent or
        // false the button is left unchanged.
        if (user.get("following") != null && user.get("following").getAsBoolean()) {
            textBtnFollow.setText(ConstantTwitter.DEJAR_SEGUIR);
            textBtnFollow.setBackground(btnColorDejar);
        }
    }

    @Override
    public void twitterFollowKO(String message) {
        if (act == null) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    new SweetAlertDialog(act, SweetAlertDialog.ERROR_TYPE).setTitleText(
                            "")
                            .setContentText("")
                            .setConfirmText(getString(R.string.yes))
                            .setCancelText(getString(R.string.no))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    // Retrying repeats the follow request through the shared
                                    // client stored in ConstantTwitter.
                                    ConstantTwitter.getRestTwitter()
                                            .setFollowCreate(TwitterFragment.this,
                                                    ConstantTwitter.HAST_RADIO);
                                    sDialog.dismissWithAnimation();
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
        });
    }

    @Override
    public void twitterUnFollowOK(JsonObject user) {
        // Resets the button to SEGUIR and its background when the response has a following field,
        // whether it tells the state before or after the unfollow; otherwise the button keeps its
        // current label.
        if (user.get("following") != null) {
            textBtnFollow.setText(ConstantTwitter.SEGUIR);
            textBtnFollow.setBackground(btnColorSeguir);
        }
    }

    @Override
    public void twitterUnFollowKO(String message) {
        if (act == null) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    new SweetAlertDialog(act, SweetAlertDialog.ERROR_TYPE).setTitleText(
                            "")
                            .setContentText("")
                            .setConfirmText(getString(R.string.yes))
                            .setCancelText(getString(R.string.no))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    // Retrying repeats the unfollow request through the shared
                                    // client stored in ConstantTwitter.
                                    ConstantTwitter.getRestTwitter()
                                            .setFollowDestroy(TwitterFragment.this,
                                                    ConstantTwitter.HAST_RADIO);
                                    sDialog.dismissWithAnimation();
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
        });
    }

    @Override
    public void twitterIsFollowOK(List<Friendships> listFollow) {
        // Any entry whose connections include "following" marks the account as followed; an empty
        // list leaves isFollow false, so the button shows SEGUIR.
        boolean isFollow = false;
        for (Friendships user : listFollow) {
            if (user.getConnections().contains("following")) {
                isFollow = true;
            }
        }

        // Example: one entry with connections ["following", "followed_by"] gives DEJAR_SEGUIR and
        // the unfollow background.
        if (isFollow) {
            textBtnFollow.setText(ConstantTwitter.DEJAR_SEGUIR);
            textBtnFollow.setBackground(btnColorDejar);
        } else {
            textBtnFollow.setText(ConstantTwitter.SEGUIR);
            textBtnFollow.setBackground(btnColorSeguir);
        }
    }

    @Override
    public void twitterIsFollowKO(String message) {
        if (act == null) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    new SweetAlertDialog(act, SweetAlertDialog.ERROR_TYPE).setTitleText(
                            "")
                            .setContentText("")
                            .setConfirmText(getString(R.string.yes))
                            .setCancelText(getString(R.string.no))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    // Retry builds a new client from the active session and asks
                                    // for the follow status again; Cancel only dismisses.
                                    TwitterSession session =
                                            TwitterCore.getInstance().getSessionManager().getActiveSession();

                                    MyTwitterApiClient client = new MyTwitterApiClient(session);
                                    client.getIsFollow(TwitterFragment.this, ConstantTwitter.HAST_RADIO);
                                    sDialog.dismissWithAnimation();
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
        });
    }
}
