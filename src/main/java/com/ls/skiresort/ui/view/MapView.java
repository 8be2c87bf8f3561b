/*
 * Runs the resort map screen. The constructor sets the activity's layout, builds a paged map
 * gallery and three popups (media, trails, friends) opened by bottom toggles, then loads each
 * layer's visibility from the per-map filter store and reapplies the saved location and friends
 * toggles. Toggle changes go through onCheckedChanged to onToggleLayerItemClicked or
 * onGroomedItemClicked, which write the filter store and show or hide map layers. A map touch
 * opens a point object, a pick list or a trail popup. The location toggle binds a location service
 * and observes it, and the friends toggle starts a self-rescheduling poll on one background thread
 * that posts its results to the UI thread; the host activity must call the public register, save,
 * restore and release methods and route onCreateDialog here.
 */
package com.ls.skiresort.ui.view;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.ls.checkin.AppPref;
import com.ls.checkin.CheckInFacade;
import com.ls.logger.L;
import com.ls.requests.locations.LocationVO;
import com.ls.skiresort.App;
import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.LocationBinder;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.location.LocationObserver;
import com.ls.skiresort.domain.map.Lift;
import com.ls.skiresort.domain.map.Trail;
import com.ls.skiresort.domain.mapfilter.MapFilterProxy;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.video.Video;
import com.ls.skiresort.model.helper.MapHelper;
import com.ls.skiresort.ui.PhotoGalleryActivity;
import com.ls.skiresort.ui.TabsActivity;
import com.ls.skiresort.ui.VideoPlayerActivity;
import com.ls.skiresort.ui.dialogs.FriendPopup;
import com.ls.skiresort.ui.dialogs.TrailPopup;
import com.ls.skiresort.ui.drawables.TrailDrawable;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter.LAYERS;
import com.ls.skiresort.ui.multimaps.MapsGallery;
import com.ls.skiresort.ui.utils.LifecycleManager;
import com.ls.skiresort.ui.view.colored.ColorStateListDrawable;
import com.ls.skiresort.ui.view.colored.DrawableUtil;
import com.ls.social.facebook.UserAboutVO;
import com.ls.speedometer.SpeedometerInfo;
import com.ls.utils.ConvertUtils;
import com.ls.utils.DialogHelper;
import com.ls.utils.IntentHelper;
import com.ls.utils.MapResourceHelper;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;
import com.ls.utils.YoutubeErrorDialog;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapScrolledEvent;
import com.ls.widgets.map.events.MapTouchedEvent;
import com.ls.widgets.map.events.ObjectTouchEvent;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnMapScrollListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * One object serves as listener for the map widget, the toggle buttons, the pager, the location
 * service connection and the location observer, so every callback lands here and shares the fields
 * below.
 */
public class MapView implements OnMapScrollListener, OnMapTouchListener,
    OnCheckedChangeListener,
    OnClickListener,
    MapEventsListener, ServiceConnection,
    LocationObserver,
    OnPageChangeListener {

    /**
     * Key this object is registered under on the location binder; removeLocationObserver removes
     * by the same key, so both sides must keep using this constant.
     */
    public static final String LOCATION_OBSERVER_KEY = "MapView.LOCATION_OBSERVER_KEY";

    /**
     * Request code passed to the YouTube error dialog when the player service reports anything
     * other than SUCCESS.
     */
    public static final int YOUTUBE_REQUEST_CODE = 1010;

    // size of the show/hide arrow icons
    private static final int ARROW_SIZE = (int) (8 * Resources.getSystem().getDisplayMetrics().density);
    /**
     * Opaque white in ARGB, used for both the text and the arrow icon of the show-menu button.
     */
    private static final int SHOW_MENU_BUTTON_COLOR = 0xFFFFFFFF;

    /**
     * The only id onCreateDialog answers; handleOnMapTouch removes and re-shows this id so the
     * list is rebuilt for each multi-object touch.
     */
    private static final int SELECT_OBJECT_POPUP_DIALOG = 0;

    /**
     * Started when the network connection is lost; clears the friends layer
     * after {@link #FRIENDS_HIDE_TIMEOUT} milliseconds.
     */
    private Timer timer;

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, counted from the latest offline broadcast because startTimer
     * cancels any running timer before scheduling a new one.
     */
    private static final long FRIENDS_HIDE_TIMEOUT = 60 * 60 * 1000; // one hour

    /**
     * Host activity; every view lookup in this class goes through it, so its content view must
     * already be set, which the constructor does first.
     */
    private final FragmentActivity activity;

    /**
     * Expanded and collapsed menu bars; the animations swap them so that one is visible and the
     * other GONE, and saveLayerInfo stores both visibilities.
     */
    private LinearLayout menuClosed, menuOpened;
    /**
     * Top bar that slides up out of view when the menu collapses; its visibility and translationY
     * are saved and restored.
     */
    private RelativeLayout topBar;
    /**
     * Trail popup, created on the first trail tap and reused afterwards; scroll moves it and zoom
     * or a new touch hides it.
     */
    private TrailPopup trailInfoPopup;
    /**
     * Friend popup, created lazily like the trail popup and moved or hidden by the same events.
     */
    private FriendPopup friendInfoPopup;
    /**
     * Pager of maps for mMapIds; layer visibility calls act on the map the gallery treats as
     * active.
     */
    private MapsGallery map;


    /**
     * Trail drawn highlighted after a tap; hideTrailDetails clears its highlight but keeps the
     * reference.
     */
    private TrailDrawable lastSelectedDrawable;
    /**
     * Supplies the difficulty icon shown in the trail popup.
     */
    private MapResourceHelper mapResourceHelper;

    // this list needed for saving touch objects at tap screen
    private ArrayList<ObjectTouchEvent> touchedObjects;
    /**
     * Screen position of the last touch on point objects, kept so that a pick made later in the
     * selection dialog still opens the friend popup where the touch happened.
     */
    private int touchedScreenX, touchedScreenY;
    /**
     * Cached on the first service connection and reused on reconnects; stays null until then,
     * which removeLocationObserver tolerates.
     */
    private LocationBinder mLocationBinder;

    /**
     * Limits the "no friends" toast and the clearing of friends to once per run of polling;
     * onCheckedChanged resets it whenever the friends toggle changes.
     */
    private boolean mWasNoFriendsShown;
    /**
     * True while friend polling runs; the poll task reads it under the MapView monitor to decide
     * whether to schedule its next run.
     */
    private boolean isScheduleStarted = false;

    /**
     * Handle of the next scheduled poll, so stopGetFriendLocation can cancel it; null when none is
     * pending.
     */
    private ScheduledFuture<?> mFriendLocationSchedule;
    /**
     * Trail popup; its view is also held in trailPopUpView for lookups of the difficulty and
     * groomed toggles.
     */
    private CustomPopUp trailPopUp = null;
    /**
     * Media popup with the photo, video, camera and panorama toggles.
     */
    private CustomPopUp mediaPopUp = null;
    /**
     * Friends popup holding the toggle that turns friend locations on and off.
     */
    private CustomPopUp friendsPopUp = null;
    /**
     * Inflated trail popup layout, read directly by the grooming logic and by the save and restore
     * of state.
     */
    private View trailPopUpView = null;
    /**
     * A single thread, so polls never overlap; each run schedules the next on this same executor.
     */
    private final ScheduledExecutorService mFriendLocationExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Set while onToggleLayerItemClicked unchecks the groomed toggle, so the resulting
     * onGroomedItemClicked call only records the filter and does not re-check the difficulty
     * toggles.
     */
    private boolean skipGrooming = false;
    /**
     * Set while onGroomedItemClicked flips the six difficulty toggles, so their listener calls
     * skip the logic that would uncheck groomed again.
     */
    private boolean grooming = false;
    /**
     * Map id under which filter states are read and written; reloaded from the selected map by
     * initPopUpsFilters whenever the pager's scroll state changes.
     */
    private String currentMapId;
    /**
     * Per-map store of filter states; cleared in release.
     */
    private final MapFilterProxy mapFilterProxy = Model.INSTANCE.getMapFilterProxy();
    /**
     * Last trail or lift touch; when its layer is switched off, the trail popup is hidden.
     */
    private ObjectTouchEvent trailObject = null;
    /**
     * Each run copies the friends list before passing it to the UI thread, so the UI code works on
     * a fixed snapshot. It then reschedules itself after getReturnFriendsLocationsTime() ms,
     * whatever the outcome, while polling is marked as started. One execute therefore starts a
     * repeating chain that runs until stopGetFriendLocation ends it.
     */
    private final Runnable friendLocationRunnable = new Runnable() {
        @Override
        public void run() {
            // Copies the list on the worker thread so the UI runnable sees a fixed list even if
            // the facade's list changes in the meantime.
            final List<LocationVO> userFriendsLocationList = new ArrayList<LocationVO>();
            userFriendsLocationList.addAll(CheckInFacade.INSTANCE.getUserFriendsLocationList());
            L.d("Getting new Location for friend.");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With friends present, the map draws them and the friend popup is hidden if
                    // it shows one of them.
                    if (userFriendsLocationList.size() > 0) {// check on empty friend's list
                        map.showFriendsLocation(userFriendsLocationList);
                        updateUserPopupVisibility(userFriendsLocationList);
                    } else {
                        // While offline, the toast repeats on every poll; the once-only flag
                        // applies only to the online case.
                        if (!NetworkHelper.isOnline(activity)) {
                            PopUpHelper.showToast(activity.getBaseContext(), activity.getString(R.string.internet_not_found));
                        } else if (!activity.isFinishing()) {
                            // Online with no friends: clears friend markers and shows the toast
                            // only on the first empty result after the toggle last changed.
                            if (!mWasNoFriendsShown) {
                                map.clearFriendsOnMap();
                                mWasNoFriendsShown = true;
                                PopUpHelper.showToast(activity.getBaseContext(), activity.getString(R.string.it_doesn_t_look_like));
                            }
                        }
                    }
                }
            });
            // Holds the same monitor as stopGetFriendLocation, so a stop cannot slip between the
            // flag check and the scheduling.
            synchronized (MapView.this) {
                if (isScheduleStarted) {
                    mFriendLocationSchedule = mFriendLocationExecutor.schedule(friendLocationRunnable, Model.INSTANCE.getProfileProxy().getReturnFriendsLocationsTime(), TimeUnit.MILLISECONDS);
                }
            }

        }
    };
    /**
     * Map ids handed to the gallery; the caller's list is kept as given.
     */
    private final List<String> mMapIds;
    /**
     * On ACTION_UPDATE_MAP, turns "my position" off: the layer is hidden, the stored flag cleared
     * and the toggle unchecked.
     */
    private BroadcastReceiver mGpsStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // tbtn_loc uses a click listener, so unchecking it from code below does not call
            // onMyLocationClick; the observer and service are released here instead.
            ToggleButton tbtn_loc = (ToggleButton) activity.findViewById(R.id.tbtn_loc);
            // The observer and the connection are released only when the toggle was on and the app
            // is in the foreground; the hiding steps below run in every case.
            if (tbtn_loc.isChecked() && LifecycleManager.isAppInForeground()) {
                removeLocationObserver();
                LocationManager.INSTANCE.closeServiceConnection(MapView.this);
            }
            map.setVisibilityForLayer(LAYERS.MY_POSITION, false);
            map.invalidate();
            AppPref.setWasLocationClicked(false);
            tbtn_loc.setChecked(false);
        }
    };
    /**
     * On each connectivity broadcast, going offline starts (or restarts) the one-hour timer that
     * turns friends off, and coming back online cancels it.
     */
    private BroadcastReceiver connectStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!NetworkHelper.isOnline(context)) {
                startTimer();
            } else {
                stopTimer();
            }
        }
    };

    /**
     * The call order matters: the layout must be set before any findViewById, the popups must
     * exist before initPopUpsFilters reads their toggles, and listeners are attached before
     * restoreToggleStates so its setChecked calls reach them.
     */
    public MapView(List<String> mapIds, FragmentActivity activity) {
        mMapIds = mapIds;
        this.activity = activity;
        this.activity.setContentView(R.layout.view_map);
        initMap();
        initMenu();
        initToolbar();
        initTrailsPopUp();
        initMediaPopUp();
        initFriendsPopUp();
        initPopupListeners();
        initLayersVisibility();
        restoreToggleStates();
    }

    /**
     * Reapplies the two toggles stored in AppPref. The location toggle is only checked visually by
     * setChecked, so onMyLocationClick is called by hand; the friends toggle has a checked
     * listener, so setChecked alone runs the friends path in onToggleLayerItemClicked.
     */
    private void restoreToggleStates(){
        if (AppPref.wasLocationClicked()) {
            final ToggleButton tbtn_loc = (ToggleButton) activity.findViewById(R.id.tbtn_loc);
            tbtn_loc.setChecked(true);
            onMyLocationClick(tbtn_loc);
        }
        ToggleButton view = (ToggleButton) friendsPopUp.getPopUpView().findViewById(R.id.tbtn_friends_on_off);
        if (AppPref.getFriendsLocationClicked(activity)) {
            view.setChecked(true);
        }
    }

    /**
     * Starts polling only when it is not running, so calling it repeatedly does not start a second
     * chain of polls.
     */
    public void restoreGetFriends(){
        if (!isScheduleStarted){
            getFriendLocation();
            isScheduleStarted = true;
        }
    }

    @Override
    public void onScrolledEvent(MapWidget aMap, MapScrolledEvent event) {
        handleOnMapScroll(aMap, event);
    }

    @Override
    public void onTouch(MapWidget aMap, MapTouchedEvent event) {
        handleOnMapTouch(aMap, event);
    }

    /**
     * Popups sit at screen coordinates and are moved only by scroll deltas, so they are hidden
     * before zooming in and zooming out.
     */
    @Override
    public void onPreZoomIn() {
        hideTrailDetails();
    }

    @Override
    public void onPreZoomOut() {
        hideTrailDetails();
    }

    @Override
    public void onPostZoomIn() {
        // do nothing
    }

    @Override
    public void onPostZoomOut() {
        // do nothing
    }

    /**
     * The binder is cast to LocationBinder; the observer is added again on every connection, keyed
     * by LOCATION_OBSERVER_KEY.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        L.e("Map View : onServiceConnected");
        // The first binder is kept; a later connection reuses it rather than the new IBinder.
        if (mLocationBinder == null) {
            mLocationBinder = (LocationBinder) service;
        }
        mLocationBinder.addLocationObserver(LOCATION_OBSERVER_KEY, this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // do nothing
    }


    /**
     * Each fix only redraws the user's position; if the map cannot show it, showUserLocation turns
     * the toggle off.
     */
    @Override
    public void onLocationChanged(Location location, SpeedometerInfo speedometerInfo) {
        L.e("Map View : onLocationChanged");
        showUserLocation();
    }

    /**
     * Only tbtn_loc is registered for clicks in this class, and it reads the state the click
     * already set.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tbtn_loc) {
            onMyLocationClick((CompoundButton) v);
        }

    }

    /**
     * Routes every toggle change. Turning a toggle off from code here calls this method again with
     * false before the outer call finishes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        int id = buttonView.getId();
        if (id == R.id.tbtn_camera) {
            // A checked camera toggle with no media layer to show is unchecked at once; that
            // nested call closes the popup, and the call below sees the unchecked state.
            if (!validateMediaPopupButtonsVisibility() && isChecked) {
                buttonView.setChecked(false);
                Toast.makeText(activity, "No media is available at the moment.", Toast.LENGTH_LONG).show();
            }
            changePopUpVisibility(buttonView);
        } else if (id == R.id.tbtn_skier) {
            if (!validateTrailPopupButtonsVisibility() && isChecked) {
                buttonView.setChecked(false);
                Toast.makeText(activity, "No trails are available at the moment.", Toast.LENGTH_LONG).show();
            }
            changePopUpVisibility(buttonView);
        } else if (id == R.id.tbtn_see_friends) {
            changePopUpVisibility(buttonView);
        } else if (id == R.id.tbtn_friends_on_off) {
            onToggleLayerItemClicked(buttonView, LAYERS.FIND_FRIEND);
            // Reads the button rather than isChecked because onToggleLayerItemClicked may have
            // unchecked it (no GPS, not at the resort, not checked in), and the stored value must
            // match.
            AppPref.setFriendsLocationClicked(activity, buttonView.isChecked());
            mWasNoFriendsShown = false;
        } else if (id == R.id.tbtn_novice) {
            onToggleLayerItemClicked(buttonView, LAYERS.NOVICE);
        } else if (id == R.id.tbtn_adv_novice) {
            onToggleLayerItemClicked(buttonView, LAYERS.ADVANCED_NOVICE);
        } else if (id == R.id.tbtn_intermediate) {
            onToggleLayerItemClicked(buttonView, LAYERS.INTERMEDIATE);
        } else if (id == R.id.tbtn_adv_intermediate) {
            onToggleLayerItemClicked(buttonView, LAYERS.ADVANCED_INTERMEDIATE);
        } else if (id == R.id.tbtn_advanced) {
            onToggleLayerItemClicked(buttonView, LAYERS.ADVANCED);
        } else if (id == R.id.tbtn_expert) {
            onToggleLayerItemClicked(buttonView, LAYERS.EXPERT);
        } else if (id == R.id.tbtn_groomed) {
            onGroomedItemClicked(isChecked);
        } else if (id == R.id.tbtn_videos) {
            onToggleLayerItemClicked(buttonView, LAYERS.VIDEOS);
        } else if (id == R.id.tbtn_panoramas) {
            onToggleLayerItemClicked(buttonView, LAYERS.PANORAMAS);
        } else if (id == R.id.tbtn_cams) {
            onToggleLayerItemClicked(buttonView, LAYERS.CAMS);
        } else if (id == R.id.tbtn_photos) {
            onToggleLayerItemClicked(buttonView, LAYERS.PHOTOS);
        }
    }

    /**
     * After the filters are loaded, friends and "my position" start hidden whatever the filter
     * store holds; their toggles turn them on.
     */
    private void initLayersVisibility() {
        initPopUpsFilters();
        map.setVisibilityForLayer(LAYERS.FIND_FRIEND, false);
        map.setVisibilityForLayer(LAYERS.MY_POSITION, false);
    }

    /**
     * Re-reads the selected map id and copies that map's stored filter state onto the eleven media
     * and trail toggles and onto the map layers.
     */
    private void initPopUpsFilters() {
        currentMapId = Model.INSTANCE.getMapDataProxy().getSelectedMapId();
        View popUpView2 = mediaPopUp.getPopUpView();
        View popUpView1 = trailPopUp.getPopUpView();
        setFilterState((ToggleButton) popUpView2.findViewById(R.id.tbtn_photos), LAYERS.PHOTOS);
        setFilterState((ToggleButton) popUpView2.findViewById(R.id.tbtn_videos), LAYERS.VIDEOS);
        setFilterState((ToggleButton) popUpView2.findViewById(R.id.tbtn_cams), LAYERS.CAMS);
        setFilterState((ToggleButton) popUpView2.findViewById(R.id.tbtn_panoramas), LAYERS.PANORAMAS);

        setFilterState((ToggleButton) popUpView1.findViewById(R.id.tbtn_novice), LAYERS.NOVICE);
        setFilterState((ToggleButton) popUpView1.findViewById(R.id.tbtn_adv_novice), LAYERS.ADVANCED_NOVICE);
        setFilterState((ToggleButton) popUpView1.findViewById(R.id.tbtn_intermediate), LAYERS.INTERMEDIATE);
        setFilterState((ToggleButton) popUpView1.findViewById(R.id.tbtn_adv_intermediate), LAYERS.ADVANCED_INTERMEDIATE);
        setFilterState((ToggleButton) popUpView1.findViewById(R.id.tbtn_advanced), LAYERS.ADVANCED);
        setFilterState((ToggleButton) popUpView1.findViewById(R.id.tbtn_expert), LAYERS.EXPERT);
        setFilterState((ToggleButton) popUpView1.findViewById(R.id.tbtn_groomed), LAYERS.GROOMED);
    }

    /**
     * The listener is detached while the state is set, so loading a stored value does not run
     * onToggleLayerItemClicked and write it back, nor trigger the grooming logic.
     */
    private void setFilterState(ToggleButton tButton, LAYERS layer) {
        final boolean filterState = mapFilterProxy.getFilterState(currentMapId, layer);
        tButton.setOnCheckedChangeListener(null);
        tButton.setChecked(filterState);
        map.setVisibilityForLayer(layer, filterState);
        tButton.setOnCheckedChangeListener(this);
    }

    /**
     * tbtn_loc gets a click listener, not a checked listener, so setChecked on it from code
     * (restore, receivers) never starts or stops location tracking.
     */
    private void initPopupListeners() {
        ((ToggleButton) activity.findViewById(R.id.tbtn_loc)).setOnClickListener(this);
        ((ToggleButton) activity.findViewById(R.id.tbtn_camera)).setOnCheckedChangeListener(this);
        ((ToggleButton) activity.findViewById(R.id.tbtn_skier)).setOnCheckedChangeListener(this);
        ((ToggleButton) activity.findViewById(R.id.tbtn_see_friends)).setOnCheckedChangeListener(this);
    }

    /**
     * Keeps at most one of the three popups open: showing one unchecks the other two toggles,
     * whose listeners then close their popups. Unchecking a toggle closes only its own popup.
     */
    private void changePopUpVisibility(CompoundButton buttonView) {
        ToggleButton camButton = (ToggleButton) activity.findViewById(R.id.tbtn_camera);
        ToggleButton skierButton = ((ToggleButton) activity.findViewById(R.id.tbtn_skier));
        ToggleButton friendBUtton = ((ToggleButton) activity.findViewById(R.id.tbtn_see_friends));
        if (buttonView.isChecked()) {
            if (buttonView.getId() == R.id.tbtn_camera) {
                mediaPopUp.showAbove(camButton);
                skierButton.setChecked(false);
                friendBUtton.setChecked(false);
            } else if (buttonView.getId() == R.id.tbtn_skier) {
                trailPopUp.showAbove(skierButton);
                camButton.setChecked(false);
                friendBUtton.setChecked(false);
            } else if (buttonView.getId() == R.id.tbtn_see_friends) {
                friendsPopUp.showAbove(friendBUtton);
                camButton.setChecked(false);
                skierButton.setChecked(false);
            }
        } else {
            if (buttonView.getId() == R.id.tbtn_camera) {
                closePopUp(mediaPopUp);
            } else if (buttonView.getId() == R.id.tbtn_skier) {
                closePopUp(trailPopUp);
            } else if (buttonView.getId() == R.id.tbtn_see_friends) {
                closePopUp(friendsPopUp);
            }
        }
    }

    /**
     * Null-tolerant dismiss.
     */
    private void closePopUp(CustomPopUp p) {
        if (p != null) {
            p.dismiss();
        }
    }

    /**
     * Unchecking each bottom toggle fires its listener, which closes its popup; when called before
     * initPopupListeners (as from initMap) nothing else happens.
     */
    private void closeToggleButtonPopups() {
        ((ToggleButton) activity.findViewById(R.id.tbtn_camera)).setChecked(false);
        ((ToggleButton) activity.findViewById(R.id.tbtn_skier)).setChecked(false);
        ((ToggleButton) activity.findViewById(R.id.tbtn_see_friends)).setChecked(false);
    }


    /**
     * Paints the root with the profile's map background color, creates the gallery for mMapIds
     * with this object as map listener, and adds it to the map holder.
     */
    private void initMap() {
        int color = Model.INSTANCE.getProfileProxy().getMapBackgroundColor();
        RelativeLayout root = (RelativeLayout) activity.findViewById(R.id.root);
        root.setBackgroundColor(color);
        mapResourceHelper = new MapResourceHelper(activity);
        touchedObjects = new ArrayList<ObjectTouchEvent>();
        map = new MapsGallery(activity, mMapIds, this);
        map.setOnPageChangeListener(this);
        ((RelativeLayout) activity.findViewById(R.id.rlay_map_holder)).addView(map);
        // The toggles start unchecked; their listeners are not attached yet, so no popup logic
        // runs here.
        closeToggleButtonPopups();
    }

    /**
     * The media popup layout is inflated without a parent; its toggles get their listener later
     * through setFilterState.
     */
    private void initMediaPopUp() {
        View inflater = LayoutInflater.from(activity).inflate(R.layout.dialog_map_media, null);
        mediaPopUp = new CustomPopUp(inflater);

    }

    /**
     * Both buttons are styled before addMenuAnimation sets the starting visibility: expanded menu
     * shown, collapsed menu gone.
     */
    private void initMenu() {
        menuOpened = (LinearLayout) activity.findViewById(R.id.layout_opened);
        menuClosed = (LinearLayout) activity.findViewById(R.id.layout_closed);
        initCloseButton(menuOpened);
        initOpenButton(menuOpened);
        addMenuAnimation();
    }


    /**
     * Colors the top bar with the profile's accent color; the back arrow finishes the activity.
     */
    private void initToolbar() {
        int ascentColor = Model.INSTANCE.getProfileProxy().getAscentColor();
        topBar = (RelativeLayout) activity.findViewById(R.id.topBar);
        topBar.setBackgroundColor(ascentColor);
        ImageView backBtn = (ImageView) activity.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Colors the hide button's text and arrow with the accent color and gives it a two-layer
     * background whose top layer turns a darker accent while pressed.
     */
    private void initCloseButton(LinearLayout layout) {

        final int ascentColor = Model.INSTANCE.getProfileProxy().getAscentColor();
        final int pressedColor = DrawableUtil.darkenColor(ascentColor);

        final Button closeBtn = (Button) layout.findViewById(R.id.btn_close);
        // set text color to ascent color
        closeBtn.setTextColor(ascentColor);

        // show hide image the same color as text
        Drawable icon = activity.getResources().getDrawable(R.drawable.map_ic_hide);
        // ARROW_SIZE is 8 dp in pixels from the system density, so at density 2.0 the icon is 16
        // by 16 px.
        icon.setBounds(0, 0, ARROW_SIZE, ARROW_SIZE);
        icon.setColorFilter(DrawableUtil.getDirectColorFilter(ascentColor));
        closeBtn.setCompoundDrawables(null, null, icon, null);

        // background: transparent layer plus a layer colored with ascent color / darkened ascent color when pressed
        Drawable background = activity.getResources().getDrawable(R.drawable.map_ic_show_hide_outer);
        // The bottom layer is tinted fully transparent, so only the state-tinted layer above it is
        // seen.
        background.setColorFilter(DrawableUtil.getDirectColorFilter(Color.TRANSPARENT));

        final ColorStateListDrawable colorStateListDrawable = new ColorStateListDrawable(activity, R.drawable.map_ic_show_hide_outer);
        // Pressed state is listed before the empty state set, so it is matched first; the empty
        // set catches every other state with the plain accent color.
        colorStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorStateListDrawable.ColorFilterState(pressedColor, false));
        colorStateListDrawable.addState(new int[]{}, new ColorStateListDrawable.ColorFilterState(ascentColor, false));

        // Layer order is bottom to top: the transparent shape, then the colored state drawable.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, colorStateListDrawable});
        closeBtn.setBackgroundDrawable(layerDrawable);
    }

    /**
     * Same construction as the hide button, but with white text and icon and the inner shape as
     * the colored layer.
     */
    private void initOpenButton(LinearLayout layout) {

        final int ascentColor = Model.INSTANCE.getProfileProxy().getAscentColor();
        final int pressedColor = DrawableUtil.darkenColor(ascentColor);

        // The button is looked up in menuClosed, the bar that holds it.
        final Button openBtn = (Button) menuClosed.findViewById(R.id.btn_open);
        // text and icon are white
        openBtn.setTextColor(SHOW_MENU_BUTTON_COLOR);

        Drawable icon = activity.getResources().getDrawable(R.drawable.map_ic_show);
        icon.setBounds(0, 0, ARROW_SIZE, ARROW_SIZE);
        icon.setColorFilter(DrawableUtil.getDirectColorFilter(SHOW_MENU_BUTTON_COLOR));
        openBtn.setCompoundDrawables(null, null, icon, null);

        // background: transparent outer layer plus inner layer colored with ascent color / darkened ascent color when pressed
        Drawable background = activity.getResources().getDrawable(R.drawable.map_ic_show_hide_outer);
        background.setColorFilter(DrawableUtil.getDirectColorFilter(Color.TRANSPARENT));

        final ColorStateListDrawable colorStateListDrawable = new ColorStateListDrawable(activity, R.drawable.map_ic_show_hide_inner);
        colorStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorStateListDrawable.ColorFilterState(pressedColor, false));
        colorStateListDrawable.addState(new int[]{}, new ColorStateListDrawable.ColorFilterState(ascentColor, false));

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, colorStateListDrawable});
        openBtn.setBackgroundDrawable(layerDrawable);
    }

    private void initTrailsPopUp() {
        trailPopUpView = LayoutInflater.from(activity).inflate(R.layout.dialog_map_trails, null);
        trailPopUp = new CustomPopUp(trailPopUpView);
    }

    /**
     * Shows each media toggle only when isLayerForActiveMapEmpty returns true for its layer, and
     * returns whether at least one of the four is shown; onCheckedChanged refuses to open the
     * popup on false.
     */
    private boolean validateMediaPopupButtonsVisibility() {
        View dialogMedia = mediaPopUp.getPopUpView();
        View btnPhotos = dialogMedia.findViewById(R.id.tbtn_photos);
        boolean showPhotos = map.isLayerForActiveMapEmpty(LAYERS.PHOTOS);
        btnPhotos.setVisibility(showPhotos ? View.VISIBLE : View.GONE);

        View btnVideos = dialogMedia.findViewById(R.id.tbtn_videos);
        boolean showVideos = map.isLayerForActiveMapEmpty(LAYERS.VIDEOS);
        btnVideos.setVisibility(showVideos ? View.VISIBLE : View.GONE);

        View btnPanoramas = dialogMedia.findViewById(R.id.tbtn_panoramas);
        boolean showPan = map.isLayerForActiveMapEmpty(LAYERS.PANORAMAS);
        btnPanoramas.setVisibility(showPan ? View.VISIBLE : View.GONE);

        View btnCams = dialogMedia.findViewById(R.id.tbtn_cams);
        boolean showCams = map.isLayerForActiveMapEmpty(LAYERS.CAMS);
        btnCams.setVisibility(showCams ? View.VISIBLE : View.GONE);

        // For example, with only photos giving true, the result is true and the popup lists just
        // the photo toggle.
        return showPhotos || showVideos || showPan || showCams;
    }

    /**
     * Same rule as the media check for the six difficulty toggles; the groomed toggle is not
     * checked here and stays as it is.
     */
    private boolean validateTrailPopupButtonsVisibility() {
        View dialogTrail = trailPopUpView;

        // Visibility is set on the holder views that wrap each toggle, so a label sharing the
        // holder hides along with it.
        View btnNovice = dialogTrail.findViewById(R.id.tbtn_novice_holder);
        boolean showNovice = map.isLayerForActiveMapEmpty(LAYERS.NOVICE);
        btnNovice.setVisibility(showNovice ? View.VISIBLE : View.GONE);

        View btnAdvNovice = dialogTrail.findViewById(R.id.tbtn_adv_novice_holder);
        boolean showAdvNovice = map.isLayerForActiveMapEmpty(LAYERS.ADVANCED_NOVICE);
        btnAdvNovice.setVisibility(showAdvNovice ? View.VISIBLE : View.GONE);

        View btnIntermediate = dialogTrail.findViewById(R.id.tbtn_intermediate_holder);
        boolean showIntermediate = map.isLayerForActiveMapEmpty(LAYERS.INTERMEDIATE);
        btnIntermediate.setVisibility(showIntermediate ? View.VISIBLE : View.GONE);

        View btnAdvanced = dialogTrail.findViewById(R.id.tbtn_advanced_holder);
        boolean showAdvanced = map.isLayerForActiveMapEmpty(LAYERS.ADVANCED);
        btnAdvanced.setVisibility(showAdvanced ? View.VISIBLE : View.GONE);

        View btnAdvIntermediate = dialogTrail.findViewById(R.id.tbtn_adv_intermediate_holder);
        boolean showAdvIntermediate = map.isLayerForActiveMapEmpty(LAYERS.ADVANCED_INTERMEDIATE);
        btnAdvIntermediate.setVisibility(showAdvIntermediate ? View.VISIBLE : View.GONE);

        View btnExpert = dialogTrail.findViewById(R.id.tbtn_expert_holder);
        boolean showExpert = map.isLayerForActiveMapEmpty(LAYERS.EXPERT);
        btnExpert.setVisibility(showExpert ? View.VISIBLE : View.GONE);

        return showNovice || showAdvNovice || showIntermediate || showAdvanced || showAdvIntermediate || showExpert;
    }

    /**
     * The friends toggle gets its listener here, before restoreToggleStates checks it.
     */
    private void initFriendsPopUp() {

        View inflater = LayoutInflater.from(activity).inflate(R.layout.dialog_map_friends_on_off, null);
        ((ToggleButton) inflater.findViewById(R.id.tbtn_friends_on_off)).setOnCheckedChangeListener(this);
        friendsPopUp = new CustomPopUp(inflater);
    }

    /**
     * The map object id arrives as a Long; the panorama's own id is narrowed with intValue,
     * widened back to long, and sent to the gallery as "image_id".
     */
    private void openPanorama(Object panoramaId) {
        Long _panoramaId = (Long) panoramaId;

        long pan_id = Model.INSTANCE.getPanoramasProxy().getPanorama(_panoramaId).getPanoramaID().intValue();

        Intent intent = new Intent(activity, PhotoGalleryActivity.class);
        intent.putExtra("type", PhotoGalleryActivity.TYPE_MAP_PANORAMA);
        intent.putExtra("image_id", pan_id);

        activity.startActivity(intent);
    }

    private void openPhoto(Object photoId) {
        Long _photoId = (Long) photoId;

        long ph_id = Model.INSTANCE.getPhotosProxy().getPhoto(_photoId).getPhotoID().intValue();

        Intent intent = new Intent(activity, PhotoGalleryActivity.class);
        intent.putExtra("type", PhotoGalleryActivity.TYPE_MAP_PHOTO);
        intent.putExtra("image_id", ph_id);

        activity.startActivity(intent);
    }

    /**
     * Picks a player by the video's service name, ignoring case; a null service or any other name
     * does nothing.
     */
    private void openVideo(Object videoVO) {
        Video video = Model.INSTANCE.getVideosProxy().getVideo((Long) videoVO);
        if (video == null) {
            return;
        }

        // YouTube plays in the standalone player with the profile's API key only when the API
        // service reports SUCCESS; any other result shows the error dialog with
        // YOUTUBE_REQUEST_CODE.
        if (video.getService() != null && "youtube".equalsIgnoreCase(video.getService())) {
            YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity);
            Profile profile = Model.INSTANCE.getProfileProxy().getProfile();

            if (result.equals(YouTubeInitializationResult.SUCCESS)) {
                Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                    activity,
                    profile.getGoogleApiKey(),
                    video.getVideoID());
                activity.startActivity(intent);
            } else {
                YoutubeErrorDialog errorDiaial = YoutubeErrorDialog.newInstance(result, YOUTUBE_REQUEST_CODE);
                DialogHelper.showAllowStateLoss(activity, null, errorDiaial);
            }
        } else if ("vimeo".equalsIgnoreCase(video.getService())) {// load url in browser
            // Opens the video address in a browser; when no activity can handle it, the exception
            // is swallowed and nothing happens.
            try {
                IntentHelper.openBrowser(activity, video.getVideoUrl());
            } catch (ActivityNotFoundException ignore) {
            }
        } else if ("resort-interactive".equalsIgnoreCase(video.getService())) {
            // Plays in the in-app player, with the address passed under "video URL".
            Intent intent = new Intent(activity, VideoPlayerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("video URL", video.getVideoUrl());
            activity.startActivity(intent);
        }


    }

    /**
     * Resolves the camera like openPanorama does and opens the gallery in camera mode.
     */
    private void openWebCam(Object cameraId) {
        Long camId = (Long) cameraId;

        long cam_id = Model.INSTANCE.getCamerasProxy().getCamera(camId).getCameraID().intValue();

        Intent intent = new Intent(activity, PhotoGalleryActivity.class);
        intent.putExtra("type", PhotoGalleryActivity.TYPE_MAP_CAMERA);
        intent.putExtra("image_id", cam_id);

        activity.startActivity(intent);
    }

    /**
     * Wires the hide and show buttons. Hiding slides the top bar up by its own height over 200 ms
     * while the menus cross-fade; showing makes the bar visible and slides it back after a 300 ms
     * delay.
     */
    private void addMenuAnimation() {

        final Button openBtn = (Button) activity.findViewById(R.id.btn_open);
        final Button closeBtn = (Button) activity.findViewById(R.id.btn_close);

        // Starting state: expanded menu visible, collapsed menu gone, which matches the defaults
        // restoreLayerInfo uses.
        menuClosed.setVisibility(View.GONE);
        menuOpened.setVisibility(View.VISIBLE);

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation inAnim = AnimationUtils.loadAnimation(activity, R.anim.menu_in);
                Animation outAnim = AnimationUtils.loadAnimation(activity, R.anim.menu_out);

                // Moves from 0 to minus the bar's height, so the bar leaves the screen upward; the
                // height is read at click time, so it matches the laid-out bar.
                ObjectAnimator move = ObjectAnimator.ofFloat(topBar, "translationY", 0, -topBar.getHeight());
                move.setDuration(200);
                move.start();

                menuClosed.startAnimation(inAnim);
                menuOpened.startAnimation(outAnim);

                // Listeners sit on the incoming animation, so button enabling and the final
                // visibility swap follow the bar that appears.
                inAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Disabling the button that was just pressed blocks repeat taps during the
                        // animation, and any open bottom popup is closed along with the menu.
                        closeBtn.setEnabled(false);
                        openBtn.setEnabled(true);
                        closeToggleButtonPopups();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        menuClosed.clearAnimation();
                        menuOpened.clearAnimation();

                        menuClosed.setVisibility(View.VISIBLE);
                        menuOpened.setVisibility(View.GONE);

                        // The top bar is set GONE only after the animation ends, and
                        // setTranslationY keeps its raised offset for the next show.
                        topBar.setVisibility(View.GONE);
                    }
                });
            }
        });

        openBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation inAnim = AnimationUtils.loadAnimation(activity, R.anim.menu_in);
                Animation outAnim = AnimationUtils.loadAnimation(activity, R.anim.menu_out);

                // Slides back from minus the height to 0, so translationY returns to 0 once the
                // menu is shown.
                ObjectAnimator move = ObjectAnimator.ofFloat(topBar, "translationY", -topBar.getHeight(), 0);
                move.setDuration(200);
                // The 300 ms delay lets the menu swap begin before the bar slides in.
                move.setStartDelay(300);
                move.start();

                menuClosed.startAnimation(outAnim);
                menuOpened.startAnimation(inAnim);

                inAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        openBtn.setEnabled(false);
                        closeBtn.setEnabled(true);

                        // The bar must be visible before its delayed slide starts, or the move
                        // would not be seen.
                        topBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        menuClosed.clearAnimation();
                        menuOpened.clearAnimation();

                        menuClosed.setVisibility(View.GONE);
                        menuOpened.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Opens the tabs screen with one wall fragment, given by class name, plus a header and an
     * analytics tag.
     */
    private void startGoodsActivity() {
        Intent intent = new Intent(activity, TabsActivity.class);

        List<String> fragments = new ArrayList<String>();
        fragments.add("com.ls.skiresort.ui.fragments.WallFragment");

        intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(), activity.getString(R.string.User_is_on_wall_screen));
        intent.putExtra(Extras.TABS_SCREEN_HEADER.value(),  activity.getString(R.string.Wall));
        // The fragment list is passed as JSON, so TabsActivity has to parse it back into class
        // names.
        intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson(fragments));

        activity.startActivity(intent);
    }

    // Methods for handling map events

    private void handleOnMapScroll(MapWidget mapWidget, MapScrolledEvent event) {
        //move popup via scrolling map
        if (trailInfoPopup != null) {
            // Moves both popups by the scroll deltas so they stay over the spot that was tapped.
            trailInfoPopup.moveBy(event.getDX(), event.getDY());
        }

        if (friendInfoPopup != null) {
            friendInfoPopup.moveBy(event.getDX(), event.getDY());
        }
    }

    /**
     * Splits the touched objects into point objects (media, friends, position) and line objects
     * (trails, lifts, groomed). One point object opens directly and several open a pick list; with
     * none, the first line drawable within 20 map units of the touch gets the trail popup.
     */
    private void handleOnMapTouch(MapWidget mapWidget, MapTouchedEvent event) {
        ArrayList<ObjectTouchEvent> touchedObjectIds = event.getTouchedObjectIds();

        // events on layers that are not map object layers (trails, lifts)
        ArrayList<ObjectTouchEvent> oTEvents = new ArrayList<ObjectTouchEvent>();
        // A new touch always clears the previous selection and closes the bottom popups before
        // anything new opens.
        hideTrailDetails();
        closeToggleButtonPopups();
        // The list is cleared in place; onCreateDialog copies it, so a dialog that is already
        // built keeps its own items.
        if (touchedObjects != null) {
            touchedObjects.clear();
        } else {
            touchedObjects = new ArrayList<ObjectTouchEvent>();
        }

        ObjectTouchEvent tEvent;

        for (int i = 0, size = touchedObjectIds.size(); i < size; i++) {
            tEvent = touchedObjectIds.get(i);

            // A null entry ends the scan; entries after it are not looked at.
            if (tEvent == null) {
                L.e("tEvent is null");
                break;
            }

            long layerId = tEvent.getLayerId();
            // check on map object layer
            if (isMapObjectLayer(layerId)) {
                if (touchedObjects != null) {
                    touchedObjects.add(tEvent);
                } else {
                    L.e("touchedObjects is null");
                }
            } else {
                oTEvents.add(tEvent);
            }
        }

        int size = touchedObjects.size();
        // Line objects are tested only when no point object was hit, so point objects take
        // priority over trails beneath them.
        if (size <= 0) {
            for (ObjectTouchEvent objTouchEvent : oTEvents) {
                long layId = objTouchEvent.getLayerId();
                Object _objectId;
                MapObject _mapObject;
                LAYERS layer = getTypeForLayerId(layId);
                // Only trail, lift and groomed layers are hit-tested; the other cases fall through
                // and are ignored.
                switch (layer) {
                    case NOVICE:
                    case ADVANCED_NOVICE:
                    case INTERMEDIATE:
                    case ADVANCED:
                    case ADVANCED_INTERMEDIATE:
                    case EXPERT:
                    case LIFTS:
                    case GROOMED:
                        trailObject = objTouchEvent;
                        _objectId = objTouchEvent.getObjectId();
                        _mapObject = mapWidget.getLayer((int) objTouchEvent.getLayerId()).getMapObject(_objectId);
                        Drawable d = _mapObject.getDrawable(); // TODO tapping on objects is triggered for evry zoom level
                        d = _mapObject.getDrawable();

                        if (d instanceof TrailDrawable) {
                            TrailDrawable trail = ((TrailDrawable) d);
                            // The touched layer may report a trail near the touch; contains() with
                            // tolerance 20 keeps only those the touch point truly lies on.
                            if (trail.contains(event.getMapX(), event.getMapY(), 20)) {
                                lastSelectedDrawable = trail;
                                lastSelectedDrawable.setSelection(true);
                                showTrailDetails(_objectId, event.getScreenX(), event.getScreenY(), layer);
                                // Returns at the first trail that matches, so overlapping trails
                                // show just one popup.
                                return;
                            }
                        }
                        break;
                    case CAMS:
                    case PANORAMAS:
                    case PHOTOS:
                    case FIND_FRIEND:
                }
            }
        } else {
            // Kept in fields because a dialog pick later needs the touch position for the friend
            // popup.
            touchedScreenX = event.getScreenX();
            touchedScreenY = event.getScreenY();
            if (size > 1) {
                // made anew each time, so it lists this touch's objects
                activity.removeDialog(SELECT_OBJECT_POPUP_DIALOG);
                activity.showDialog(SELECT_OBJECT_POPUP_DIALOG);
            } else {
                // Exactly one point object: opened with no dialog.
                openTouchedObject(touchedObjects.get(0));
            }
        }
    }

    /**
     * Friends open a popup at the stored touch point; any other layer goes to showContent.
     */
    private void openTouchedObject(ObjectTouchEvent tEv) {
        Object objId = tEv.getObjectId();
        LAYERS layer = getTypeForLayerId(tEv.getLayerId());
        if (layer == LAYERS.FIND_FRIEND) {
            showFriendDetails((Long) objId, touchedScreenX, touchedScreenY);
        } else {
            showContent(layer, objId);
        }
    }

    /**
     * The selection dialog of the map screen: the objects under the last touch by name; a pick
     * opens it as a single touch on it does. Null for any other id.
     */
    public Dialog onCreateDialog(int id) {
        // Builds the item list from a copy of touchedObjects, so the entries stay fixed while the
        // dialog is open even if a later touch changes the list.
        if (id != SELECT_OBJECT_POPUP_DIALOG) {
            return null;
        }
        final List<ObjectTouchEvent> objects = new ArrayList<ObjectTouchEvent>(touchedObjects);
        String[] names = new String[objects.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getObjectName(objects.get(i));
        }
        return new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openTouchedObject(objects.get(which));
            }
        }).create();
    }

    /**
     * Title comes from the layer's data store; any other layer is treated as a friend and matched
     * by id in the friends-at-resort list, and no_title is returned when no friend matches.
     */
    private String getObjectName(ObjectTouchEvent tEv) {
        Long id = (Long) tEv.getObjectId();
        switch (getTypeForLayerId(tEv.getLayerId())) {
            case VIDEOS:
                return Model.INSTANCE.getVideosProxy().getVideo(id).getTitle();
            case CAMS:
                return Model.INSTANCE.getCamerasProxy().getCamera(id).getTitle();
            case PHOTOS:
                return Model.INSTANCE.getPhotosProxy().getPhoto(id).getTitle();
            case PANORAMAS:
                return Model.INSTANCE.getPanoramasProxy().getPanorama(id).getTitle();
            default:
                for (UserAboutVO user : Model.INSTANCE.getFacebookProxy().getFacebookFriendsAtResortList()) {
                    if (user.getId() == id) {
                        return user.getName();
                    }
                }
                return activity.getString(R.string.no_title);
        }
    }

    /**
     * The map layer id is narrowed to int to look up its LAYERS type in the pager adapter.
     */
    private LAYERS getTypeForLayerId(long layId) {
        return MapPagerAdapter.getLayertypeForId((int) layId);
    }

    /**
     * Opens the viewer for a media object; FIND_FRIEND is accepted and ignored here.
     */
    private void showContent(LAYERS dType, Object objId) {
        switch (dType) {
            case VIDEOS:
                openVideo(objId);
                break;
            case CAMS:
                openWebCam(objId);
                break;
            case PHOTOS:
                openPhoto(objId);
                break;
            case PANORAMAS:
                openPanorama(objId);
                break;
            case FIND_FRIEND:
                break;
            default:
                // Any other layer, including MY_POSITION, throws IllegalArgumentException.
                throw new IllegalArgumentException("Unknown layer id");

        }
    }

    /**
     * Closes the old popup, then fills the friend popup with the matching friend's id, name,
     * picture and a relative "last seen" time taken from the location list the map shows.
     */
    private void showFriendDetails(Long facebookId, int x, int y) {
        if (friendInfoPopup != null) {
            friendInfoPopup.hide();
        }
        String header = activity.getString(R.string.no_title);

        List<UserAboutVO> allFriends = Model.INSTANCE.getFacebookProxy().getFacebookFriendsAtResortList();
        // Stays 0 when no friend in the list matches, and the picture address is built from this
        // value.
        long userId = 0;
        for (UserAboutVO user : allFriends) {
            if (user.getId() == facebookId) {
                userId = user.getId();
                header = user.getName();
                break;
            }
        }

        // Stays 0 when the friend has no location entry, and PrettyTime then formats time 0.
        long lastTimestamp = 0;
        List<LocationVO> friendsLocations = map.getUserFriendsLocations();
        for (LocationVO friend : friendsLocations) {
            if (friend.getFacebookId() == facebookId) {
                lastTimestamp = friend.getDate();
                break;
            }
        }


        // header starts as no_title, so it is null here only if a matching friend has a null name,
        // and then no popup is shown.
        if (header != null) {
            RelativeLayout rLayout = (RelativeLayout) activity.findViewById(R.id.rlay_map_holder);
            if (this.friendInfoPopup == null) {
                this.friendInfoPopup = new FriendPopup(activity, rLayout);
            }
            PrettyTime prettyTime = new PrettyTime();
            this.friendInfoPopup.setUsrId(userId);
            // Picture address is the Graph API's picture path for userId.
            this.friendInfoPopup.setUsrImg("http://graph.facebook.com/" + userId + "/picture?type=normal");
            this.friendInfoPopup.setUsrName(header);
            this.friendInfoPopup.setUsrTime(prettyTime.format(new Date(lastTimestamp)));
            this.friendInfoPopup.show(rLayout, x, y);
        }
    }

    /**
     * Fills the trail popup with a lift's heading, or a trail's heading plus difficulty icon, or
     * no_title when neither is found, then shows it at the touch point.
     */
    private void showTrailDetails(Object objectId, int x, int y, LAYERS layer) {
        if (trailInfoPopup != null) {
            trailInfoPopup.hide();
        }
        final MapHelper mapHelper = map.getActiveMapData().getMapHelper();
        final Trail trail = mapHelper.getTrail(objectId);
        final Lift lift = mapHelper.getLift(objectId);

        String heading = null;
        Drawable icon = null;
        // A lift is used only when the touch came from the lifts layer, since the same id may also
        // resolve to a trail.
        if (lift != null && layer == LAYERS.LIFTS) {
            heading = lift.getHeading();
        } else if (trail != null) {
            heading = trail.getHeading();
            icon = mapResourceHelper.getTrailDifficultyIcon(trail.getDifficulty());
        } else {
            heading = activity.getString(R.string.no_title);
        }

        if (heading != null) {
            RelativeLayout rLayout = (RelativeLayout) activity.findViewById(R.id.rlay_map_holder);
            if (this.trailInfoPopup == null) {
                this.trailInfoPopup = new TrailPopup(activity, rLayout);
            }
            if (icon != null) {
                // The difficulty icon is cast to BitmapDrawable, so the helper has to return one.
                this.trailInfoPopup.setIcon((BitmapDrawable) icon);
            } else {
                this.trailInfoPopup.removeIcon();
            }
            this.trailInfoPopup.setText(heading);
            this.trailInfoPopup.show(rLayout, x, y);
        }
    }

    /**
     * Does nothing if location is already off; otherwise turns it off fully: stored flag, toggle,
     * layer, observer, service connection.
     */
    private void hideUserIfToggled() {
        ToggleButton tbtn_loc = (ToggleButton) activity.findViewById(R.id.tbtn_loc);
        if (tbtn_loc.isChecked()) {
            AppPref.setWasLocationClicked(false);
            tbtn_loc.setChecked(false);
            map.setVisibilityForLayer(LAYERS.MY_POSITION, false);
            removeLocationObserver();
            LocationManager.INSTANCE.closeServiceConnection(this);
            map.invalidate();
        }
    }

    public boolean isUserLocationToggled() {
        ToggleButton ckeckedView = ((ToggleButton) activity.findViewById(R.id.tbtn_loc));
        return ckeckedView.isChecked();
    }

    /**
     * Clears the selected map id and reconnects the location service when the toggle is on, then
     * redraws the position.
     */
    public void showUserIfToggled() {
        if (isUserLocationToggled()) {
            Model.INSTANCE.getMapDataProxy().setSelectedMapId(null, true);
            // open service connection
            LocationManager.INSTANCE.openServiceConnection(this);
            showUserLocation();
        }
    }

    /**
     * When the map cannot show the user, location is turned off and a NOT_AT_RESORT toast appears,
     * so a failed fix never leaves the toggle on.
     */
    public void showUserLocation() {
        if (!map.showUserLocation()) {
            hideUserIfToggled();
            PopUpHelper.showToast(activity.getApplicationContext(), PopUpHelper.NOT_AT_RESORT);
        }
    }

    /**
     * Stores the new filter state, then either just shows or hides the layer or, for friends,
     * checks GPS, resort presence and today's check-in before starting or stopping the poll.
     */
    private void onToggleLayerItemClicked(CompoundButton buttonView, LAYERS type) {

        final ToggleButton groomedBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_groomed);

        final boolean isChecked = buttonView.isChecked();

        // The filter is written before any check, so a friends toggle that is refused here is
        // written as true and then as false by the nested call that unchecks it.
        mapFilterProxy.updateFilterState(currentMapId, type, isChecked);

        // Skipped while onGroomedItemClicked is driving these toggles. Otherwise, turning a layer
        // on while a difficulty toggle is checked turns groomed off; skipGrooming keeps that
        // change from re-checking the difficulties.
        if (!grooming) {
            skipGrooming = true;
            if (!isAllUnCheked() && isChecked) {
                if (groomedBtn.isChecked()) {
                    groomedBtn.setChecked(false);
                    map.setVisibilityForLayer(LAYERS.GROOMED, false);
                }

            }
            skipGrooming = false;
        }

        if (type != LAYERS.FIND_FRIEND) {
            // If the layer being switched off is the one whose trail popup is open, the popup is
            // hidden with it.
            if ((trailObject != null) && (type == getTypeForLayerId(trailObject.getLayerId()))) {
                if (!isChecked) {
                    hideTrailDetails();
                }
            }

            map.setVisibilityForLayer(type, isChecked);
            map.invalidate();
            return;
        }
        // Resort presence is worked out from the current location before the GPS check, whatever
        // the toggle state.
        boolean userAtResort = CheckInFacade.INSTANCE.isUserAtResort(LocationManager.INSTANCE.getLocation(), activity);
        if (!LocationManager.INSTANCE.isGpsOn() && isChecked) {
            // Unchecking from code runs this method again with false, which stops polling and
            // hides the friends layer before the dialog shows.
            buttonView.setChecked(false);
            LocationManager.INSTANCE.showGpsUnavailableDialog(activity, R.string.enable_location_services_to_view_your_position);
            return;
        }
        if (!userAtResort && isChecked) {
            buttonView.setChecked(false);
            PopUpHelper.showToast(App.getContext(), activity.getString(R.string.msg_you_must_be_at_the_resort));
            return;
        }

        // Only users checked in today may poll; on that path the layer follows the toggle even if
        // GPS went off, and then polling does not start.
        if (AppPref.isCheckedInToday(activity.getApplicationContext())) {
            if (isChecked) {
                if (!LocationManager.INSTANCE.isGpsOn()) {
                    LocationManager.INSTANCE.showGpsUnavailableDialog(activity, R.string.enable_location_services_to_view_your_friends);
                } else {
                    getFriendLocation();
                }
            } else {
                stopGetFriendLocation();
            }
            map.setVisibilityForLayer(type, isChecked);
        } else if (isChecked) {
            buttonView.setChecked(false);
            PopUpHelper.showToast(activity.getApplicationContext(), PopUpHelper.YOU_MUST_BE_LOGGED_IN);
        } else {
            stopGetFriendLocation();
            map.setVisibilityForLayer(type, false);
        }
        map.invalidate();
    }

    /**
     * Turning on may fail and undo itself in startShowingUser; the map is redrawn in either case.
     */
    private void onMyLocationClick(CompoundButton buttonView) {

        boolean isChecked = buttonView.isChecked();
        if (isChecked) {
            startShowingUser(buttonView);
        } else {
            stopShowingUser();
        }
        map.invalidate();
    }

    /**
     * Without GPS the toggle is reverted and a dialog explains why. Otherwise the flag is stored,
     * the service bound, the layer shown and the map moved to the user.
     */
    private void startShowingUser(CompoundButton buttonView) {
        if (!LocationManager.INSTANCE.isGpsOn()) {
            buttonView.setChecked(false);
            LocationManager.INSTANCE.showGpsUnavailableDialog(activity, R.string.enable_location_services_to_view_your_position);
        } else {
            AppPref.setWasLocationClicked(true);
            LocationManager.INSTANCE.openServiceConnection(this);
            map.setVisibilityForLayer(LAYERS.MY_POSITION, true);
            showUserLocation();
            // If showUserLocation just turned location off, the map is still asked to move to the
            // user's position.
            map.moveToUserLocation();
        }
    }

    /**
     * Undoes startShowingUser: stored flag off, observer removed, service unbound, layer hidden.
     */
    private void stopShowingUser() {
        AppPref.setWasLocationClicked(false);
        removeLocationObserver();
        LocationManager.INSTANCE.closeServiceConnection(this);
        map.setVisibilityForLayer(LAYERS.MY_POSITION, false);
    }

    /**
     * Appends two fixed friend locations to the given list. When null is passed, the entries go
     * into a new list that the caller never receives.
     */
    public static void addTestFriends(List<LocationVO> friendsLocationVO) {
        if (friendsLocationVO == null) {
            friendsLocationVO = new ArrayList<LocationVO>();
        }

        LocationVO first = new LocationVO();
        first.setFacebookId(1111l);
        first.setLat(34.23641f);
        first.setLongt(-116.89041f);
        friendsLocationVO.add(first);
        LocationVO second = new LocationVO();
        second.setFacebookId(2222l);
        second.setLat(34.236008f);
        second.setLongt(-116.89081f);
        friendsLocationVO.add(second);
    }

    /**
     * True for the point layers (cams, panoramas, photos, videos, friends, own position) and false
     * for trails, lifts, groomed and any type not listed.
     */
    private boolean isMapObjectLayer(long layerId) {
        LAYERS type = getTypeForLayerId(layerId);
        switch (type) {
            case NOVICE:
            case ADVANCED_NOVICE:
            case INTERMEDIATE:
            case ADVANCED:
            case ADVANCED_INTERMEDIATE:
            case EXPERT:
            case LIFTS:
            case GROOMED:
                return false;
            case CAMS:
            case PANORAMAS:
            case PHOTOS:
            case VIDEOS:
            case FIND_FRIEND:
            case MY_POSITION:
                return true;
        }
        return false;
    }

    /**
     * Hides both popups and clears the highlight on the last selected trail; the popups stay
     * created for reuse.
     */
    private void hideTrailDetails() {
        if (lastSelectedDrawable != null) {
            lastSelectedDrawable.setSelection(false);
        }

        if (trailInfoPopup != null) {
            trailInfoPopup.hide();
        }
        if (friendInfoPopup != null) {
            friendInfoPopup.hide();
        }
    }

    /**
     * Closes every bottom popup and the map popups; called when the pager selects another page.
     */
    public void clean() {
        closeToggleButtonPopups();
        hideTrailDetails();
    }

    /**
     * Layer flags are keyed by the LAYERS name, and the menu and top bar values by their view id
     * as a string (the top bar offset with a suffix). restoreLayerInfo must read them back with
     * the same keys.
     */
    public void saveLayerInfo(Bundle outState) {
        // One boolean per LAYERS value, read from the map's current visibility.
        final LAYERS[] values = LAYERS.values();
        for (LAYERS layer : values) {
            outState.putBoolean(layer.toString(), map.getVisibilityForLayer(layer));
        }
        outState.putInt(Integer.toString(menuClosed.getId()), menuClosed.getVisibility());
        outState.putInt(Integer.toString(menuOpened.getId()), menuOpened.getVisibility());
        outState.putInt(Integer.toString(topBar.getId()), topBar.getVisibility());
        outState.putFloat(Integer.toString(topBar.getId()) + ".translationY", topBar.getTranslationY());
    }

    /**
     * Checks each filter toggle from the saved flags, whose listeners then update the filter store
     * and the map. Without a saved key, difficulties default to on and groomed, media, friends and
     * location to off.
     */
    public void restoreLayerInfo(Bundle state) {
        View dialogMedia = mediaPopUp.getPopUpView();

        ((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_novice)).setChecked(state.getBoolean(LAYERS.NOVICE.toString(), true));
        ((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_novice)).setChecked(state.getBoolean(LAYERS.ADVANCED_NOVICE.toString(), true));
        ((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_intermediate)).setChecked(state.getBoolean(LAYERS.INTERMEDIATE.toString(), true));
        ((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_advanced)).setChecked(state.getBoolean(LAYERS.ADVANCED.toString(), true));
        ((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_intermediate)).setChecked(state.getBoolean(LAYERS.ADVANCED_INTERMEDIATE.toString(), true));
        ((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_expert)).setChecked(state.getBoolean(LAYERS.EXPERT.toString(), true));
        ((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_groomed)).setChecked(state.getBoolean(LAYERS.GROOMED.toString(), false));

        state.getBoolean(LAYERS.LIFTS.toString(), true);

        ((ToggleButton) dialogMedia.findViewById(R.id.tbtn_photos)).setChecked(state.getBoolean(LAYERS.PHOTOS.toString(), false));
        ((ToggleButton) dialogMedia.findViewById(R.id.tbtn_videos)).setChecked(state.getBoolean(LAYERS.VIDEOS.toString(), false));
        ((ToggleButton) dialogMedia.findViewById(R.id.tbtn_panoramas)).setChecked(state.getBoolean(LAYERS.PANORAMAS.toString(), false));
        ((ToggleButton) dialogMedia.findViewById(R.id.tbtn_cams)).setChecked(state.getBoolean(LAYERS.CAMS.toString(), false));

        ((ToggleButton) friendsPopUp.getPopUpView().findViewById(R.id.tbtn_friends_on_off)).setChecked(state.getBoolean(LAYERS.FIND_FRIEND.toString(), false));

        ((ToggleButton) activity.findViewById(R.id.tbtn_loc)).setChecked(state.getBoolean(LAYERS.MY_POSITION.toString(), false));

        // Without saved keys the menus return to their starting state: collapsed bar GONE,
        // expanded bar and top bar VISIBLE, offset 0.
        int visibility = state.getInt(Integer.toString(menuClosed.getId()), View.GONE);
        menuClosed.setVisibility(visibility);
        visibility = state.getInt(Integer.toString(menuOpened.getId()), View.VISIBLE);
        menuOpened.setVisibility(visibility);
        visibility = state.getInt(Integer.toString(topBar.getId()), View.VISIBLE);
        topBar.setVisibility(visibility);
        float moveY = state.getFloat(Integer.toString(topBar.getId()) + ".translationY", 0);
        topBar.setTranslationY(moveY);
    }

    /**
     * Groomed works opposite to the six difficulty toggles: checking it unchecks all six and shows
     * the groomed layer, and unchecking it re-checks all six.
     */
    private void onGroomedItemClicked(boolean isChecked) {
        mapFilterProxy.updateFilterState(currentMapId, LAYERS.GROOMED, isChecked);
        // When onToggleLayerItemClicked unchecked groomed, only the filter store is updated; the
        // difficulties and the groomed layer are left for that caller.
        if (skipGrooming) return;
        grooming = true;
        ((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_novice)).setChecked(!isChecked);
        ((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_novice)).setChecked(!isChecked);
        ((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_intermediate)).setChecked(!isChecked);
        ((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_intermediate)).setChecked(!isChecked);
        ((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_advanced)).setChecked(!isChecked);
        ((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_expert)).setChecked(!isChecked);
        // Each difficulty toggle has already updated its own layer through its listener, with
        // grooming set so that it leaves groomed alone.
        map.setVisibilityForLayer(LAYERS.GROOMED, isChecked);
        grooming = false;
    }

    /**
     * True only when all six difficulty toggles are off; media and groomed toggles are not
     * considered.
     */
    private boolean isAllUnCheked() {
        ToggleButton novice = ((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_novice));
        ToggleButton adv_novice = ((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_novice));
        ToggleButton intermediate = ((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_intermediate));
        ToggleButton adv_intermediate = ((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_intermediate));
        ToggleButton advanced = ((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_advanced));
        ToggleButton expert = ((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_expert));
        return !(novice.isChecked() || adv_novice.isChecked() || intermediate.isChecked() || adv_intermediate.isChecked() || advanced.isChecked() || expert.isChecked());
    }

    /**
     * Safe to call before any service connection, since it does nothing while the binder is null.
     */
    public void removeLocationObserver() {
        if (mLocationBinder != null) {
            mLocationBinder.removeLocationObserver(LOCATION_OBSERVER_KEY);
        }
    }

    /**
     * Runs one poll now, and that run schedules the next. Each call starts its own chain;
     * restoreGetFriends checks the flag first to avoid a second one.
     */
    public void getFriendLocation() {
        isScheduleStarted = true;
        mFriendLocationExecutor.execute(friendLocationRunnable);
    }

    /**
     * cancel(false) leaves a run already in progress to finish. isScheduleStarted is always
     * cleared, so a run in progress does not reschedule itself.
     */
    public void stopGetFriendLocation() {
        synchronized (this) {
            isScheduleStarted = false;
            if (mFriendLocationSchedule != null) {
                mFriendLocationSchedule.cancel(false);
                mFriendLocationSchedule = null;
            }
        }
    }

    /**
     * Hides the friend popup if the friend it shows appears in the new list.
     */
    private void updateUserPopupVisibility(List<LocationVO> friendsLocationVO) {
        boolean popUpShouldHide;

        for (LocationVO locationVO : friendsLocationVO) {
            popUpShouldHide = ((friendInfoPopup != null) && friendInfoPopup.getUsrId() == locationVO.getFacebookId());
            if (popUpShouldHide) {
                friendInfoPopup.hide();
            }
        }

    }

    /**
     * Unchecking fires the friends listener, which stops polling, hides the layer and stores the
     * toggle as off.
     */
    private void clearFriendsLocations() {
        ((ToggleButton) friendsPopUp.getPopUpView().findViewById(R.id.tbtn_friends_on_off)).setChecked(false);
    }

    /**
     * Pair with removeGpsStateReceiver; the host decides when within its lifecycle.
     */
    public void initGpsStateReceiver() {
        IntentFilter iF = new IntentFilter(Extras.ACTION_UPDATE_MAP.value());
        LocalBroadcastManager.getInstance(activity).registerReceiver(mGpsStateReceiver, iF);
    }

    public void removeGpsStateReceiver() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mGpsStateReceiver);
    }

    /**
     * Pair with removeConnectStateReceiver; once registered, it drives the one-hour friends timer.
     */
    public void initConnectStateReceiver() {
        IntentFilter iF = new IntentFilter(Extras.ACTION_CONNECT_STATE.value());
        LocalBroadcastManager.getInstance(activity).registerReceiver(connectStateReceiver, iF);
    }

    public void removeConnectStateReceiver() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(connectStateReceiver);
    }

    /**
     * Restarts the countdown: any running timer is cancelled first, so at most one is pending.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the toggle change is posted to the
                // UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearFriendsLocations();
                    }
                });
            }
        }, FRIENDS_HIDE_TIMEOUT);
    }

    /**
     * After cancel, purge drops the cancelled task and the field is cleared, so a later startTimer
     * makes a new Timer.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Releases the gallery, clears stored filters and stops the timer; friend polling is stopped
     * by stopGetFriendLocation.
     */
    public void release() {
        map.release();
        mapFilterProxy.clerFilters();
        stopTimer();
    }

    public void saveState() {
        map.saveState();
    }


    /**
     * Reloads the toggles from the filter store on every scroll state change, so they follow the
     * map that is now selected.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        initPopUpsFilters();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Closes popups and the selection so nothing from the previous page stays on screen.
     */
    @Override
    public void onPageSelected(int position) {
        clean();
    }

    public void updateFilters() {
        mapFilterProxy.updateFilters();
    }
}
