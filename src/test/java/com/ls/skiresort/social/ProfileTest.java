/*
 * Exercises the profile tile against the Backend rule set up with social, plus a SignedIn rule
 * that signs everybody out after each test. Check-ins and friend links are created through TTApi
 * first, each waiting on its callback, so the profile screens find them when they load. Tests
 * either sign in through the login screen and a faked Facebook result, or start signed in through
 * signedIn.as. They then drive FeedbackTabsActivity's pages and options menu, and settle its
 * dialogs by idling the main looper.
 */
package com.ls.skiresort.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.ls.checkin.AppPref;
import com.ls.powderalerts.PowderAlertsActivity;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Powder;
import com.ls.skiresort.R;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.ui.FeedbackTabsActivity;
import com.ls.skiresort.ui.MainActivity;
import com.ls.skiresort.ui.ProfileLoginActivity;
import com.ls.social.facebook.UserAboutVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The profile tile: Facebook sign-in, then the profile, challenges and who's-here tabs. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public Backend backend = new Backend().withSocial();
    @Rule
    public SignedIn signedIn = new SignedIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signingInWithFacebookFromTheProfileTileShowsTheUserAndKeepsTheirSportTypeAndAlerts() throws Exception {
        // The test starts with nobody signed in, so the profile tile leads to the login screen
        // instead of straight to the tabs.
        SignedIn.nobody();
        // Ann checked in on another phone earlier today.
        checkIn(SignedIn.user(1001, "Ann", "Skier"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgProfile).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileLoginActivity.class.getName(), login.getComponent().getClassName());

        ProfileLoginActivity loginScreen = Robolectric.buildActivity(ProfileLoginActivity.class, login).setup().get();
        loginScreen.findViewById(R.id.btnLogin).performClick();
        Intent profile = shadowOf(loginScreen).getNextStartedActivity();
        // The login screen finishes itself once it has started the profile tabs.
        assertTrue(loginScreen.isFinishing());
        FeedbackTabsActivity tabs = Robolectric.buildActivity(FeedbackTabsActivity.class, profile).setup().get();
        // The profile page asks Facebook's own sign-in screen for the user, who signs in there.
        SignedIn.answerLogin(tabs, 1001);

        TextView name = tabs.findViewById(R.id.txtName);
        Backend.await("the user's profile loaded", () -> name.getText().toString().equals("Ann Skier"));
        // The one check-in is the one made through checkIn above.
        assertEquals("1 CHECKINS", ((TextView) tabs.findViewById(R.id.txtCheckIns)).getText().toString());
        // The UserAboutVO built by SignedIn.user has no city, so Denver must come from the user
        // data the app fetched with the token.
        assertEquals("Denver", Model.INSTANCE.getFacebookProxy().getFacebookUser().getCity());

        tabs.findViewById(R.id.btnRight).performClick();
        // After the right button is tapped, the profile model holds sport type 1 for user 1001.
        assertEquals(1, Model.INSTANCE.getProfileProxy().getUser(1001).getSportTypeId());
        shadowOf(tabs).clickMenuItem(R.id.action_powder_alerts);
        assertEquals(PowderAlertsActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    private static void checkIn(UserAboutVO user) throws InterruptedException {
        // The latch is counted down by the response callback whatever the response holds; the test
        // fails if no response comes within 10 seconds.
        CountDownLatch done = new CountDownLatch(1);
        // The push and device ids are derived from the user id, for example "push-1001" and
        // "device-1001" for Ann.
        TTApi.createCheckIn(false, "push-" + user.getId(), "device-" + user.getId(), user, response -> done.countDown());
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void aSignedInUserSeesTheirStatsFriendsChallengesAndWhosHere() throws Exception {
        UserAboutVO ann = SignedIn.user(1001, "Ann", "Skier");
        UserAboutVO bob = SignedIn.user(2002, "Bob", "Rider");
        // Earlier today Ann checked in; Bob, a Facebook friend, checked in on his phone too.
        checkIn(ann);
        checkIn(bob);
        // Links Ann (1001, "Ann Skier") as a friend at the resort from Bob's side (2002).
        TTApi.updateFriendConnectionsAtResort(2002, Collections.singletonMap(1001L, "Ann Skier"));
        signedIn.as(ann);
        // The checked-in-today flag is set on this phone, as after a local check-in.
        AppPref.setCheckedInToday(app);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgProfile).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackTabsActivity.class.getName(), profile.getComponent().getClassName());
        FeedbackTabsActivity tabs = Robolectric.buildActivity(FeedbackTabsActivity.class, profile).setup().get();

        final ListView friends = tabs.findViewById(R.id.pullRefreshListFriends);
        // Header and footer views are both subtracted from the adapter count, leaving exactly the
        // two friend rows.
        Backend.await("profile loaded", () -> friends.getAdapter() != null
                && friends.getAdapter().getCount() - friends.getHeaderViewsCount() - friends.getFooterViewsCount() == 2);
        assertEquals("Ann Skier", ((TextView) tabs.findViewById(R.id.txtName)).getText().toString());
        assertEquals("1 CHECKINS", ((TextView) tabs.findViewById(R.id.txtCheckIns)).getText().toString());

        ViewPager pager = tabs.findViewById(R.id.pagerFragmentsHolder);
        // Page 1 holds the challenges list and page 2 the who's-here list; each is selected before
        // its list is looked up and polled.
        pager.setCurrentItem(1);
        final ExpandableListView challenges = tabs.findViewById(R.id.pullRefreshExpandableListChallenges);
        Backend.await("challenges loaded", () -> challenges.getExpandableListAdapter() != null
                && challenges.getExpandableListAdapter().getGroupCount() > 0);

        pager.setCurrentItem(2);
        final ExpandableListView whosHere = tabs.findViewById(R.id.pullRefreshExpandableListWhosHere);
        // The test waits on group 2 holding both Ann and Bob, the two check-ins made above.
        Backend.await("who's here loaded", () -> whosHere.getExpandableListAdapter().getChildrenCount(2) == 2);
        // Friends, pros, everybody checked in today.
        assertEquals(1, whosHere.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(2, whosHere.getExpandableListAdapter().getChildrenCount(1));
    }
    @Test
    public void aSignedInUserMailsFeedbackAndLogsOutKeepingOrClearingTheirData() throws Exception {
        // The test runs twice: the first pass answers Keep with the negative button, and the
        // second answers Clear with the positive one. Each pass signs in again and builds fresh
        // activities.
        for (boolean clear : new boolean[]{false, true}) {
            signedIn.as(SignedIn.user(1001, "Ann", "Skier"));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.imgProfile).performClick();
            FeedbackTabsActivity tabs = Robolectric.buildActivity(FeedbackTabsActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            // The logout item is used as the sign that the profile has loaded.
            Backend.await("profile loaded", () -> shadowOf(tabs).getOptionsMenu().findItem(R.id.action_logout).isVisible());
            // The powder alert is switched on and saved so that the logout's outcome shows in the
            // stored settings afterwards.
            Powder alert = Model.INSTANCE.getPowderProxy().getSettings();
            alert.setAlertMe(true);
            Model.INSTANCE.getPowderProxy().save(alert);

            shadowOf(tabs).clickMenuItem(R.id.action_feedback);
            // With the negative answer, a mail intent is recorded once the looper has been idled.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The started intent carries the mail as its EXTRA_INTENT, so it is unwrapped before
            // the address is checked.
            Intent mail = shadowOf(tabs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("feedback@localhost", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

            shadowOf(tabs).clickMenuItem(R.id.action_logout);
            ShadowAlertDialog.getLatestAlertDialog().getButton(clear ? DialogInterface.BUTTON_POSITIVE
                    : DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(tabs.isFinishing());
            // Whichever button was chosen, the access token and the stored Facebook user are gone.
            assertNull(AccessToken.getCurrentAccessToken());
            assertTrue(Model.INSTANCE.getFacebookProxy().isUserEmpty());
            // Keep leaves the phone's data for the next sign-in; Clear wipes it.
            assertEquals(!clear, Model.INSTANCE.getPowderProxy().getSettings().isAlertMe());
        }
    }

    @Test
    public void leavingTheAppWhileTheDebugInfoForFeedbackIsGatheredStillHandsOverTheMail() throws Exception {
        signedIn.as(SignedIn.user(1001, "Ann", "Skier"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgProfile).performClick();
        ActivityController<FeedbackTabsActivity> controller = Robolectric.buildActivity(FeedbackTabsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        FeedbackTabsActivity tabs = controller.get();
        Backend.await("profile loaded", () -> shadowOf(tabs).getOptionsMenu().findItem(R.id.action_logout).isVisible());
        List<Runnable> gathering = new ArrayList<>();
        // AsyncTask work is collected in a list instead of run, so the test decides when the debug
        // info finishes gathering.
        ShadowPausedAsyncTask.overrideExecutor(gathering::add);

        shadowOf(tabs).clickMenuItem(R.id.action_feedback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The user leaves the app before the debug information is ready.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // The collected tasks run only after the stop; idling the looper then delivers their
        // results on the main thread.
        for (Runnable task : gathering) {
            task.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(tabs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@localhost", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
