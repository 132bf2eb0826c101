/*
 * Robolectric tests drive the app's Twitter features through new MainActivity instances. They
 * cover signing in from the drawer and signing out, and the Twitter screen's timeline, compose
 * link and follow button. They also cover replies that land after the screen is closed, and the
 * signed-out and error states. A test picks its user in one of two ways: it puts a TwitterSession
 * for an id into TwitterCore's session manager, or it sets TwitterAuthClient.signInUserId before
 * the drawer's sign-in button is pressed. signOut runs after every test, so no session carries
 * over into the next test.
 */
package com.velvenex.radiomarcavalladolid;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;
import com.velvenex.radiomarcavalladolid.helpers.twitter.ConstantTwitter;
import com.velvenex.radiomarcavalladolid.modules.twitter.TwitterFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TwitterTest extends ScreenTest {

    @After
    public void signOut() {
        // The session, the sign-in id and the value given to ConstantTwitter.setRestTwitter are
        // all static. Each is reset here; otherwise the next test would begin with the last test's
        // user.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        TwitterAuthClient.signInUserId = 0;
        ConstantTwitter.setRestTwitter(null);
    }

    /**
     * Builds a session whose screen name is "u" plus the id, for example u1001, and makes it the
     * active one for the screens started after it.
     */
    private static void signedIn(long id) {
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(id, "u" + id));
    }

    /** Opens the Twitter screen of a new MainActivity; gives its follow button. */
    private TextView openTwitter(boolean answers) {
        start();
        click(R.id.nav_twitter);
        TextView follow = view(R.id.imgBtnSeguir);
        // Waits only when a reply is expected, because the button's text is empty until the follow
        // state arrives. Signed-out and error cases pass false, since the text there may never
        // fill.
        if (answers) {
            until("follow state", () -> follow.length() > 0);
        }
        return follow;
    }

    @Test
    public void drawerSignInShowsProfileAndSignsOut() {
        TwitterAuthClient.signInUserId = 1001;
        TwitterAuthClient.signInScreenName = "oyente_vll";
        start();
        click(R.id.btnLoginTwitterMain);
        TextView name = view(R.id.textNameLeftDrawer);
        ImageView avatar = view(R.id.imgLoginLeftDrawer);
        // Waits for both the name and a loaded avatar, since the profile arrives some time after
        // the click rather than during it.
        until("profile", () -> name.getVisibility() == VISIBLE && avatar.getDrawable() != null);
        assertEquals("Oyente de Valladolid", name.getText().toString());
        assertEquals("@oyente_vll", ((TextView) view(R.id.textHashtagLeftDrawer)).getText().toString());
        assertEquals(GONE, view(R.id.btnLoginTwitterMain).getVisibility());

        click(R.id.imgCloseLogin);
        assertEquals(GONE, name.getVisibility());
        assertEquals(GONE, view(R.id.textHashtagLeftDrawer).getVisibility());
        assertEquals(VISIBLE, view(R.id.btnLoginTwitterMain).getVisibility());
        assertNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
    }

    @Test
    public void twitterScreenShowsTimelineComposesAndFollows() {
        signedIn(1001);
        TextView follow = openTwitter(true);
        ListView timeline = view(R.id.listViewTwitter);
        until("station's tweets", () -> timeline.getCount() == 4);
        assertEquals(GONE, view(R.id.contentTwitterLogin).getVisibility());
        assertEquals("@RadioMarcaVLL", ((TextView) view(R.id.textHastagTwitter)).getText().toString());

        click(R.id.tweetFragmentSendTweet);
        // The compose button starts an activity whose data holds the tweet text in its text query
        // parameter, prefilled with the station's handle.
        Intent compose = shadowOf(main).getNextStartedActivity();
        assertEquals("@RadioMarcaVLL", compose.getData().getQueryParameter("text"));

        // Compares with the text from before the click, so the test holds whether it starts out
        // following or not.
        String before = follow.getText().toString();
        follow.performClick();
        until("follow state changed", () -> !follow.getText().toString().equals(before));
    }

    @Test
    public void followStateIsTheServersForTheSignedInUser() {
        signedIn(1001);
        TextView follow = openTwitter(true);
        // Follows first if needed, so that every later step starts from a followed state.
        if (follow.getText().toString().equals(ConstantTwitter.SEGUIR)) {
            follow.performClick();
            until("followed", () -> follow.getText().toString().equals(ConstantTwitter.DEJAR_SEGUIR));
        }
        // Reopening builds a new MainActivity, so DEJAR_SEGUIR here shows the follow was read
        // back, not kept in the old view. A different user id then sees SEGUIR.
        assertEquals(ConstantTwitter.DEJAR_SEGUIR, openTwitter(true).getText().toString());
        signedIn(500100200);
        assertEquals(ConstantTwitter.SEGUIR, openTwitter(true).getText().toString());

        signedIn(1001);
        TextView shown = openTwitter(true);
        // An unfollow reply that tells the state after it resets the button as well.
        ((TwitterFragment) main.getSupportFragmentManager().findFragmentByTag("Twitter"))
                .twitterUnFollowOK(JsonParser.parseString("{\"following\":false}").getAsJsonObject());
        assertEquals(ConstantTwitter.SEGUIR, shown.getText().toString());
        // The direct call changed only the old screen's button, so a new screen still shows the
        // follow. Only the click sends the unfollow, which the last reopen then confirms.
        TextView again = openTwitter(true);
        assertEquals(ConstantTwitter.DEJAR_SEGUIR, again.getText().toString());
        again.performClick();
        until("unfollowed", () -> again.getText().toString().equals(ConstantTwitter.SEGUIR));
        assertEquals(ConstantTwitter.SEGUIR, openTwitter(true).getText().toString());
    }

    @Test
    public void repliesAfterLeavingTheScreen() {
        // The profile, and then errors, arrive once back has closed the screen.
        for (long id : new long[]{1001, 999}) {
            signedIn(id);
            // executePendingTransactions attaches the Twitter fragment at once, so its requests
            // are under way before back removes it. settle then leaves two seconds for them to
            // answer.
            start().loadFragment(ConstantsHelper.FRAGMENT_TWITTER);
            main.getSupportFragmentManager().executePendingTransactions();
            main.onBackPressed();
            settle(Duration.ofSeconds(2));
            assertEquals("OnAir", main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getTag());
        }
    }

    @Test
    public void signedOutShowsSignInAndErrorsOfferRetry() {
        TextView follow = openTwitter(false);
        assertEquals(VISIBLE, view(R.id.contentTwitterLogin).getVisibility());
        // A finger on the follow button's place meets the sign-in box.
        int[] at = new int[2];
        // Takes the button's centre in window coordinates and sends the decor view a down and then
        // an up there with the same time, which makes a tap.
        follow.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + follow.getWidth() / 2f, at[1] + follow.getHeight() / 2f, 0));
        }
        settle(Duration.ofMillis(500));

        // Id 999 is expected to draw error replies, which the screen shows as a SweetAlert error
        // dialog.
        signedIn(999);
        openTwitter(false);
        until("retry dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) first).getAlerType());
        // The confirm button retries. The wait passes once a dialog other than the first one is
        // showing.
        first.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        until("retried", () -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
    }
}
