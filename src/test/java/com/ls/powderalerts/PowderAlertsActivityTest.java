/*
 * Drives the powder alert setting through the real screens under Robolectric, with the Backend and
 * SignedIn rules wrapped around each test and a user signed in first. The first test goes from the
 * main screen's profile image to the profile screen's menu item to the alerts screen, ticks the
 * box and checks the stored setting. It then drops the phone's copy and reloads from the server
 * until the flag returns, and checks that a fresh alerts screen shows it again. The second test
 * runs the alerts screen under a Korean default locale and checks the stored time text.
 */
package com.ls.powderalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.ls.checkin.AppPref;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.social.Backend;
import com.ls.skiresort.social.SignedIn;
import com.ls.skiresort.ui.FeedbackTabsActivity;
import com.ls.skiresort.ui.MainActivity;

import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Powder alerts, from the signed-in user's profile screen, stored on the phone and the server. */
@RunWith(RobolectricTestRunner.class)
public class PowderAlertsActivityTest {

    @Rule
    public final Backend backend = new Backend();
    @Rule
    public final SignedIn signedIn = new SignedIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anAlertSetOnTheProfileScreenIsStoredAndSentToTheServer() throws Exception {
        signedIn.as(SignedIn.user(1001, "Ann", "Skier"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric only records the intent a click starts and never launches it, so each next
        // screen is built by hand from the intent taken off the shadow.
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
        // The stored setting is read only after finish, so the test expects the tick to be saved
        // by the time the screen closes.
        alerts.finish();
        assertTrue(Model.INSTANCE.getPowderProxy().getSettings().isAlertMe());

        // What the server holds comes back to a phone that lost it.
        Model.INSTANCE.getPowderProxy().clearPowder();
        // The block reloads from the server and reports whether the flag is back, so it can only
        // succeed once the server's value has reached the phone again.
        Backend.await("alert loaded back", () -> {
            TTApi.loadAndSavePowder();
            return Model.INSTANCE.getPowderProxy().getSettings().isAlertMe();
        });
        assertFalse(AppPref.getPendingPowder(app));
        // The same intent that opened the first alerts screen builds a new one, which must show
        // the reloaded setting ticked.
        alerts = Robolectric.buildActivity(PowderAlertsActivity.class, toAlerts).setup().get();
        assertTrue(((CheckBox) alerts.findViewById(R.id.chb_alert_me)).isChecked());
    }

    @Test
    public void theAlertTimeIsStoredOnAPhoneWhoseLanguageNamesAmAndPmOtherwise() throws Exception {
        signedIn.as(SignedIn.user(1001, "Ann", "Skier"));
        // The default locale is saved here and restored in finally, so later tests in the same JVM
        // do not run in Korean.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.KOREA);
        try {
            PowderAlertsActivity alerts = Robolectric.buildActivity(PowderAlertsActivity.class).setup().get();
            alerts.finish();
            // No time is picked on the screen, so this is the text it stores by itself on closing,
            // and it must be this exact form under the Korean locale.
            assertEquals("07:00", Model.INSTANCE.getPowderProxy().getSettings().getTime());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
