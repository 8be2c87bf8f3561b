package com.ls.powderalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.ls.checkin.AppPref;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.ui.FeedbackTabsActivity;
import com.ls.skiresort.ui.MainActivity;
import com.ls.skiresort.ui.screens.Backend;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.UserAboutVO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

/** Powder alerts, from the signed-in user's profile screen, stored on the phone and the server. */
@RunWith(RobolectricTestRunner.class)
public class PowderAlertsActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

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
    public void anAlertSetOnTheProfileScreenIsStoredAndSentToTheServer() throws Exception {
        signIn(1001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgProfile).performClick();
        FeedbackTabsActivity profile = Robolectric.buildActivity(FeedbackTabsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(profile).clickMenuItem(R.id.action_powder_alerts);
        Intent toAlerts = shadowOf(profile).getNextStartedActivity();
        assertEquals(PowderAlertsActivity.class.getName(), toAlerts.getComponent().getClassName());

        PowderAlertsActivity alerts = Robolectric.buildActivity(PowderAlertsActivity.class, toAlerts).setup().get();
        CheckBox alertMe = alerts.findViewById(R.id.chb_alert_me);
        assertFalse(alertMe.isChecked());
        alertMe.performClick();
        alerts.finish();
        assertTrue(Model.INSTANCE.getPowderProxy().getSettings().isAlertMe());

        // What the server holds comes back to a phone that lost it.
        Model.INSTANCE.getPowderProxy().clearPowder();
        Backend.await(() -> {
            TTApi.loadAndSavePowder();
            return Model.INSTANCE.getPowderProxy().getSettings().isAlertMe();
        });
        assertFalse(AppPref.getPendingPowder(app));
        alerts = Robolectric.buildActivity(PowderAlertsActivity.class, toAlerts).setup().get();
        assertTrue(((CheckBox) alerts.findViewById(R.id.chb_alert_me)).isChecked());
    }
}
