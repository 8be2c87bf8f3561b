/*
 * Home dashboard that wires each tile and button to a destination screen and shows or hides them
 * according to the profile's feature switches. onCreate sets the layout, starts location
 * listening, registers the battery and notification-count receivers, and may prompt for GPS,
 * Bluetooth and an app rating; onDestroy undoes the registrations and stops location work. Tabbed
 * destinations open TabsActivity with a header, an analytics tag and a JSON list of fragment class
 * names, while web destinations open BrowserActivity with a URL and a title. The deals and
 * notifications badges are recomputed from the proxies after view setup, on every resume and on
 * each count broadcast.
 */
package com.ls.skiresort.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ls.skiresort.Extras;
import com.ls.skiresort.Launcher;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.deals.DealsProxy;
import com.ls.skiresort.domain.events.BeaconClass;
import com.ls.skiresort.domain.events.EventsProxy;
import com.ls.skiresort.domain.location.BeaconsMonitoringService;
import com.ls.skiresort.domain.location.BluetoothDialog;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.photo.PhotoboothEntity;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.receiver.BatteryChangeReceiver;
import com.ls.skiresort.ui.dialogs.CheckInDialog;
import com.ls.skiresort.ui.dialogs.EmergencyCallDialog;
import com.ls.social.facebook.FacebookSessionHelper;
import com.ls.speedometer.TrackActivity;
import com.ls.utils.AppRater;
import com.ls.utils.ConvertUtils;
import com.ls.utils.NetworkHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ParentActivity implements View.OnClickListener, CheckInDialog.Interface, EmergencyCallDialog.Interface {

    /**
     * Name of the timed Flurry event that is started in onStart and ended in onStop.
     */
    private static final String FLURRY_TAG = "User is on home screen";

    private TextView versionText;
    /**
     * Registered for ACTION_BATTERY_CHANGED in onCreate and unregistered in onDestroy.
     */
    private BatteryChangeReceiver batteryChangeReceiver = new BatteryChangeReceiver();
    private ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
    /**
     * Set while an emergency-call dialog opened here is showing, and cleared by hideDialog when
     * that dialog reports cancel or dismiss.
     */
    private EmergencyCallDialog mEmergencyCallDialog = null;

    // Refreshes the badges when the notifications count changes
    private BroadcastReceiver updateNotificationsCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNotificationBadge();
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.view_dashboard);
        FacebookSessionHelper.checkToStart();

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state as soon as it is registered.
        registerReceiver(batteryChangeReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Paired with stopListening in onDestroy.
        LocationManager.INSTANCE.startListening();
        versionText = findViewById(R.id.versionText);
        versionText.setVisibility(View.GONE);
        initView();
        checkGps();
        // When the iBeacon feature is off, the Bluetooth prompt and beacon monitoring are skipped
        // entirely.
        if (profileProxy.getFeatures().getIbeacon().isEnabled()) {
            checkBluetooth();
        }
        rateApplication();

        // This is registered after initView, so the badge views exist before any broadcast can
        // update them.
        // Only this app sends the count; Android 14 wants a receiver of an app's own broadcast
        // registered as not exported.
        IntentFilter countFilter = new IntentFilter(Extras.ACTION_UPDATE_NOTIFICATIONS_COUNT.value());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(updateNotificationsCountReceiver, countFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateNotificationsCountReceiver, countFilter);
        }
    }

    private void checkBluetooth() {
        // Below KitKat the method returns without prompting the user or starting monitoring.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        List<BeaconClass> beacons = Model.INSTANCE.getBeaconProxy().getActiveBeacons();
        List<PhotoboothEntity> photobooth = Model.INSTANCE.getPhotoboothProxy().getActivePhotobooth();
        // With no active beacons and no active photobooths there is nothing to monitor, so the
        // user is not asked to turn Bluetooth on.
        if (beacons.isEmpty() && photobooth.isEmpty()) {
            return;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth hardware.
        if (null == bluetoothAdapter) {
            return;
        }

        // When Bluetooth is off, the dialog asks the user to enable it and the monitoring service
        // is not started from here. When Bluetooth is on, BeaconsMonitoringService starts straight
        // away.
        if (!bluetoothAdapter.isEnabled()) {
            BluetoothDialog.newInstance().show(getSupportFragmentManager(), "bluetooth_dialog");
        } else {
            Intent in = new Intent(this, BeaconsMonitoringService.class);
            startService(in);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts can change while another screen is in front, so the badges are recomputed each
        // time the dashboard returns.
        updateNotificationBadge();
    }

    /**
     * The body is empty and super is not called, so nothing is written to outState here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
        super.onStart();

        String androidKey = profileProxy.getFlurry().getAndroidKey();

        // Without an analytics key in the profile no session is started, while onStop still ends
        // the event and the session.
        if (androidKey != null) {
            FlurryAgent.onStartSession(this, androidKey);
            FlurryAgent.logEvent(FLURRY_TAG, true);
        }
    }

    @Override
    public void onStop() {
        FlurryAgent.endTimedEvent(FLURRY_TAG);
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops any running speedometer recording before location listening ends.
        LocationManager.INSTANCE.stopSpeedometerRecord();
        unregisterReceiver(batteryChangeReceiver);
        // Both receivers registered in onCreate are unregistered here. unregisterReceiver throws
        // for a receiver that was never registered, so these calls must stay in step with
        // onCreate.
        unregisterReceiver(updateNotificationsCountReceiver);
        LocationManager.INSTANCE.stopListening();
        FacebookSessionHelper.getInstance().shutdown();

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Each id maps to one destination. The social and directory tiles switch to a web page
        // when the summer-activities or dining feature is on, and the store and big tickets
        // buttons both open the store URL.
        if (id == R.id.imgMap) {
            startMapActivity();
        } else if (id == R.id.imgEvents) {
            startEventsActivity();
        } else if (id == R.id.imgSocial) {
            if (profileProxy.getFeatures().getSummerActivities().isEnabled()) {
                startBrowserSummerActivities();
            } else {
                startSocialActivity();
            }
        } else if (id == R.id.imgDirectory) {
            if (profileProxy.getFeatures().getDining().isEnabled()) {
                startBrowserDine();
            } else {
                startDirectoryActivity();
            }
        } else if (id == R.id.imgReport) {
            startReportActivity();
        } else if (id == R.id.imgCams) {
            startCamerasActivity();
        } else if (id == R.id.imgGoods) {
            startGoodsActivity();
        } else if (id == R.id.imgTrack) {
            startTrackActivity();
        } else if (id == R.id.imgProfile) {
            Launcher.startProfileActivity(this);
        } else if (id == R.id.imgNotifications) {
            startNotificaitonsActivity();
        } else if (id == R.id.btnStore) {
            startBrowserActivity();
        } else if (id == R.id.btnEmergency) {
            showEmergencyCallDialog();
        } else if (id == R.id.btnTutorial) {
            openTutorial();
        } else if (id == R.id.btnTicketsBig) {
            startBrowserActivity();
        } else if (id == R.id.btnHiking) {
            startBrowserHikingActivity();
        }
    }

    /**
     * Both dialog callbacks drop the stored reference, so a later tap can open a new emergency
     * dialog.
     */
    @Override
    public void onHandleDialogCancel() {
        hideDialog();
    }

    @Override
    public void onHandleDialogDismiss() {
        hideDialog();
    }

    /**
     * Every view looked up here must exist in view_dashboard, because the click listeners are set
     * without null checks.
     */
    private void initView() {
        View imgEvents = findViewById(R.id.imgEvents);
        View imgSocial = findViewById(R.id.imgSocial);
        View imgDirectory = findViewById(R.id.imgDirectory);
        View imgMap = findViewById(R.id.imgMap);
        View btnReport = findViewById(R.id.imgReport);
        View imgCams = findViewById(R.id.imgCams);
        View imgGoods = findViewById(R.id.imgGoods);
        View btnTrack = findViewById(R.id.imgTrack);
        View btnProfile = findViewById(R.id.imgProfile);
        View btnPhotoBooth = findViewById(R.id.btnPhotobooth);
        View iv_tickets = findViewById(R.id.btnTicketsBig);
        View btnHiking = findViewById(R.id.btnHiking);
        View btnNotifications = findViewById(R.id.imgNotifications);

        imgEvents.setOnClickListener(this);
        imgSocial.setOnClickListener(this);
        imgDirectory.setOnClickListener(this);
        btnReport.setOnClickListener(this);
        imgMap.setOnClickListener(this);
        imgCams.setOnClickListener(this);
        imgGoods.setOnClickListener(this);
        btnTrack.setOnClickListener(this);
        btnProfile.setOnClickListener(this);
        btnPhotoBooth.setOnClickListener(this);
        iv_tickets.setOnClickListener(this);
        btnHiking.setOnClickListener(this);
        btnNotifications.setOnClickListener(this);

        // Runs after the listeners are set, so the badges show the stored counts before any
        // broadcast arrives.
        updateNotificationBadge();
        View storeButton = findViewById(R.id.btnStore);
        storeButton.setOnClickListener(this);
        Features features = profileProxy.getFeatures();
        boolean showStoreButton = features.getStore().isEnabled();
        // The store button is shown only when the store feature is on. The emergency and tutorial
        // buttons are hidden when their features are off and otherwise keep the layout's
        // visibility.
        storeButton.setVisibility(showStoreButton ? View.VISIBLE : View.GONE);
        View btnEmergency = findViewById(R.id.btnEmergency);
        btnEmergency.setOnClickListener(this);
        if (!features.getEmergencyCall().isEnabled()) {
            btnEmergency.setVisibility(View.GONE);
        }
        View btnTutorial = findViewById(R.id.btnTutorial);
        btnTutorial.setOnClickListener(this);
        if (!features.getTutorial().isEnabled()) {
            btnTutorial.setVisibility(View.GONE);
        }
        // The separate notifications section appears only when both the resource flag and the
        // notifications feature are on.
        boolean isNotificationsEnabled = getResources().getBoolean(R.bool.separate_notifications) &&
                features.getNotifications().isEnabled();
        findViewById(R.id.sectionNotificaitons).setVisibility(isNotificationsEnabled ? View.VISIBLE : View.GONE);


        setHikingVisibility(btnHiking);
    }

    private void setHikingVisibility(View btnHiking) {
        // This method only ever makes the button visible; with hiking off, the button keeps
        // whatever visibility the layout gives it.
        boolean isHikingEnable = profileProxy.getFeatures().getHiking().isEnabled();
        if (isHikingEnable) {
            btnHiking.setVisibility(View.VISIBLE);
        }
    }

    private void rateApplication() {
        // The rating prompt is only considered while the device is online.
        if (NetworkHelper.isOnline(this)) {
            AppRater.app_launched(this);
        }
    }

    private void showEmergencyCallDialog() {
        // A dialog is already showing, so a repeated tap does nothing.
        if (mEmergencyCallDialog != null) {
            return;
        }
        LocationManager locationManager = LocationManager.INSTANCE;
        double latitude = locationManager.getLocation().getLatitude();
        double longitude = locationManager.getLocation().getLongitude();
        // Rounds to four decimal places; for example, a latitude of 46.123456 becomes "46.1235".
        DecimalFormat df = new DecimalFormat("0.0000");
        String latitudeText = df.format(latitude);
        String longitudeText = df.format(longitude);
        // Coordinates are added to the text only when GPS is on; otherwise the dialog receives an
        // empty string.
        String coordinats = locationManager.isGpsOn()
                ? "\n" + getString(R.string.your_coordinates_are) + "\nLat: " + latitudeText + ", Long: " + longitudeText
                : "";

        Features.EmergencyCall emergencyCallFeature = profileProxy.getFeatures().getEmergencyCall();
        mEmergencyCallDialog = EmergencyCallDialog.newInstance(emergencyCallFeature.getMessage(),
                emergencyCallFeature.getPhoneNumber(), coordinats);
        mEmergencyCallDialog.show(getSupportFragmentManager(), "emergency_call_dialog");
    }


    private void openTutorial() {
        Intent tutorialIntent = new Intent(this, PhotoGalleryActivity.class);
        tutorialIntent.putExtra("type", PhotoGalleryActivity.TYPE_TUTORIAL);
        startActivity(tutorialIntent);
    }

    private void updateNotificationBadge() {
        DealsProxy dealsProxy = Model.INSTANCE.getDealsProxy();
        EventsProxy eventsProxy = Model.INSTANCE.getEventsProxy();
        ProfileProxy profile = Model.INSTANCE.getProfileProxy();
        // With deals redirect on, the deals badge stays hidden whatever the count.
        boolean isRedirect = profile.getFeatures().getDealsRedirect().isEnabled();
        boolean isNotifications = profile.getFeatures().getNotifications().isEnabled();

        int newDealsCount = dealsProxy.getNewDealsCount();
        final TextView txtDeals = findViewById(R.id.txtDeals);

        if (txtDeals != null) {
            // For example, 3 new deals with redirect off show "3"; a count of 0, or any count with
            // redirect on, hides a visible badge.
            if (newDealsCount > 0 && !isRedirect) {
                txtDeals.setText(String.valueOf(newDealsCount));
                txtDeals.setVisibility(View.VISIBLE);
            } else {
                // Only a visible badge is changed, so a badge the layout sets INVISIBLE stays that
                // way.
                if (txtDeals.getVisibility() == View.VISIBLE) {
                    txtDeals.setVisibility(View.GONE);
                }
            }
        }

        int alertsCount = eventsProxy.getNewNotificationsCount(this);

        final TextView badgeTextView = findViewById(R.id.txtNotificationsCount);
        // When the notifications feature is off, the notifications badge is left untouched.
        if (badgeTextView != null && isNotifications) {
            if (alertsCount > 0) {
                badgeTextView.setText(String.valueOf(alertsCount));
                badgeTextView.setVisibility(View.VISIBLE);
            } else {
                if (badgeTextView.getVisibility() == View.VISIBLE) {
                    badgeTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void startTrackActivity() {
        Intent intent = new Intent(getApplicationContext(), TrackActivity.class);
        startActivity(intent);
    }

    private void startGoodsActivity() {
        // Opens a single tab, the deals fragment chosen by getDealsTag. Its header is the
        // resources string for both Mammoth resort types and the Deals string for every other
        // type.
        Intent intent = new Intent(getApplicationContext(), TabsActivity.class);

        List<String> items = new ArrayList<>();
        items.add(getDealsTag());

        intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(), getString(R.string.User_is_on_deals_screen));

        String resourseType;
        if (LocalConfig.getResortType().equals(LocalConfig.ResortType.MAMMOTH_SUMMER) || LocalConfig.getResortType().equals(LocalConfig.ResortType.MAMMOTH)) {
            resourseType = getString(R.string.resources);
        } else {
            resourseType = getString(R.string.Deals);
        }
        intent.putExtra(Extras.TABS_SCREEN_HEADER.value(), resourseType);

        // The tab list travels as a JSON string of fragment class names, so each name must match
        // an existing fragment class.
        intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson(items));

        startActivity(intent);
    }

    private String getDealsTag() {
        boolean isWebDeals = profileProxy.getFeatures().getDealsRedirect().isEnabled();
        if (!isWebDeals) {
            // These are fully qualified class names, so renaming or moving these fragments breaks
            // the tab screen.
            return "com.ls.skiresort.ui.fragments.DealsFragment";
        }
        return "com.ls.skiresort.ui.fragments.DealsWebFragment";
    }

    private void startBrowserActivity() {
        Features.Store store = profileProxy.getFeatures().getStore();
        Intent i = new Intent(this, BrowserActivity.class);
        // "extra.url" and "extra.title" are the keys used by every BrowserActivity launch in this
        // class.
        i.putExtra("extra.url", store.getUrl());
        i.putExtra("extra.title", getString(R.string.bike_park_tickets));
        startActivity(i);
    }

    private void startBrowserHikingActivity() {
        Features.Hiking hiking = profileProxy.getFeatures().getHiking();
        Intent i = new Intent(this, BrowserActivity.class);
        i.putExtra("extra.url", hiking.getUrl());
        // Summer Mammoth gets the scenic gondola title; every other resort type gets the explore
        // title.
        int title = LocalConfig.getResortType().equals(LocalConfig.ResortType.MAMMOTH_SUMMER) ?
                R.string.scenic_gondola_rides : R.string.explore_mammoth;
        i.putExtra("extra.title", getString(title));
        startActivity(i);
    }

    private void startBrowserSummerActivities() {
        Features.SummerActivities summerActivities = profileProxy.getFeatures().getSummerActivities();
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("extra.url", summerActivities.getUrl());
        intent.putExtra("extra.title", getString(R.string.play));
        startActivity(intent);
    }

    private void startBrowserDine() {
        Features.Dining dining = profileProxy.getFeatures().getDining();
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("extra.url", dining.getUrl());
        intent.putExtra("extra.title", getString(R.string.dine));
        startActivity(intent);
    }


    private void startMapActivity() {
        Intent intent = new Intent(getApplicationContext(), MapActivity.class);
        startActivity(intent);
    }

    private void startReportActivity() {
        Intent intent = new Intent(getApplicationContext(), ReportActivity.class);
        startActivity(intent);
    }

    private void startCamerasActivity() {
        Intent intent = new Intent(getApplicationContext(), TabsActivity.class);
        List<String> items = new ArrayList<>();
        items.add("com.ls.skiresort.ui.fragments.CamerasFragment");
        items.add("com.ls.skiresort.ui.fragments.PhotosFragment");

        intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(), getString(R.string.User_is_on_cams_screen));
        intent.putExtra(Extras.TABS_SCREEN_HEADER.value(), getString(R.string.Cams));
        intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson(items));
        startActivity(intent);
    }

    private void startEventsActivity() {
        // The third argument is true only when notifications have no section of their own, whereas
        // the notifications tile always passes false and true.
        startActivity(Launcher.getEventsDirectIntent(this, true, !getResources().getBoolean(R.bool.separate_notifications)));
    }

    private void startNotificaitonsActivity() {
        startActivity(Launcher.getEventsDirectIntent(this, false, true));
    }

    private void startSocialActivity() {
        Intent intent = new Intent(getApplicationContext(), TabsActivity.class);
        List<String> items = new ArrayList<>();
        // The tabs run in this order: Instagram when enabled, then videos, then the wall. For
        // example, with Instagram and the YouTube channel both off, the tabs are VideoFragment and
        // WallFragment.
        if (profileProxy.getFeatures().getInstagram().isEnabled()) {
            items.add("com.ls.skiresort.ui.fragments.InstagramFragment");
        }
        items.add(getVideosTag());
        items.add("com.ls.skiresort.ui.fragments.WallFragment");

        intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(), getString(R.string.User_is_on_social_screen));
        intent.putExtra(Extras.TABS_SCREEN_HEADER.value(), getString(R.string.Social));
        intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson(items));
        startActivity(intent);
    }

    private void startDirectoryActivity() {
        Intent intent = new Intent(getApplicationContext(), TabsActivity.class);
        List<String> items = new ArrayList<>();
        items.add("com.ls.skiresort.ui.fragments.DirectoryFragment");

        intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(), getString(R.string.User_is_on_directory_screen));
        intent.putExtra(Extras.TABS_SCREEN_HEADER.value(), getString(R.string.Directory));
        intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson(items));
        startActivity(intent);
    }

    private String getVideosTag() {
        // When the YouTube channel feature is on, the YouTube fragment replaces the video
        // fragment.
        if (Model.INSTANCE.getProfileProxy().getFeatures().getYoutubeChanel().isEnabled()) {
            return "com.ls.skiresort.ui.fragments.YoutubeFragment";
        }

        return "com.ls.skiresort.ui.fragments.VideoFragment";
    }

    private void checkGps() {
        LocationManager locationManager = LocationManager.INSTANCE;

        // This only shows a warning; the dashboard carries on without GPS.
        if (!locationManager.isGpsOn()) {
            locationManager.showGpsUnavailableDialog(this, R.string.trail_tap_uses_geofencing);
        }
    }

    private void hideDialog() {
        // Returns at once when no dialog is stored, so a second callback after cancel or dismiss
        // does nothing.
        if (mEmergencyCallDialog == null) return;

        mEmergencyCallDialog.dismiss();
        mEmergencyCallDialog = null;
    }

}
