/*
 * Holds the app's single set of domain proxies and the beacon manager, all built in one pass by
 * init from an Android Context. init runs four steps in a fixed order: it hands four named
 * preference files to MigrationManager, constructs every proxy and then initializes CheckInFacade,
 * registers four database descriptors with LAPIDBRegister, and finally creates the BeaconManager.
 * Callers reach this shared state through Model.INSTANCE and its getters, which return whatever
 * the last init stored. Nothing is built lazily, so every getter returns null until init has run.
 */
package com.ls.skiresort.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.estimote.sdk.BeaconManager;
import com.ls.checkin.CheckInFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.model.MigrationManager;
import com.ls.skiresort.database.MapDataProxy;
import com.ls.skiresort.database.MapDatabaseInfo;
import com.ls.skiresort.debug.DebugProxy;
import com.ls.skiresort.domain.MainDatabaseInfo;
import com.ls.skiresort.domain.camera.CamerasProxy;
import com.ls.skiresort.domain.deals.DealsProxy;
import com.ls.skiresort.domain.events.BeaconProxy;
import com.ls.skiresort.domain.events.EventsProxy;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.mapfilter.MapFilterProxy;
import com.ls.skiresort.domain.panorama.PanoramasProxy;
import com.ls.skiresort.domain.panorama.instagram.InstagramProxy;
import com.ls.skiresort.domain.photo.PhotoboothProxy;
import com.ls.skiresort.domain.photo.PhotosProxy;
import com.ls.skiresort.domain.profile.PowderProxy;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.report.ReportsProxy;
import com.ls.skiresort.domain.report.XForecastProxy;
import com.ls.skiresort.domain.report.mammoth.WeatherMammothProxy;
import com.ls.skiresort.domain.report.mammoth.WeatherTaosProxy;
import com.ls.skiresort.domain.settings.TrackSettingsProxy;
import com.ls.skiresort.domain.simulation.database.SimulationDatabaseInfo;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordDatabaseInfo;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.domain.video.VideosProxy;
import com.ls.skiresort.domain.wall.WallProxy;
import com.ls.skiresort.model.xml.park.ParkProxy;
import com.ls.social.facebook.FacebookProxy;
import com.ls.speedometer.SpeedometerProxy;

/**
 * A single-constant enum, so INSTANCE is the one holder the whole app shares; the JVM creates it
 * on first use of the class, but its fields stay empty until init is called.
 */
public enum Model {
    INSTANCE;

    /**
     * Static, unlike the proxy fields; only initBeaconManager assigns it, so each init call
     * replaces it with a new BeaconManager.
     */
    private static BeaconManager beaconManager;

    /**
     * Each proxy field is assigned once per init call in initProxies and exposed by a matching
     * getter that does no null check.
     */
    private MapDataProxy mMapDataProxy;
    private CamerasProxy mCamerasProxy;
    private PhotosProxy mPhotosProxy;
    private VideosProxy mVideosProxy;
    private PanoramasProxy mPanoramasProxy;
    private DealsProxy mDealsProxy;
    private ReportsProxy mReportsProxy;
    private XForecastProxy mXForecastProxy;
    private EventsProxy mEventsProxy;
    private ResortMapProxy mResortMapProxy;
    private InstagramProxy mInstagramProxy;
    private ParkProxy mParkProxy;
    private TrackProxy mTrackProxy;
    private ProfileProxy mProfileProxy;
    private SpeedometerProxy mSpeedometerProxy;
    private DebugProxy mDebugProxy;
    private TraceProxy mTraceProxy;
    private WeatherMammothProxy mWeatherMammothProxy;
    private WeatherTaosProxy mWeatherTaosProxy;
    private MapFilterProxy mMapFilterProxy;
    private FacebookProxy mFacebookProxy;
    private WallProxy mWallProxy;
    private TrackSettingsProxy mTrackSettingsProxy;
    private PowderProxy mPowderProxy;
    private PhotoboothProxy mPhotoboothProxy;

    private BeaconProxy mBeaconProxy;

    /**
     * Context passed to init; getPref, the database registration and the beacon setup all read it,
     * so none of them may run before init assigns it.
     */
    private Context mContext;

    /**
     * Order matters: mContext is set first because every later step uses it, and the preference
     * checks finish before any proxy is constructed. Calling init again rebuilds every proxy,
     * registers the databases again and replaces the BeaconManager, so references that callers
     * kept from the earlier call go stale.
     */
    public void init(Context context) {
        mContext = context;
        checkPreferences();
        initProxies();
        initDatabases();
        initBeaconManager();
    }

    /**
     * Opens four private preference files by name and passes each to MigrationManager in turn;
     * what the check does to them is decided there.
     */
    private void checkPreferences() {
        SharedPreferences prefPath;
        SharedPreferences prefProfile;
        SharedPreferences prefDebug;
        SharedPreferences prefTrack;
        prefPath = getPref("preferences.skiresort");
        // These two file names are literal strings that match the ProfileProxy and DebugProxy
        // class names, so moving or renaming those classes does not change which files are
        // checked.
        prefProfile = getPref("com.ls.skiresort.domain.profile.ProfileProxy");
        prefDebug = getPref("com.ls.skiresort.debug.DebugProxy");
        prefTrack = getPref("preferences.skiresort.track");
        MigrationManager.checkPreferences(prefPath);
        MigrationManager.checkPreferences(prefProfile);
        MigrationManager.checkPreferences(prefDebug);
        MigrationManager.checkPreferences(prefTrack);
    }

    /**
     * Registers the main, map, trace-record and simulation database descriptors with the shared
     * LAPIDBRegister, passing the context on each call; the map descriptor is the only one
     * constructed without a context.
     */
    private void initDatabases() {
        LAPIDBRegister.getInstance().register(mContext, new MainDatabaseInfo(mContext));
        LAPIDBRegister.getInstance().register(mContext, new MapDatabaseInfo());
        LAPIDBRegister.getInstance().register(mContext, new TraceRecordDatabaseInfo(mContext));
        LAPIDBRegister.getInstance().register(mContext, new SimulationDatabaseInfo(mContext));
    }

    /**
     * Every proxy is created with a no-argument constructor, so none of them receives the context
     * or another proxy directly.
     */
    private void initProxies() {
        mProfileProxy = new ProfileProxy();
        mMapDataProxy = new MapDataProxy();
        mCamerasProxy = new CamerasProxy();
        mPhotosProxy = new PhotosProxy();
        mVideosProxy = new VideosProxy();
        mPanoramasProxy = new PanoramasProxy();
        mDealsProxy = new DealsProxy();
        mReportsProxy = new ReportsProxy();
        mXForecastProxy = new XForecastProxy();
        mEventsProxy = new EventsProxy();
        mResortMapProxy = new ResortMapProxy();
        mInstagramProxy = new InstagramProxy();
        mParkProxy = new ParkProxy();
        mTrackProxy = new TrackProxy();
        mSpeedometerProxy = new SpeedometerProxy();
        mDebugProxy = new DebugProxy();
        mTraceProxy = new TraceProxy();
        mWeatherMammothProxy = new WeatherMammothProxy();
        mWeatherTaosProxy = new WeatherTaosProxy();
        mMapFilterProxy = new MapFilterProxy();
        mFacebookProxy = new FacebookProxy();
        mWallProxy = new WallProxy();
        mBeaconProxy = new BeaconProxy();
        mTrackSettingsProxy = new TrackSettingsProxy();
        mPowderProxy = new PowderProxy();
        mPhotoboothProxy = new PhotoboothProxy();

        // Runs after every proxy field is assigned, so if CheckInFacade reaches back into
        // Model.INSTANCE during its init, none of the proxy getters returns null.
        CheckInFacade.INSTANCE.init();
    }

    /**
     * Runs last in init, after the databases are registered, and overwrites any earlier static
     * instance.
     */
    private void initBeaconManager() {
        beaconManager = new BeaconManager(mContext);
    }

    /**
     * Returns null if init has not run yet.
     */
    public BeaconManager getBeaconManager() {
        return beaconManager;
    }

    /**
     * Re-runs only the CheckInFacade initialization and leaves the proxies, databases and beacon
     * manager untouched.
     */
    public void reinitCheckInConfig() {
        CheckInFacade.INSTANCE.init();
    }

    /**
     * MODE_PRIVATE limits the file to this app; Android returns an empty preferences object when
     * no file by that name exists yet.
     */
    private SharedPreferences getPref(String name) {
        return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public MapDataProxy getMapDataProxy() {
        return mMapDataProxy;
    }

    public CamerasProxy getCamerasProxy() {
        return mCamerasProxy;
    }

    public PhotosProxy getPhotosProxy() {
        return mPhotosProxy;
    }

    public VideosProxy getVideosProxy() {
        return mVideosProxy;
    }

    public PanoramasProxy getPanoramasProxy() {
        return mPanoramasProxy;
    }

    public DealsProxy getDealsProxy() {
        return mDealsProxy;
    }

    public ReportsProxy getReportsProxy() {
        return mReportsProxy;
    }

    public XForecastProxy getXForecastProxy() {
        return mXForecastProxy;
    }

    public EventsProxy getEventsProxy() {
        return mEventsProxy;
    }

    public ResortMapProxy getResortMapProxy() {
        return mResortMapProxy;
    }

    public InstagramProxy getInstagramProxy() {
        return mInstagramProxy;
    }

    public ParkProxy getParkProxy() {
        return mParkProxy;
    }

    public TrackProxy getTrackProxy() {
        return mTrackProxy;
    }

    public ProfileProxy getProfileProxy() {
        return mProfileProxy;
    }

    public SpeedometerProxy getSpeedometerProxy() {
        return mSpeedometerProxy;
    }

    public DebugProxy getDebugProxy() {
        return mDebugProxy;
    }

    public TraceProxy getTraceProxy() {
        return mTraceProxy;
    }

    public WeatherMammothProxy getWeatherMammothProxy() {
        return mWeatherMammothProxy;
    }

    public WeatherTaosProxy getWeatherTaosProxy() {
        return mWeatherTaosProxy;
    }

    public MapFilterProxy getMapFilterProxy() {
        return mMapFilterProxy;
    }

    public FacebookProxy getFacebookProxy() {
        return mFacebookProxy;
    }

    public WallProxy getWallProxy() {
        return mWallProxy;
    }

    public BeaconProxy getBeaconProxy() { return mBeaconProxy; }

    public TrackSettingsProxy getTrackSettingsProxy() {
        return mTrackSettingsProxy;
    }

    public PowderProxy getPowderProxy() {
        return mPowderProxy;
    }

    /**
     * Like the other getters, returns the instance from the most recent init, or null before the
     * first one.
     */
    public PhotoboothProxy getPhotoboothProxy() {
        return mPhotoboothProxy;
    }
}
