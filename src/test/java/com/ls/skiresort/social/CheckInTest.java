/*
 * Drives check-in through the real activities on a signed-in phone at the resort. Before each
 * test, location is allowed and switched on and the device id is fixed. The map's transform table
 * is loaded and Ann (Facebook id 1001) is signed in. Tests take LocationService out of the
 * services MainActivity started and create it themselves, then feed GPS fixes through the shadowed
 * LocationManager. Each run turns the main looper until the check-in dialog shows up, found by its
 * fragment tag. Check-ins are then read back from the server with TTApi. CentralTimer is moved a
 * day back to act as yesterday, and both it and LocationService.currentLocation are static, so the
 * @After method resets them.
 */
package com.ls.skiresort.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.DialogFragment;

import com.ls.checkin.AppPref;
import com.ls.checkin.CheckInFacade;
import com.ls.requests.locations.LocationVO;
import com.ls.requests.vo.PeopleVO;
import com.ls.skiresort.R;
import com.ls.skiresort.database.MapDataLoader;
import com.ls.skiresort.domain.location.LocationService;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.ui.FeedbackTabsActivity;
import com.ls.skiresort.ui.MainActivity;
import com.ls.skiresort.ui.MapActivity;
import com.ls.skiresort.ui.MapActivityTest;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.social.facebook.UserAboutVO;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Check-in: a fix at the resort offers the check-in dialog once a day; its button leads to the
 * profile, which checks the signed-in user in with the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    /**
     * The social servers run alongside the backend, for the Facebook side of the signed-in users.
     */
    @Rule
    public Backend backend = new Backend().withSocial();
    @Rule
    public SignedIn signedIn = new SignedIn();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Android's LocationManager, not the app's class of the same name that Backend resets.
     */
    private LocationManager locationManager;

    @Before
    public void phoneAtTheResort() throws Exception {
        // Both location permissions are granted on the shadowed app, so permission checks in the
        // app pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        // Location and the GPS provider are both switched on, so the simulated GPS fixes are
        // delivered.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A fixed device id, so reads of ANDROID_ID return the same non-null value on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The map's transform table, which the splash screen loads on the first start.
        new MapDataLoader().doInBackground();
        // Id 1001 is the Facebook id the first test expects on the posted check-in.
        signedIn.as(SignedIn.user(1001, "Ann", "Skier"));
    }

    /** A GPS fix in the middle of the bundled resort map. */
    private static Location atTheResort() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(34.235);
        location.setLongitude(-116.89);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        // Both the wall-clock time and the elapsed-realtime time are taken at the call, so each
        // fix is current rather than old.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private ServiceController<LocationService> locationService(MainActivity main) {
        Intent intent;
        while ((intent = shadowOf(main).getNextStartedService()) != null) {
            if (intent.getComponent() != null && LocationService.class.getName().equals(intent.getComponent().getClassName())) {
                // Robolectric only records the start; creating and starting the service with the
                // recorded intent lets its code run against the simulated fixes.
                return Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
            }
        }
        throw new AssertionError("no location service started");
    }

    private static DialogFragment checkInDialog(MainActivity main) {
        // DialogFragment.show commits its transaction later, so without this the lookup could
        // return null for a dialog that was already shown.
        main.getSupportFragmentManager().executePendingTransactions();
        // Returns null while no check-in has been offered, or after the dialog was dismissed.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("checkin_dialog");
    }

    @Test
    public void atTheResortTheCheckInDialogLeadsToACheckInOnTheProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The service is started before the first fix, so it is there to receive it.
        locationService(main);
        shadowOf(locationManager).simulateLocation(atTheResort());
        Backend.await("check-in offered", () -> checkInDialog(main) != null);

        AlertDialog dialog = (AlertDialog) checkInDialog(main).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's posted work runs here before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackTabsActivity.class.getName(), profile.getComponent().getClassName());
        // Only setup() of the profile triggers the check-in; the test keeps no reference to the
        // activity.
        Robolectric.buildActivity(FeedbackTabsActivity.class, profile).setup();

        Backend.await("checked in", () -> AppPref.isCheckedInToday(app));
        // The flag is set as the request goes out.
        Backend.await("check-in posted", () -> !TTApi.loadAllCheckInsAtResortToday().getSuccessResult().isEmpty());
        // Read again after the wait, because a single call is what the assertions below check.
        ServerResponse<List<PeopleVO>> today = TTApi.loadAllCheckInsAtResortToday();
        assertEquals(1, today.getSuccessResult().size());
        // The id of the signed-in user from phoneAtTheResort.
        assertEquals(1001, today.getSuccessResult().get(0).getFacebookId());
    }

    @Test
    public void theCheckInIsOfferedOnceADayAndNotAfterACheckIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        locationService(main);
        // Yesterday: checked in from the profile before reaching the resort area.
        CentralTimer.setupCurrentTimeMillis(System.currentTimeMillis() - 24 * 3600 * 1000L);
        // With the timer shifted back, this check-in counts for the day before.
        CheckInFacade.INSTANCE.checkIn(main);
        nextFix();
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog is offered on the day of a check-in.
        assertNull(checkInDialog(main));

        // Today: offered at the first fix, and only then.
        CentralTimer.setDefaultTimer();
        nextFix();
        Backend.await("check-in offered", () -> checkInDialog(main) != null);
        checkInDialog(main).dismiss();
        // After the dismissal, a further fix on the same day must not offer the dialog again.
        nextFix();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(checkInDialog(main));
    }

    @Test
    public void signedInAtTheResortAnnIsCheckedInHiddenThenVisiblyAndSeesWhosHere() throws Exception {
        UserAboutVO bob = SignedIn.user(2002, "Bob", "Rider");
        // Bob, one of Ann's Facebook friends, checked in on his phone today.
        TTApi.createCheckIn(false, "push-2002", "device-2002", bob, response -> { });
        Backend.await("Bob checked in", () -> !TTApi.loadAllCheckInsAtResortToday().getSuccessResult().isEmpty());
        // The secure setting lists gps as allowed, and the fix is set directly instead of through
        // LocationService.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
        LocationService.currentLocation = atTheResort();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the profile icon records the start of the profile activity, which the next line
        // builds.
        main.findViewById(R.id.imgProfile).performClick();
        FeedbackTabsActivity tabs = Robolectric.buildActivity(FeedbackTabsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // At the resort the profile's first load checks Ann in without showing her.
        Backend.await("hidden check-in", () -> AppPref.isFakeCheckedInToday(app));
        // Still one: after the hidden check-in, today's list holds Bob alone.
        assertEquals(1, TTApi.loadAllCheckInsAtResortToday().getSuccessResult().size());

        View checkIn = tabs.findViewById(R.id.btnCheckIn);
        // The button becomes clickable only once it is ready, so clicking earlier could do
        // nothing.
        Backend.await("check-in button ready", checkIn::isClickable);
        checkIn.performClick();
        Backend.await("checked in", () -> checkIn.getVisibility() == View.GONE);
        // Ann's visible check-in brings today's list to two.
        assertEquals(2, TTApi.loadAllCheckInsAtResortToday().getSuccessResult().size());

        ((ViewPager) tabs.findViewById(R.id.pagerFragmentsHolder)).setCurrentItem(2);
        ExpandableListView whosHere = tabs.findViewById(R.id.pullRefreshExpandableListWhosHere);
        // Group 2 (everybody checked in today) reaches two with Bob and Ann, which is the sign the
        // list has loaded.
        Backend.await("who's here loaded", () -> whosHere.getExpandableListAdapter().getChildrenCount(2) == 2);
        // Friends (from Facebook, checked in today), pros, everybody checked in today.
        assertEquals(1, whosHere.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("Bob Rider", ((PeopleVO) whosHere.getExpandableListAdapter().getChild(0, 0)).getFullUserName());
        // Two pros, as the served data provides them.
        assertEquals(2, whosHere.getExpandableListAdapter().getChildrenCount(1));

        // Bob's phone reports where he is; Ann's map shows her friends.
        LocationVO bobsPhone = new LocationVO();
        bobsPhone.setFacebookId(2002);
        // The same Facebook id and device id as Bob's check-in, so the location is tied to him.
        bobsPhone.setUserId("device-2002");
        bobsPhone.setLat(34.236);
        bobsPhone.setLongt(-116.891);
        TTApi.createNewLocation(bobsPhone);
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        map.findViewById(R.id.tbtn_see_friends).performClick();
        // The see-friends button opens a popup, and the toggle inside it switches the friends
        // layer on.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tbtn_friends_on_off).performClick();
        // The layer is found by the id for the FIND_FRIEND layer type, and its objects are keyed
        // by Facebook id, hence 2002L.
        Layer friends = MapActivityTest.widget(map).getLayer(MapPagerAdapter.getIdForLayerType(MapPagerAdapter.LAYERS.FIND_FRIEND));
        Backend.await("Bob on the map", () -> friends.getMapObject(2002L) != null);
    }

    /** The GPS delivers a fix at the resort, at most every 15 s while nothing is recorded. */
    private void nextFix() {
        // Moving the clock 16 s, past the 15 s interval, keeps the next fix from being dropped as
        // too soon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        shadowOf(locationManager).simulateLocation(atTheResort());
    }

    @After
    public void realClockAndNoFix() {
        // Both values are static and outlive the test; the timer is reset so that a shifted clock
        // does not carry into the next test.
        CentralTimer.setDefaultTimer();
        LocationService.currentLocation = new Location("");
    }
}
