/*
 * Signs a user in on an online phone and records one descent, then waits for the backend to mark
 * the resort's first challenge completed. The test then finds the notification titled with that
 * challenge's name and follows its intent, checking that the intent opens the profile screen on
 * the challenges page.
 */
package com.ls.speedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.ls.requests.challenge.ChallengeVO;
import com.ls.requests.challenge.ChallengesProxy;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.social.Backend;
import com.ls.skiresort.social.SignedIn;
import com.ls.skiresort.ui.FeedbackTabsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A challenge of the resort completed while recording, shown on the profile's challenges tab. */
@RunWith(RobolectricTestRunner.class)
public class ChallengesJobTest {

    /**
     * The Backend and SignedIn rules provide the server and the signed-in user that the challenge
     * loading and completion go through.
     */
    @Rule
    public final Backend backend = new Backend();
    @Rule
    public final SignedIn signedIn = new SignedIn();

    @Test
    public void aFastRunCompletesTheTopSpeedChallengeAndItsNotificationOpensTheChallengesTab() throws Exception {
        signedIn.as(SignedIn.user(1001, "Ann", "Skier"));
        // Online, so the phone runs every service the app starts, not only LocationService.
        TrackingPhone phone = new TrackingPhone(true);
        TrackActivity track = phone.openTracking();
        // The app's loader fetched the resort's challenges; the first is a top speed of 40.
        Backend.await("challenges loaded", () -> ChallengesProxy.getChallenge(1) != null);

        // Location speeds are in metres per second, so 20 is 72 km/h throughout the descent and
        // the lift.
        phone.recordARun(track, 20);
        // Backend.await polls until the condition holds; the challenge changes state
        // asynchronously after the fixes arrive.
        Backend.await("challenge completed", () -> ChallengesProxy.getChallenge(1).isCompleted());

        ChallengeVO challenge = ChallengesProxy.getChallenge(1);
        NotificationManager notifications = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent toProfile = null;
        // If several notifications carry the challenge's name as their title, the last one wins.
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if (challenge.getName().equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                // The saved intent is the one the notification's pending intent would launch.
                toProfile = shadowOf(notification.contentIntent).getSavedIntent();
            }
        }
        assertNotNull(toProfile);
        assertEquals(FeedbackTabsActivity.class.getName(), toProfile.getComponent().getClassName());
        FeedbackTabsActivity profile = Robolectric.buildActivity(FeedbackTabsActivity.class, toProfile).setup().get();
        // Page index 1 is the second tab of the profile pager, the challenges tab.
        assertEquals(1, ((ViewPager) profile.findViewById(R.id.pagerFragmentsHolder)).getCurrentItem());
    }
}
