/*
 * Holds the resort profile parsed from JSON and serves its parts, such as urls, features, colours
 * and call frequencies, through the container field, which save swaps out whole. The same
 * preferences file also holds small pieces of state that are not part of the profile: the
 * Last-Modified value of each feed, the current location post interval and the Twitter session.
 * The directory lives in a database and is filled from an XML asset the first time it is asked for
 * while empty. A sport type choice goes to SportTypeBuffer at once and waits in AppPref for
 * upload, and syncSportType only pulls the server value while nothing waits.
 */
package com.ls.skiresort.domain.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ls.checkin.AppPref;
import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.json.JsonHelper;
import com.ls.requests.vo.SportTypeBuffer;
import com.ls.skiresort.App;
import com.ls.skiresort.DrawableFactory;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.directory.Department;
import com.ls.skiresort.domain.profile.directory.DepartmentDao;
import com.ls.skiresort.domain.profile.directory.DepartmentItem;
import com.ls.skiresort.domain.profile.directory.DepartmentItemDao;
import com.ls.skiresort.domain.profile.directory.DirectoryXmlHandler;
import com.ls.skiresort.domain.wall.WallVO;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.social.facebook.FacebookProxy;
import com.ls.utils.ColorUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The resort profile and the state that goes with it. The profile JSON last received is kept in
 * the preferences file named after this class; until one is received the profile bundled in the
 * assets is used. The constructor reads no database, since Model builds the proxies before it
 * registers the databases.
 */
public class ProfileProxy {

    /**
     * The class's full name is the file name, so moving or renaming the class opens a new, empty
     * file and the stored profile and every key below are no longer found.
     */
    private static final String PREFS_NAME = ProfileProxy.class.getName();

    /**
     * Each key names one value in the file; changing a key string leaves the value saved under the
     * old key unread.
     */
    private static final String PROFILE = "profile";
    private static final String PROFILE_LAST_MODIFIED = "profile_last_modified";
    private static final String DIRECTORY_LAST_MODIFIED = "directory_last_modified";
    private static final String NOTIFICATIONS_LAST_MODIFIED = "notifications_last_modified";
    private static final String BEACONS_LAST_MODIFIED = "beacons_last_modified";
    private static final String PHOTOBOOTH_LAST_MODIFIED = "photobooth_last_modified";
    private static final String DEALS_LAST_MODIFIED = "deals_last_modified";
    private static final String POWDER_LAST_MODIFIED = "powder_last_modified";
    private static final String TRACK_SETTINGS_LAST_MODIFIED = "track_settings_last_modified";
    private static final String CURRENT_POST_TIME = "current_post_time";

    /**
     * clearTwitterInformation removes every one of these except TWITTER_BEARER_TOKEN, which stays
     * stored.
     */
    private static final String TWITTER_LOGGED_IN = "twitter_logged_in";
    private static final String TWITTER_OAUTH_TOKEN = "twitter_oauth_token";
    private static final String TWITTER_OAUTH_TOKEN_SECRET = "twitter_oauth_token_secret";
    private static final String TWITTER_BEARER_TOKEN = "twitter_bearer_token";
    private static final String TWITTER_USER_NAME = "twitter_user_name";
    private static final String TWITTER_USER_IMAGE_URL = "twitter_user_image_url";
    private static final String TWITTER_LAST_TWEET = "twitter_last_tweet";
    private static final String TWITTER_LAST_TWEET_TIME = "twitter_last_tweet_time";
    private static final String TWITTER_NEW_TWEET_POSTED = "twitter_new_tweet_posted";
    private static final String TWITTER_LAST_TWEET_RECEIVED = "twitter_last_tweet_received";

    /**
     * Used only when the profile gives no colour (null); see parseColor.
     */
    private static final int DEFAULT_ACCENT_COLOR = Color.rgb(0x1E, 0x6F, 0xB8);
    private static final int DEFAULT_MAP_BACKGROUND_COLOR = Color.WHITE;
    /**
     * Passed with the accent colour to ColorUtils.makeDarkner to get the pressed state of the
     * accent selectors.
     */
    private static final float PRESSED_DARKER_RATIO = 0.2f;
    /**
     * Turns frequencies given in seconds into the milliseconds some getters return.
     */
    private static final int MILLIS_IN_SECOND = 1000;

    private final Context context;
    private final SharedPreferences prefs;
    private final LocalConfig localConfig;
    /**
     * One buffer per proxy, shared by changeSportType and syncSportType.
     */
    private final SportTypeBuffer sportTypeBuffer = new SportTypeBuffer();

    /**
     * Replaced whole by save while unsynchronized getters read it from other threads; volatile
     * makes the new reference visible to them without a lock.
     */
    private volatile ProfileContainer container;
    /**
     * True only while a profile parsed from real JSON is held, false while the defaults are in
     * use.
     */
    private volatile boolean profileInitialized;

    public ProfileProxy() {
        context = App.getContext();
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        localConfig = new LocalConfig();
        localConfig.init(context);
        // Called last, since it reads prefs and context, which must already be set.
        loadProfile();
    }

    /**
     * Reads the stored profile, or else the bundled one. When neither can be read the defaults are
     * used and the profile counts as not initialized.
     */
    private void loadProfile() {
        // A stored profile wins over the asset. If the stored text fails to parse, the asset is
        // not tried; the defaults are used instead.
        String json = prefs.getString(PROFILE, null);
        if (json == null) {
            json = readAsset(LocalConfig.PROFILE_PATH);
        }
        // Cleared first so that a parse error leaves it null, which the next lines turn into the
        // defaults with the flag false.
        container = null;
        if (json != null) {
            try {
                container = parse(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Taken before the fallback below, so that a container of defaults does not count as
        // initialized.
        profileInitialized = container != null;
        if (container == null) {
            container = ProfileContainer.createDefault();
        }
    }

    /**
     * A new handler for each call, so separate parses share no state.
     */
    private ProfileContainer parse(JSONObject json) {
        ProfileJHandler handler = new ProfileJHandler();
        handler.parse(json);
        return handler.getResult().getProfileContainer();
    }

    /**
     * A missing or unreadable asset gives null, which loadProfile treats the same as no profile at
     * all.
     */
    private String readAsset(String path) {
        try {
            return JsonHelper.convertStreamToString(context.getAssets().open(path));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Stores a profile received from the server and uses it from now on.
     */
    public synchronized void save(JSONObject profileJson) {
        // Parsed before anything is written, so the stored text and the container are only changed
        // once parsing has returned.
        ProfileContainer parsed = parse(profileJson);
        // commit blocks until the file is written; this text is what loadProfile reads when the
        // proxy is next built.
        prefs.edit().putString(PROFILE, profileJson.toString()).commit();
        container = parsed;
        // Turns a proxy that started on defaults into an initialized one; getters see the new
        // container on their next call.
        profileInitialized = true;
    }

    public boolean isProfileInitialized() {
        return profileInitialized;
    }

    public Profile getProfile() {
        // Reads the current container each time, so a caller that keeps the result keeps the old
        // profile after a save.
        return container.getProfile();
    }

    public Urls getUrls() {
        return container.getUrls();
    }

    public Urls.Media getMediaUrls() {
        return container.getUrls().getMedia();
    }

    public Urls.Deals getDealsUrls() {
        return container.getUrls().getDeals();
    }

    public CheckinsApi getCheckinsApi() {
        return container.getCheckinsApi();
    }

    public Features getFeatures() {
        return container.getFeatures();
    }

    public Facebook getFacebook() {
        return container.getFacebook();
    }

    public Twitter getTwitter() {
        return container.getTwitter();
    }

    public Flurry getFlurry() {
        return container.getFlurry();
    }

    public LocalConfig getLocalConfig() {
        return localConfig;
    }

    public List<String> getDefinedAreasSortingOrder() {
        return container.getDefinedAreasSortingOrder();
    }

    /**
     * The profile's map ids that have their map files in the assets.
     */
    public List<String> getAllExistedMapIds() {
        return getProfile().getAllExistedMapIds(context);
    }

    public String getConfigurationUrl() {
        return container.getConfigurationUrl();
    }

    /**
     * Read from a string resource, not the profile, so a saved profile does not change it.
     */
    public String getDebugConfigurationUrl() {
        return context.getString(R.string.debug_configuration_url);
    }

    /**
     * True when the profile's url is null or the empty string.
     */
    public boolean isConfigurationUrlEmpty() {
        return TextUtils.isEmpty(getConfigurationUrl());
    }

    // Colours and drawables

    public int getAscentColor() {
        // Worked out again on each call, so it follows a newly saved profile.
        return parseColor(container.getColors().getAccent(), DEFAULT_ACCENT_COLOR);
    }

    public int getMapBackgroundColor() {
        return parseColor(container.getColors().getMapBackground(), DEFAULT_MAP_BACKGROUND_COLOR);
    }

    private int parseColor(String color, int defaultColor) {
        // Only a non-null string goes to the profile's Colors.parseColor; null gives the default
        // passed in.
        return color == null ? defaultColor : container.getColors().parseColor(color);
    }

    public Drawable getAppBtnSelector() {
        int accent = getAscentColor();
        // The normal state gets the accent and the pressed state a darker shade of it; a new
        // drawable is built on each call.
        return DrawableFactory.createButtonSelector(accent, ColorUtils.makeDarkner(accent, PRESSED_DARKER_RATIO));
    }

    public Drawable getBtnCheckinDrawable() {
        int accent = getAscentColor();
        return DrawableFactory.createCheckinSelector(accent, ColorUtils.makeDarkner(accent, PRESSED_DARKER_RATIO));
    }

    public Drawable getSmallRoundDrawable() {
        return DrawableFactory.createRoundSmall(getAscentColor());
    }

    // Service call frequencies

    /**
     * In milliseconds.
     */
    public int getUpdateUserStatsTime() {
        // Seconds times 1000, for example 30 becomes 30000. Values above 2147483 seconds overflow
        // int.
        return container.getServiceCallsFrequency().getUpdateUserStats() * MILLIS_IN_SECOND;
    }

    /**
     * In milliseconds.
     */
    public int getReturnFriendsLocationsTime() {
        return container.getServiceCallsFrequency().getReturnFriendsLocations() * MILLIS_IN_SECOND;
    }

    /**
     * Seconds between location posts while the app is in front.
     */
    public int getNLFUInForeground() {
        // Returned in seconds as stored, with no conversion, unlike the two getters above.
        return container.getServiceCallsFrequency().getNewLocationForUser().getInForeground();
    }

    /**
     * Seconds between location posts while the app is in the background.
     */
    public int getNLFUInBackground() {
        return container.getServiceCallsFrequency().getNewLocationForUser().getInBackground();
    }

    public void setCurrentPostTime(int seconds) {
        // apply writes to disk in the background, unlike the commit used elsewhere here; a
        // following getCurrentPostTime already sees the new value.
        prefs.edit().putInt(CURRENT_POST_TIME, seconds).apply();
    }

    /**
     * Seconds between location posts now; the foreground value until the app has first come to the
     * front.
     */
    public int getCurrentPostTime() {
        // The default is looked up on each call, so until a value is set it follows the foreground
        // value of the current profile.
        return prefs.getInt(CURRENT_POST_TIME, getNLFUInForeground());
    }

    // Last-Modified values of the feeds

    public String getProfileLastModified() {
        // Null until a value has been stored, and the same holds for the other feeds.
        return prefs.getString(PROFILE_LAST_MODIFIED, null);
    }

    public void setProfileLastModified(String lastModified) {
        putString(PROFILE_LAST_MODIFIED, lastModified);
    }

    public String getDirectoryLastModified() {
        return prefs.getString(DIRECTORY_LAST_MODIFIED, null);
    }

    public void setDirectoryLastModified(String lastModified) {
        putString(DIRECTORY_LAST_MODIFIED, lastModified);
    }

    public String getNotificationsLastModified() {
        return prefs.getString(NOTIFICATIONS_LAST_MODIFIED, null);
    }

    public void setNotificationsLastModified(String lastModified) {
        putString(NOTIFICATIONS_LAST_MODIFIED, lastModified);
    }

    public void clearNotificationsLastModified() {
        // After removal the getter returns null again, as it did before any value was stored.
        remove(NOTIFICATIONS_LAST_MODIFIED);
    }

    public String getBeaconsLastModified() {
        return prefs.getString(BEACONS_LAST_MODIFIED, null);
    }

    public void setBeaconsLastModified(String lastModified) {
        putString(BEACONS_LAST_MODIFIED, lastModified);
    }

    public String getPhotoboothLastModified() {
        return prefs.getString(PHOTOBOOTH_LAST_MODIFIED, null);
    }

    public void setPhotoboothLastModified(String lastModified) {
        putString(PHOTOBOOTH_LAST_MODIFIED, lastModified);
    }

    public String getDealsLastModified() {
        return prefs.getString(DEALS_LAST_MODIFIED, null);
    }

    public void setDealsLastModified(String lastModified) {
        putString(DEALS_LAST_MODIFIED, lastModified);
    }

    public String getPowderLastModified() {
        return prefs.getString(POWDER_LAST_MODIFIED, null);
    }

    public void setPowderLastModified(String lastModified) {
        putString(POWDER_LAST_MODIFIED, lastModified);
    }

    public void clearPowderLastModified() {
        remove(POWDER_LAST_MODIFIED);
    }

    public String getTrackSettingsLastModified() {
        return prefs.getString(TRACK_SETTINGS_LAST_MODIFIED, null);
    }

    /**
     * Names as they stand; they use the key TRACK_SETTINGS_LAST_MODIFIED.
     */
    public void setTrackSettingsLastModify(String lastModified) {
        putString(TRACK_SETTINGS_LAST_MODIFIED, lastModified);
    }

    public void clearTrackSettingsLastModify() {
        remove(TRACK_SETTINGS_LAST_MODIFIED);
    }

    private void putString(String key, String value) {
        // commit writes before returning; its result is not checked.
        prefs.edit().putString(key, value).commit();
    }

    private void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    // Directory

    /**
     * Replaces the stored directory; each item is tied to the row id of its department.
     */
    public void saveDepartments(List<Department> departments) {
        DepartmentDao departmentDao = new DepartmentDao();
        DepartmentItemDao itemDao = new DepartmentItemDao();
        // The database must already be registered, so this cannot run from the constructor; both
        // DAOs work in the database named by departmentDao.
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(departmentDao.getDatabaseName());
        try {
            facade.open();
            // All deletes and inserts run in one transaction; if a save throws,
            // setTransactionSuccesfull is never reached and the finally block ends the transaction
            // without it being marked successful.
            facade.beginTransactions();
            // Items are cleared before departments. The old directory is replaced, not merged, and
            // an empty list leaves both tables empty.
            itemDao.clearData();
            departmentDao.clearData();
            for (Department department : departments) {
                // The row id returned for the department is written back into the caller's objects
                // and into each item, which is what links items to their department.
                long departmentId = departmentDao.saveData(department);
                department.setId(departmentId);
                for (DepartmentItem item : department.getItems()) {
                    item.setDepartmentId(departmentId);
                    itemDao.saveData(item);
                }
            }
            facade.setTransactionSuccesfull();
        } finally {
            // Runs after success and after an exception, so the transaction is always ended and
            // the facade closed.
            facade.endTransactions();
            facade.close();
        }
    }

    /**
     * The stored directory; while none is stored, the one bundled in the assets is stored first.
     */
    public List<Department> getDepartments() {
        DepartmentDao departmentDao = new DepartmentDao();
        List<Department> departments = departmentDao.getAllSafe();
        // An empty table triggers seeding. If the asset also yields nothing, nothing is written
        // and the empty list is returned, so each later call reads the asset again.
        if (departments.isEmpty()) {
            List<Department> bundled = readBundledDirectory();
            if (!bundled.isEmpty()) {
                saveDepartments(bundled);
                // Read back from the table, so the caller gets the stored rows rather than the
                // parsed list.
                departments = departmentDao.getAllSafe();
            }
        }
        return departments;
    }

    /**
     * Any read or parse error gives an empty list, which getDepartments treats as no bundled
     * directory.
     */
    private List<Department> readBundledDirectory() {
        DirectoryXmlHandler handler = new DirectoryXmlHandler();
        try {
            InputStream stream = context.getAssets().open(LocalConfig.DIRECTORY_PATH);
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XMLReader reader = factory.newSAXParser().getXMLReader();
                reader.setContentHandler(handler);
                reader.parse(new InputSource(stream));
            } finally {
                // Closed in the inner finally, so the stream is released even when parsing throws.
                stream.close();
            }
        } catch (IOException | SAXException | ParserConfigurationException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return handler.getResult();
    }

    public List<DepartmentItem> getDepartmentItemss(long departmentId) {
        DepartmentItemDao itemDao = new DepartmentItemDao();
        // Opens and closes its own facade on each call, whether or not getAll throws.
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(itemDao.getDatabaseName());
        try {
            facade.open();
            return itemDao.getAll(departmentId);
        } finally {
            facade.close();
        }
    }

    // User and sport type

    /**
     * The stored user, or one with sport type 0 when none is stored.
     */
    public UserVO getUser(long facebookId) {
        List<UserVO> users = new UserDao().getDataSafe(facebookId);
        // With several stored rows the first is used; with none, a user with sport type 0 is
        // built, and it is not stored.
        return users.isEmpty() ? new UserVO(facebookId, 0) : users.get(0);
    }

    /**
     * Stores the user's choice and marks it for upload by TTApi.checkPendingSportType.
     */
    public void changeSportType(long userId, int sportTypeId) {
        sportTypeBuffer.syncSportType(userId, sportTypeId);
        // While this pending JSON is non-empty, syncSportType returns early, so the server value
        // cannot overwrite the choice before it is uploaded.
        AppPref.setPendingUser(context, new UserVO(userId, sportTypeId).toJson().toString());
    }

    /**
     * Takes the sport type stored on the server, unless a local choice still waits for upload.
     * Makes a network call.
     */
    public void syncSportType() {
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        // Returns early when there is no Facebook user or when a local choice still waits.
        if (facebookProxy.isUserEmpty() || !TextUtils.isEmpty(AppPref.getPendingUser(context))) {
            return;
        }
        long userId = facebookProxy.getFacebookUser().getId();
        // Returns only when the request has finished, so this method must run off the main thread.
        ServerResponse<UserVO> response = TTApi.loadUser(userId);
        // A failed response or an empty result leaves the buffer unchanged.
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            sportTypeBuffer.syncSportType(userId, response.getSuccessResult().getSportTypeId());
        }
    }

    // Twitter

    public String getTwitterBearerToken() {
        // Null when none is stored, like the OAuth values below.
        return prefs.getString(TWITTER_BEARER_TOKEN, null);
    }

    public void setTwitterBearerToken(String token) {
        putString(TWITTER_BEARER_TOKEN, token);
    }

    public String getTwitterOAuthToken() {
        return prefs.getString(TWITTER_OAUTH_TOKEN, null);
    }

    public String getTwitterOAuthTokenSecret() {
        return prefs.getString(TWITTER_OAUTH_TOKEN_SECRET, null);
    }

    public void setTwitterInfo(boolean loggedIn, String token, String secret) {
        // One commit writes all three values together.
        prefs.edit()
                .putBoolean(TWITTER_LOGGED_IN, loggedIn)
                .putString(TWITTER_OAUTH_TOKEN, token)
                .putString(TWITTER_OAUTH_TOKEN_SECRET, secret)
                .commit();
    }

    public void setTwitterUserName(String userName) {
        putString(TWITTER_USER_NAME, userName);
    }

    public void setTwitterUserImageUrl(String imageUrl) {
        putString(TWITTER_USER_IMAGE_URL, imageUrl);
    }

    public void clearTwitterInformation() {
        prefs.edit()
                .remove(TWITTER_LOGGED_IN)
                .remove(TWITTER_OAUTH_TOKEN)
                .remove(TWITTER_OAUTH_TOKEN_SECRET)
                .remove(TWITTER_USER_NAME)
                .remove(TWITTER_USER_IMAGE_URL)
                .remove(TWITTER_LAST_TWEET)
                .remove(TWITTER_LAST_TWEET_TIME)
                .remove(TWITTER_NEW_TWEET_POSTED)
                .remove(TWITTER_LAST_TWEET_RECEIVED)
                .commit();
    }

    public String getTwitterLastTweet() {
        // Defaults to the empty string, not null, unlike the token getters.
        return prefs.getString(TWITTER_LAST_TWEET, "");
    }

    public void setTwitterLastTweet(String tweet) {
        putString(TWITTER_LAST_TWEET, tweet);
    }

    public long getTwitterLastTweetTime() {
        // Defaults to 0, which getTwitterLastPublishedTweet turns into Date(0).
        return prefs.getLong(TWITTER_LAST_TWEET_TIME, 0L);
    }

    public void setTwitterLastTweetTime(long time) {
        prefs.edit().putLong(TWITTER_LAST_TWEET_TIME, time).commit();
    }

    public boolean isNewTweetPosted() {
        return prefs.getBoolean(TWITTER_NEW_TWEET_POSTED, false);
    }

    public void setNewTweetPosted(boolean posted) {
        prefs.edit().putBoolean(TWITTER_NEW_TWEET_POSTED, posted).commit();
    }

    public boolean isTwitterLastTweetReceived() {
        return prefs.getBoolean(TWITTER_LAST_TWEET_RECEIVED, false);
    }

    public void setTwitterLastTweetReceived(boolean received) {
        prefs.edit().putBoolean(TWITTER_LAST_TWEET_RECEIVED, received).commit();
    }

    /**
     * The tweet the user posted last, shown on the wall until Twitter returns it.
     */
    public WallVO getTwitterLastPublishedTweet() {
        // Built from the stored values on each call; with nothing stored, name, image url and
        // message are empty and the date is Date(0).
        WallVO tweet = new WallVO();
        tweet.setSocial(WallVO.TWITTER);
        tweet.setName(prefs.getString(TWITTER_USER_NAME, ""));
        tweet.setImageUrl(prefs.getString(TWITTER_USER_IMAGE_URL, ""));
        tweet.setMessage(getTwitterLastTweet());
        tweet.setDate(new Date(getTwitterLastTweetTime()));
        return tweet;
    }
}
