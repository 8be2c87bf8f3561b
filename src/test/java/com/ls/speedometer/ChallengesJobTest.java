package com.ls.speedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.ls.requests.challenge.ChallengeVO;
import com.ls.requests.challenge.ChallengesProxy;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.ui.FeedbackTabsActivity;
import com.ls.skiresort.ui.screens.Backend;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.UserAboutVO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;

/** A challenge of the resort completed while recording, shown on the profile's challenges tab. */
@RunWith(RobolectricTestRunner.class)
public class ChallengesJobTest {

    @Rule
    public final Backend backend = new Backend();

    /** The app keeps the user in static preferences, which later tests in this JVM would read. */
    @After
    public void signOut() throws ReflectiveOperationException {
        AccessToken.setCurrentAccessToken(null);
        userPreferences().edit().remove("USER").commit();
    }

    private static SharedPreferences userPreferences() throws ReflectiveOperationException {
        Field prefs = FacebookProxy.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        return (SharedPreferences) prefs.get(null);
    }

    /** The user signed in with Facebook earlier: the SDK holds a token, the app the user. */
    private static void signIn(long id) throws ReflectiveOperationException {
        UserAboutVO user = new UserAboutVO();
        user.setId(id);
        user.setFirstName("Ann");
        user.setLastName("Skier");
        user.setName("Ann Skier");
        AccessToken.setCurrentAccessToken(new AccessToken("made-up-token", FacebookSdk.getApplicationId(),
                String.valueOf(id), Collections.singletonList("user_friends"), null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null));
        // FacebookProxy keeps the preferences it was first given, which may be an earlier test's.
        userPreferences().edit().putString("USER", user.toJson()).commit();
        Model.INSTANCE.init(App.getContext());
    }

    @Test
    public void aFastRunCompletesTheTopSpeedChallengeAndItsNotificationOpensTheChallengesTab() throws Exception {
        signIn(1001);
        TrackingPhone phone = new TrackingPhone(true);
        TrackActivity track = phone.openTracking();
        // The app's loader fetched the resort's challenges; the first is a top speed of 40.
        Backend.await(() -> ChallengesProxy.getChallenge(1) != null);

        phone.recordARun(track, 20);
        Backend.await(() -> ChallengesProxy.getChallenge(1).isCompleted());

        ChallengeVO challenge = ChallengesProxy.getChallenge(1);
        NotificationManager notifications = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent toProfile = null;
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if (challenge.getName().equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                toProfile = shadowOf(notification.contentIntent).getSavedIntent();
            }
        }
        assertNotNull(toProfile);
        assertEquals(FeedbackTabsActivity.class.getName(), toProfile.getComponent().getClassName());
        FeedbackTabsActivity profile = Robolectric.buildActivity(FeedbackTabsActivity.class, toProfile).setup().get();
        assertEquals(1, ((ViewPager) profile.findViewById(R.id.pagerFragmentsHolder)).getCurrentItem());
    }
}
