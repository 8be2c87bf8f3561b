/*
 * Wraps the resort backend's HTTP API as static calls built on OkHttp request builders. Every
 * request built here starts from getDefaultBuilder, which adds Basic credentials from the check-in
 * API config and a fixed set of client headers, and is tagged with a Tag whose first part is ALL
 * and whose second part is a category constant. The loadAndSave methods read feature flags, the
 * profile's snocountry id, the Facebook user and stored last-modified markers from the Model
 * singletons, then pass a URL to a command object through call or callAsync. The upload, load and
 * send methods build the request themselves and return a ServerResponse from call with a String or
 * JSON converter. The checkPending methods replay work stored in AppPref, StatsPref or the
 * proxies, and clear the pending marker only when the server call succeeds.
 */
package com.ls.skiresort.model.http;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ls.checkin.AppPref;
import com.ls.logger.L;
import com.ls.requests.challenge.ChallengeVO;
import com.ls.requests.challenge.ChallengesProxy;
import com.ls.requests.challenge.StatsHandleUtils;
import com.ls.requests.challenge.StatsVO;
import com.ls.requests.challenge.UserStatVO;
import com.ls.requests.checkins.CheckinsHandleUtils;
import com.ls.requests.locations.LocationHandleUtils;
import com.ls.requests.locations.LocationVO;
import com.ls.requests.locations.RunHandleUtils;
import com.ls.requests.pros.JsonHandleUtils;
import com.ls.requests.pros.ProsVO;
import com.ls.requests.vo.PeopleVO;
import com.ls.requests.vo.SportType;
import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.deals.Deals;
import com.ls.skiresort.domain.events.EventVO;
import com.ls.skiresort.domain.events.Notification;
import com.ls.skiresort.domain.location.StatsPref;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.domain.profile.CheckinsApi;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.Powder;
import com.ls.skiresort.domain.profile.PowderProxy;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.UserVO;
import com.ls.skiresort.domain.settings.TrackSettings;
import com.ls.skiresort.domain.settings.TrackSettingsProxy;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.tracerecord.database.UserRunsDAO;
import com.ls.skiresort.domain.video.Video;
import com.ls.skiresort.model.http.command.CamerasCommand;
import com.ls.skiresort.model.http.command.ChallengesCommand;
import com.ls.skiresort.model.http.command.CompletedChallengesCommand;
import com.ls.skiresort.model.http.command.DealsCommand;
import com.ls.skiresort.model.http.command.DirectoryCommand;
import com.ls.skiresort.model.http.command.EventsCommand;
import com.ls.skiresort.model.http.command.IbeaconsCommand;
import com.ls.skiresort.model.http.command.MapDetailsCommand;
import com.ls.skiresort.model.http.command.NotificationsCommand;
import com.ls.skiresort.model.http.command.PanoramasCommand;
import com.ls.skiresort.model.http.command.ParkCommand;
import com.ls.skiresort.model.http.command.PhotoboothCommand;
import com.ls.skiresort.model.http.command.PhotosCommand;
import com.ls.skiresort.model.http.command.PowderCommand;
import com.ls.skiresort.model.http.command.ProfileCommand;
import com.ls.skiresort.model.http.command.ReportAdditionalCommand;
import com.ls.skiresort.model.http.command.ReportCommand;
import com.ls.skiresort.model.http.command.ReportLiveWeatherCommand;
import com.ls.skiresort.model.http.command.RunsCommand;
import com.ls.skiresort.model.http.command.TrackSettingsCommand;
import com.ls.skiresort.model.http.command.VideosCommand;
import com.ls.skiresort.model.http.okwrapper.AbsApi;
import com.ls.skiresort.model.http.okwrapper.JsonConverter;
import com.ls.skiresort.model.http.okwrapper.RequestCallback;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.StringConverter;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.UserAboutVO;
import com.ls.utils.ConvertUtils;
import com.ls.utils.DeviceUtils;
import com.ls.utils.NetworkHelper;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; besides the constants, its only field is the shared date formatter used
 * by createStatsJA.
 */
public class TTApi extends AbsApi {
    /**
     * Category names used as the second part of request Tags, grouping requests by feature; the
     * mixed casing is kept as written because the strings are compared by value.
     */
    public static final String REGISTER = "REGISTER";
    public static final String PHOTOS = "Photos";
    public static final String DEVICE_TOKEN = "DEVICE_TOKEN";
    public static final String RUN = "RUN";
    public static final String PARK = "PARK";
    public static final String PROS = "PROS";
    public static final String EVENTS = "EVENTS";
    public static final String DEALS = "DEALS";
    public static final String OUTSIDE_POINT = "OUTSIDE_POINT";
    public static final String POWDER = "POWDER";
    public static final String STATS = "STATS";
    public static final String CHALLENGES = "Challenges";
    public static final String PROFILE = "PROFILE";
    public static final String DIRECTORY = "Directory";
    public static final String SETTINGS = "SETTINGS";
    public static final String REPORT = "REPORT";
    public static final String SPORT_TYPE = "SPORT_TYPE";
    public static final String FRIENDS = "FRIENDS";
    public static final String PANORAMAS = "PANORAMAS";
    public static final String CAMERAS = "Cameras";
    public static final String NOTIFICATIONS = "Notifications";
    public static final String MAPDETAILS = "MapDetails";
    public static final String VIDEOS = "Videos";
    public static final String CHECKIN = "CHECKIN";
    public static final String PHOTOBOOTH = "Photobooth";
    public static final String BEACONS = "Beacons";

    /**
     * Header names and default values; only Accept and its value are used by getDefaultBuilder
     * here, the platform and modified-since names are exposed for other callers.
     */
    public static final String HEADER_ACCEPT_NAME = "Accept";
    public static final String HEADER_PLATFORM = "Platform";
    public static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";
    public static final String HEADER_LAST_MODIFIED = "Last-Modified";

    public static final String HEADER_ACCEPT_VALUE = "text/xml";
    public static final String HEADER_PLATFORM_VALUE = "Android";
    /**
     * First part of every Tag built in this class, so all of these requests share one common group
     * alongside their own category.
     */
    public static final String ALL = "ALL";

    /**
     * Skipped entirely unless the profile proxy already has a configuration URL and UrlFactory
     * returns a non-empty profile URL; otherwise no request is made and nothing is reported.
     */
    public static void loadAndSaveProfile() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        String url = UrlFactory.getProfile();

        if (!profileProxy.isConfigurationUrlEmpty() && !TextUtils.isEmpty(url)) {
            call(new ProfileCommand(url));
        }
    }

    /**
     * Runs only when the profile's Directory feature is enabled and a directory URL exists, so a
     * disabled feature or missing URL silently does nothing.
     */
    public static void loadAndSaveDirectory() {
        Features.Directory directory = Model.INSTANCE.getProfileProxy().getFeatures().getDirectory();
        String url = UrlFactory.getDirectories();

        if (directory.isEnabled() && !TextUtils.isEmpty(url)) {
            call(new DirectoryCommand(url));
        }
    }

    /**
     * The facebook_id query parameter is added only when a Facebook user is known, so anonymous
     * users request the plain feed. For example, a base URL ending in /notifications with user id
     * 42 becomes /notifications?facebook_id=42, and Uri.Builder joins with an ampersand if the URL
     * already has a query.
     */
    public static void loadAndSaveNotifications() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        Features.Notifications notificationsFeature = profileProxy.getFeatures().getNotifications();
        String url = UrlFactory.getPushNotifications();

        if (notificationsFeature.isEnabled() && !TextUtils.isEmpty(url)) {
            if (!facebookProxy.isUserEmpty()) {
                long id = facebookProxy.getFacebookUser().getId();
                url = Uri.parse(url).buildUpon().appendQueryParameter("facebook_id", String.valueOf(id)).build().toString();
            }
            call(new NotificationsCommand(url));
        }
    }

    /**
     * Same gating and URL building as the synchronous version; when the feature is off or the URL
     * is empty the command is never created, so the callback is never passed on.
     */
    public static void loadAndSaveNotificationsAsync(final RequestCallback<List<Notification>> requestCallback) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        Features.Notifications notificationsFeature = profileProxy.getFeatures().getNotifications();
        String url = UrlFactory.getPushNotifications();

        if (notificationsFeature.isEnabled() && !TextUtils.isEmpty(url)) {
            if (!facebookProxy.isUserEmpty()) {
                long id = facebookProxy.getFacebookUser().getId();
                url = Uri.parse(url).buildUpon().appendQueryParameter("facebook_id", String.valueOf(id)).build().toString();
            }
            callAsync(new NotificationsCommand(url), requestCallback);
        }
    }


    /**
     * A common feed type means one map-details request with an empty map id; otherwise one request
     * is made for each map id the profile knows, skipping any id whose URL comes back empty.
     */
    public static void loadAndSaveMapDetails() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        String url;

        if (profileProxy.getProfile().isCommonFeedType()) {
            url = UrlFactory.getMapDetails("");
            if (!TextUtils.isEmpty(url)) {
                call(new MapDetailsCommand(url, ""));
            }
        } else {
            for (String mapId : profileProxy.getAllExistedMapIds()) {
                url = UrlFactory.getMapDetails(mapId);
                if (!TextUtils.isEmpty(url)) {
                    call(new MapDetailsCommand(url, mapId));
                }
            }
        }
    }

    /**
     * In the per-map branch the same callback object is handed to every request, so it may be
     * reached once for each map rather than once in total.
     */
    public static void loadAndSaveMapDetailsAsync(RequestCallback<ResortMap> requestCallback) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        String url;

        if (profileProxy.getProfile().isCommonFeedType()) {
            url = UrlFactory.getMapDetails("");
            if (!TextUtils.isEmpty(url)) {
                callAsync(new MapDetailsCommand(url, ""), requestCallback);
            }
        } else {
            for (String mapId : profileProxy.getAllExistedMapIds()) {
                url = UrlFactory.getMapDetails(mapId);
                if (!TextUtils.isEmpty(url)) {
                    callAsync(new MapDetailsCommand(url, mapId), requestCallback);
                }
            }
        }
    }

    /**
     * Unlike map details there is no common-feed branch: one photos request per known map id, and
     * no request at all when the profile lists no maps.
     */
    public static void loadAndSavePhotos() {
        for (String mapId : Model.INSTANCE.getProfileProxy().getAllExistedMapIds()) {
            String url = UrlFactory.getPhotos(mapId);
            if (!TextUtils.isEmpty(url)) {
                call(new PhotosCommand(url, mapId));
            }
        }
    }

    /**
     * The single callback is shared by every per-map photos request.
     */
    public static void loadAndSavePhotosAsync(RequestCallback<List<Photo>> requestCallback) {
        for (String mapId : Model.INSTANCE.getProfileProxy().getAllExistedMapIds()) {
            String url = UrlFactory.getPhotos(mapId);
            if (!TextUtils.isEmpty(url)) {
                callAsync(new PhotosCommand(url, mapId), requestCallback);
            }
        }
    }

    /**
     * Webcam feeds are fetched per map id, skipping maps with no webcam URL.
     */
    public static void loadAndSaveCameras() {
        for (String mapId : Model.INSTANCE.getProfileProxy().getAllExistedMapIds()) {
            String url = UrlFactory.getWebCams(mapId);
            if (!TextUtils.isEmpty(url)) {
                call(new CamerasCommand(url, mapId));
            }
        }
    }

    /**
     * The single callback is shared by every per-map webcam request.
     */
    public static void loadAndSaveCamerasAsync(RequestCallback<List<Camera>> requestCallback) {
        for (String mapId : Model.INSTANCE.getProfileProxy().getAllExistedMapIds()) {
            String url = UrlFactory.getWebCams(mapId);
            if (!TextUtils.isEmpty(url)) {
                callAsync(new CamerasCommand(url, mapId), requestCallback);
            }
        }
    }

    /**
     * Video feeds are fetched per map id, skipping maps with no video URL.
     */
    public static void loadAndSaveVideos() {
        for (String mapId : Model.INSTANCE.getProfileProxy().getAllExistedMapIds()) {
            String url = UrlFactory.getVideos(mapId);
            if (!TextUtils.isEmpty(url)) {
                call(new VideosCommand(url, mapId));
            }
        }
    }

    /**
     * The single callback is shared by every per-map video request.
     */
    public static void loadAndSaveVideosAsynck(RequestCallback<List<Video>> requestCallback) {
        for (String mapId : Model.INSTANCE.getProfileProxy().getAllExistedMapIds()) {
            String url = UrlFactory.getVideos(mapId);
            if (!TextUtils.isEmpty(url)) {
                callAsync(new VideosCommand(url, mapId), requestCallback);
            }
        }
    }

    /**
     * Panoramas have only a synchronous form here; one request per map id with a non-empty URL.
     */
    public static void loadAndSavePanoramas() {
        for (String mapId : Model.INSTANCE.getProfileProxy().getAllExistedMapIds()) {
            String url = UrlFactory.getPanoramas(mapId);
            if (!TextUtils.isEmpty(url)) {
                call(new PanoramasCommand(url, mapId));
            }
        }
    }

    /**
     * Fetches up to three weather reports in a fixed order: the main report, the additional report
     * and the live report. Each is checked on its own, so an empty URL for one does not stop the
     * others.
     */
    public static void loadAndSaveReports() {
        String url = UrlFactory.getWeatherReport();

        if (!TextUtils.isEmpty(url)) {
            call(new ReportCommand(url));
        }

        url = UrlFactory.getAdditionalWeatherReport();

        if (!TextUtils.isEmpty(url)) {
            call(new ReportAdditionalCommand(url));
        }

        url = UrlFactory.getLiveWeatherReport();

        if (!TextUtils.isEmpty(url)) {
            call(new ReportLiveWeatherCommand(url));
        }
    }

    /**
     * The events URL comes straight from the profile's URL set rather than from UrlFactory.
     */
    public static void loadAndSaveEvents() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        String url = profileProxy.getUrls().getEvents();

        if (!TextUtils.isEmpty(url)) {
            call(new EventsCommand(url));
        }
    }

    public static void loadAndSaveEventsAsync(RequestCallback<List<EventVO>> requestCallback) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        String url = profileProxy.getUrls().getEvents();

        if (!TextUtils.isEmpty(url)) {
            callAsync(new EventsCommand(url), requestCallback);
        }
    }

    /**
     * When a deals last-modified value has been stored it is appended as the since parameter.
     * Unlike the async version, this one does not check the local deals webview URL.
     */
    public static void loadAndSaveDeals() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        String url = profileProxy.getDealsUrls().getUrl();

        if (!TextUtils.isEmpty(url)) {
            String lastModifiedHeader = profileProxy.getDealsLastModified();
            if (!TextUtils.isEmpty(lastModifiedHeader)) {
                url = Uri.parse(url).buildUpon().appendQueryParameter("since", lastModifiedHeader).build().toString();
            }
            call(new DealsCommand(url));
        }


    }

    /**
     * Returns without a request when the local config has a deals webview URL, or when there is no
     * deals URL; the callback is then never passed on.
     */
    public static void loadAndSaveDealsAsync(RequestCallback<List<Deals>> requestCallback) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        String url = profileProxy.getDealsUrls().getUrl();

        if (!profileProxy.getLocalConfig().isDealsWebviewUrlEmpty() || TextUtils.isEmpty(url)) {
            return;
        }

        String lastModifiedHeader = profileProxy.getDealsLastModified();
        if (!TextUtils.isEmpty(lastModifiedHeader)) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("since", lastModifiedHeader).build().toString();
        }
        callAsync(new DealsCommand(url), requestCallback);
    }

    /**
     * Needs both the iBeacon feature flag and a beacons URL; the stored beacons last-modified
     * value, when present, is sent as since.
     */
    public static void loadAndSaveBeacons() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Features.Ibeacon ibeaconFeature = profileProxy.getFeatures().getIbeacon();
        String url = UrlFactory.getBeacons();

        if (ibeaconFeature.isEnabled() && !TextUtils.isEmpty(url)) {
            String lastModifiedHeader = profileProxy.getBeaconsLastModified();
            if (!TextUtils.isEmpty(lastModifiedHeader)) {
                url = Uri.parse(url).buildUpon().appendQueryParameter("since", lastModifiedHeader).build().toString();
            }
            call(new IbeaconsCommand(url));
        }

    }

    /**
     * The command is run with a null callback, so any result reaches the app only through what the
     * command itself does.
     */
    public static void loadAndSaveBeaconsAsync() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Features.Ibeacon ibeaconFeature = profileProxy.getFeatures().getIbeacon();
        String url = UrlFactory.getBeacons();

        if (ibeaconFeature.isEnabled() && !TextUtils.isEmpty(url)) {
            String lastModifiedHeader = profileProxy.getBeaconsLastModified();
            if (!TextUtils.isEmpty(lastModifiedHeader)) {
                url = Uri.parse(url).buildUpon().appendQueryParameter("since", lastModifiedHeader).build().toString();
            }
            callAsync(new IbeaconsCommand(url), null);
        }

    }

    /**
     * Needs the PhotoBooth feature flag; the stored photobooth last-modified value, when present,
     * is sent as since.
     */
    public static void loadAndSavePhotobooth() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Features.PhotoBooth photoboothFeature = profileProxy.getFeatures().getPhotoBooth();
        String url = UrlFactory.getPhotobooth();

        if (photoboothFeature.isEnabled() && !TextUtils.isEmpty(url)) {
            String lastModifiedHeader = profileProxy.getPhotoboothLastModified();
            if (!TextUtils.isEmpty(lastModifiedHeader)) {
                url = Uri.parse(url).buildUpon().appendQueryParameter("since", lastModifiedHeader).build().toString();
            }
            call(new PhotoboothCommand(url));
        }

    }

    /**
     * The challenge list is keyed by the resort's snocountry id taken from the current profile.
     */
    public static void loadAndSaveChallenges() {
        String url = UrlFactory.getAllChallenges(Model.INSTANCE.getProfileProxy().getProfile().getSnocountryId());

        if (!TextUtils.isEmpty(url)) {
            call(new ChallengesCommand(url));
        }
    }

    /**
     * Sends the powder-alert settings as a PUT form keyed by user and resort. Each value is turned
     * into text by string concatenation, so a true flag is sent as "true" and a depth of 6 as "6".
     * Unlike uploadTrackSettings it does not check for a Facebook user first.
     */
    public static ServerResponse<String> uploadPowder(Powder settings, long userId) {
        String userIdStr = Long.toString(userId);
        String resortId = Model.INSTANCE.getProfileProxy().getProfile().getSnocountryId();

        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("config[alert_me]", "" + settings.isAlertMe());
        formEncodingBuilder.add("config[depth]", "" + settings.getDepth());
        formEncodingBuilder.add("config[time]", "" + settings.getTime());

        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(TTApi.ALL, TTApi.POWDER));
        requestBuilder.url(UrlFactory.createPowder(userIdStr, resortId));
        requestBuilder.put(formEncodingBuilder.build());
        return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
    }


    /**
     * A null PowderAlerts feature is treated like a disabled one. The alert URL is built from the
     * Facebook user id, so nothing is fetched without a signed-in user.
     */
    public static void loadAndSavePowder() {
        FacebookProxy fbProxy = Model.INSTANCE.getFacebookProxy();
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Features.PowderAlerts powderAlerts = profileProxy.getFeatures().getPowderAlerts();

        if (powderAlerts == null || !powderAlerts.isEnabled() || fbProxy.isUserEmpty()) {
            return;
        }

        long id = fbProxy.getFacebookUser().getId();
        String resortId = profileProxy.getProfile().getSnocountryId();
        String url = UrlFactory.createPowder(Long.toString(id), resortId);

        if (!TextUtils.isEmpty(url)) {
            call(new PowderCommand(url));
        }
    }

    /**
     * Returns a freshly built ServerResponse without any network call when no Facebook user is
     * present, even though a userId argument is given. checkPendingTrackSettings then leaves its
     * pending flag set unless that response reports code 200.
     */
    public static ServerResponse<String> uploadTrackSettings(TrackSettings settings, long userId) {
        if (Model.INSTANCE.getFacebookProxy().isUserEmpty()) {
            return new ServerResponse<>();
        }

        String userIdStr = Long.toString(userId);
        String resortId = Model.INSTANCE.getProfileProxy().getProfile().getSnocountryId();

        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        // Field names use bracketed form keys so the server receives them grouped under settings.
        formEncodingBuilder.add("settings[stop_stationary]", "" + settings.isStopStationary());
        formEncodingBuilder.add("settings[stop_outside_resort]", "" + settings.isStopOutsideResort());
        formEncodingBuilder.add("settings[stop_battery_value]", "" + settings.getBatteryLevel());
        formEncodingBuilder.add("settings[run_tracking]", "" + settings.getRunThreshold());
        formEncodingBuilder.add("settings[measurement_system]", "" + settings.getMeasurementSystem());

        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(TTApi.ALL, TTApi.SETTINGS));
        requestBuilder.url(UrlFactory.createTrackSettings(userIdStr, resortId));
        requestBuilder.put(formEncodingBuilder.build());
        return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
    }

    /**
     * Requires a Facebook user, whose id together with the resort id forms the settings URL.
     */
    public static void loadAndSaveTrackSettings() {
        FacebookProxy fbProxy = Model.INSTANCE.getFacebookProxy();
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

        if (fbProxy.isUserEmpty()) {
            return;
        }

        long id = fbProxy.getFacebookUser().getId();
        String resortId = profileProxy.getProfile().getSnocountryId();
        String url = UrlFactory.createTrackSettings(Long.toString(id), resortId);

        if (!TextUtils.isEmpty(url)) {
            call(new TrackSettingsCommand(url));
        }
    }

    /**
     * The park command is given no URL, so it must work out its own source.
     */
    public static void loadAndSavePark() {
        call(new ParkCommand());
    }

    /**
     * A GET request, since no body is set; JsonConverter wraps the handler that turns the response
     * JSON into ProsVO items.
     */
    public static ServerResponse<List<ProsVO>> loadAllCheckedInPros() {
        String resortId = Model.INSTANCE.getProfileProxy().getProfile().getSnocountryId();

        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(TTApi.ALL, TTApi.PROS));
        requestBuilder.url(UrlFactory.getAllCheckedInPros(resortId));
        JsonHandleUtils json = new JsonHandleUtils();
        return call(RequestManager.client(), requestBuilder.build(), new JsonConverter(json.getAllCheckedInHandler()));
    }

    /**
     * Plain GET form of the today's check-ins query, without any user id.
     */
    public static ServerResponse<List<PeopleVO>> loadAllCheckInsAtResortToday() {
        Request.Builder requestBuilder = getCheckInsAtResortTodayBuilder();

        CheckinsHandleUtils json = new CheckinsHandleUtils();
        return call(RequestManager.client(), requestBuilder.build(), new JsonConverter(json.getAllCheckinsAtResortTodayHandler()));
    }

    /**
     * Same URL and parser as the no-argument version, but sent as a POST carrying facebook_id,
     * which turns the request from GET into POST.
     */
    public static ServerResponse<List<PeopleVO>> loadAllCheckInsAtResortToday(long userId) {
        Request.Builder requestBuilder = getCheckInsAtResortTodayBuilder();
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("facebook_id", Long.toString(userId));
        requestBuilder.post(formEncodingBuilder.build());

        CheckinsHandleUtils json = new CheckinsHandleUtils();
        return call(RequestManager.client(), requestBuilder.build(), new JsonConverter(json.getAllCheckinsAtResortTodayHandler()));
    }

    /**
     * Shared by both check-ins queries so that their URL and FRIENDS tag stay identical; the
     * caller decides whether to add a body.
     */
    private static Request.Builder getCheckInsAtResortTodayBuilder() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(TTApi.ALL, TTApi.FRIENDS));
        String resortId = profileProxy.getProfile().getSnocountryId();
        requestBuilder.url(UrlFactory.getAllCheckinsAtResortToday(resortId));
        return requestBuilder;
    }

    /**
     * The friends-location URL combines the resort id with the given user id, and the handler
     * parses the result into LocationVO items.
     */
    public static ServerResponse<List<LocationVO>> loadUserFriendsLocation(long userId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(TTApi.ALL, TTApi.FRIENDS));

        String resortId = profileProxy.getProfile().getSnocountryId();

        requestBuilder.url(UrlFactory.getUserFriendsLocation(resortId, userId));
        LocationHandleUtils json = new LocationHandleUtils();
        return call(RequestManager.client(), requestBuilder.build(), new JsonConverter(json.getUserFriendsLocationHandler()));
    }

    /**
     * Synchronous user statistics fetch; the result is parsed into a single UserStatVO.
     */
    public static ServerResponse<UserStatVO> loadUserStats(long userId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(TTApi.ALL, TTApi.STATS));

        String resortId = profileProxy.getProfile().getSnocountryId();

        requestBuilder.url(UrlFactory.getUserStat(userId, resortId));
        StatsHandleUtils json = new StatsHandleUtils();
        return call(RequestManager.client(), requestBuilder.build(), new JsonConverter(json.getUserStatHandler()));
    }

    /**
     * Registers the push token of a device with no signed-in user, at most until a success is
     * stored. The device id and the submitted flag are read here, before the token is requested,
     * and the listener captures those values.
     */
    public static void submitNotAuthorizedUserDeviceToken(Context context) {
        String deviceId = DeviceUtils.getDeviceID(context);
        boolean wasSubmitted = AppPref.wasNotAuthorizedUserSubmitted(context);
        // The caller's thread is captured so the upload thread can be created in the same thread
        // group.
        Thread ownThread = Thread.currentThread();

        DeviceUtils.PushTokenListener pushTokenListener = new DeviceUtils.PushTokenListener() {
            @Override
            public void onPushTokenReceived(String pushToken) {
                // deviceId and wasSubmitted are read once, before the push token is requested. The
                // POST is skipped if either id is empty or a submission was already recorded.
                if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(pushToken) && !wasSubmitted) {
                    FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
                    formEncodingBuilder.add("device_id", pushToken);
                    formEncodingBuilder.add("raw_device_id", deviceId);

                    final Request.Builder requestBuilder = getDefaultBuilder();
                    requestBuilder.tag(new Tag(TTApi.ALL, TTApi.DEVICE_TOKEN));
                    requestBuilder.url(UrlFactory.getNotAuthorizedUserDeviceToken());
                    requestBuilder.post(formEncodingBuilder.build());

                    // The request runs on its own thread, so the listener returns without waiting
                    // for the network call. A success is recorded.
                    Thread thread = new Thread(ownThread.getThreadGroup(), new Runnable() {
                        @Override
                        public void run() {
                            if (call(RequestManager.client(), requestBuilder.build(), new StringConverter()).isSuccessufl()) {
                                AppPref.setNotAuthorizedUserSubmitted(context, true);
                            }
                        }
                    });
                    thread.start();
                }
            }
        };
        // The token arrives through the listener, possibly after this method has returned, so this
        // method itself never reports success or failure.
        DeviceUtils.getPushToken(context, pushTokenListener);
    }

    /**
     * Acts only when an unsubscribe is pending and no Facebook user is signed in now. It sends
     * empty push and device tokens for the stored user id and clears the pending state only on
     * HTTP 200, so any other code keeps it for the next call.
     */
    public static void checkPendingUnsubscribe() {
        App context = App.getContext();
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();

        if (AppPref.getPendingUnsubscribe(context) && facebookProxy.isUserEmpty() && submitPushNotificationDeviceToken(AppPref.getPendingUnsubscribeUser(context), "", "").getCode() == 200) {
            AppPref.clearPendingUnsubscribe(context);
        }
    }


    /**
     * Posts the resort id with both tokens; checkPendingUnsubscribe calls this with empty strings
     * for both tokens.
     */
    public static ServerResponse<String> submitPushNotificationDeviceToken(long userId, String pushToken, String deviceToken) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("resort_id", profileProxy.getProfile().getSnocountryId());
        formEncodingBuilder.add("device_id", pushToken);
        formEncodingBuilder.add("raw_device_id", deviceToken);

        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(TTApi.ALL, TTApi.DEVICE_TOKEN));
        requestBuilder.url(UrlFactory.getPushNotificationDeviceToken(userId));
        requestBuilder.post(formEncodingBuilder.build());
        return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
    }

    /**
     * Null tokens are replaced by empty strings so the form always carries both fields. City and
     * state are sent only when non-empty, and the undisclosed field carries the flag as "true" or
     * "false". The request runs through callAsync, so the outcome arrives only through
     * requestCallback.
     */
    public static void createCheckIn(boolean isCheckinInsecure, String pushToken, String deviceToken, UserAboutVO userVO, RequestCallback<String> requestCallback) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("resort_id", profileProxy.getProfile().getSnocountryId());
        formEncodingBuilder.add("device_id", pushToken == null ? "" : pushToken);
        formEncodingBuilder.add("raw_device_id", deviceToken == null ? "" : deviceToken);
        formEncodingBuilder.add("fname", userVO.getFirstName());
        formEncodingBuilder.add("lname", userVO.getLastName());
        formEncodingBuilder.add("email", userVO.getEmail());
        formEncodingBuilder.add("gender", userVO.getGender());
        formEncodingBuilder.add("age_range", userVO.getAgeRange());
        formEncodingBuilder.add("undisclosed", Boolean.toString(isCheckinInsecure));

        if (!TextUtils.isEmpty(userVO.getCity())) {
            formEncodingBuilder.add("city", userVO.getCity());
        }

        if (!TextUtils.isEmpty(userVO.getState())) {
            formEncodingBuilder.add("state", userVO.getState());
        }

        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(TTApi.ALL, TTApi.CHECKIN));
        requestBuilder.url(UrlFactory.createCheckin(userVO.getId()));
        requestBuilder.post(formEncodingBuilder.build());
        callAsync(RequestManager.client(), requestBuilder.build(), new StringConverter(), requestCallback);
    }

    /**
     * Builds the friends_list JSON by hand. Ids are written as raw numbers and names go through
     * JSONObject.quote. For example, {1: Ann, 2: Bo} yields
     * {"data":[{"id":1,"name":"Ann"},{"id":2,"name":"Bo"}]}, and an empty map yields {"data":[]}.
     * Entry order follows the map's own iteration order.
     */
    public static ServerResponse<String> updateFriendConnectionsAtResort(long userId, Map<Long, String> facebookIdsNames) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("resort_id", profileProxy.getProfile().getSnocountryId());
        formEncodingBuilder.add("facebook_id", Long.toString(userId));
        StringBuilder friendsList = new StringBuilder("{\"data\":[");
        Set<Map.Entry<Long, String>> entries = facebookIdsNames.entrySet();

        for (Map.Entry<Long, String> entry : entries) {
            friendsList.append("{\"id\":" + entry.getKey() + ",\"name\":" + JSONObject.quote(entry.getValue()) + "}");
            friendsList.append(",");
        }

        // drop the trailing comma, if any entry was written
        int length = friendsList.length();
        if (!facebookIdsNames.isEmpty()) {
            friendsList.deleteCharAt(length - 1);
        }
        friendsList.append("]}");

        formEncodingBuilder.add("friends_list", friendsList.toString());

        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(TTApi.ALL, TTApi.FRIENDS));
        requestBuilder.url(UrlFactory.updateFriendConnectionsAtResor(profileProxy.getProfile().getSnocountryId()));
        requestBuilder.post(formEncodingBuilder.build());
        return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
    }

    /**
     * facebook_id is sent only for a positive id, so a location without a Facebook user carries
     * only user_id, coordinates and altitude.
     */
    public static ServerResponse<String> createNewLocation(LocationVO location) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        if (location.getFacebookId() > 0) {
            formEncodingBuilder.add("facebook_id", Long.toString(location.getFacebookId()));
        }
        formEncodingBuilder.add("user_id", location.getUserId());
        formEncodingBuilder.add("lat", Double.toString(location.getLat()));
        formEncodingBuilder.add("long", Double.toString(location.getLongt()));
        formEncodingBuilder.add("altitude", Float.toString(location.getAltitude()));

        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(TTApi.ALL, TTApi.CHECKIN));
        requestBuilder.url(UrlFactory.createLocation(profileProxy.getProfile().getSnocountryId()));
        requestBuilder.post(formEncodingBuilder.build());
        return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
    }

    /**
     * One formatter is shared by all threads that send stats. SimpleDateFormat keeps mutable
     * state, so every use goes through the synchronized block in createStatsJA.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * When no stat qualifies, it returns an empty ServerResponse without contacting the server.
     * The same unsent response is returned if building the wrapper JSON fails.
     */
    public static ServerResponse<String> sendStats(long userId, List<StatsVO> stats) {
        ServerResponse<String> serverResponse = new ServerResponse<>();
        JSONArray statsJA = createStatsJA(stats);
        L.d("Stats " + statsJA.length());

        if (statsJA.length() == 0) {
            L.d("No need to send stats");
            return serverResponse;
        }

        try {
            JSONObject resultJO = new JSONObject();
            resultJO.put("data", statsJA);

            FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
            formEncodingBuilder.add("stats", resultJO.toString());

            Request.Builder requestBuilder = getDefaultBuilder();
            requestBuilder.tag(new Tag(TTApi.ALL, TTApi.STATS));
            requestBuilder.url(UrlFactory.sendStats(userId));
            requestBuilder.post(formEncodingBuilder.build());
            return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
        } catch (JSONException e) {
            L.e(e.toString());
        }
        return serverResponse;
    }


    /**
     * Turns each postable stat into a JSON object with string fields. Stats whose shouldPost is
     * false are skipped, and a stat that throws JSONException is logged and left out while the
     * rest continue.
     */
    private static JSONArray createStatsJA(List<StatsVO> statsList) {
        JSONArray arr = new JSONArray();
        for (StatsVO stat : statsList) {
            if (!stat.shouldPost()) {
                continue;
            }

            try {
                String date;
                synchronized (formatter) {
                    date = formatter.format(stat.getStatDate());
                }
                String value = JSONObject.numberToString(stat.getValue());
                // The metric name is lowercased using the device's default locale.
                String metric = stat.getMetric().toString().toLowerCase();
                String resortId = JSONObject.numberToString(stat.getResortId());

                // Both coordinates must be non-zero for the value to be replaced by "lat,lon", for
                // example 45.1 and 6.2 become "45.1,6.2". A stat with a latitude of exactly 0
                // keeps its numeric value.
                if (stat.getLat() != 0.0 && stat.getLon() != 0.0) {
                    value = stat.getLat() + "," + stat.getLon();
                }

                JSONObject obj = new JSONObject();
                obj.put("resort_id", resortId);
                obj.put("metric", metric);
                obj.put("value", value);
                obj.put("stat_date", date);

                // Completed challenge ids are joined with commas, for example [3, 7] becomes
                // "3,7". The field is omitted entirely when the list is empty.
                List<Integer> completedIds = stat.getCompletedChallengeIds();
                int size = completedIds.size();
                if (size > 0) {
                    String ids = "";
                    for (int i = 0; i < size; i++) {
                        Integer id = completedIds.get(i);
                        ids += JSONObject.numberToString(id);
                        if (i != size - 1) {
                            ids += ",";
                        }
                    }
                    obj.put("completed_challenge_id", ids);
                }
                arr.put(obj);
            } catch (JSONException e) {
                L.e(e.toString());
            }

        }
        return arr;
    }


    /**
     * Updates the user's sport with a PUT and parses the returned user JSON into a UserVO.
     */
    public static ServerResponse<UserVO> uploadSportType(long userId, String sportType) {
        String userIdStr = Long.toString(userId);

        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("user[sport]", sportType);


        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(TTApi.ALL, TTApi.SPORT_TYPE));
        requestBuilder.url(UrlFactory.createUser(userIdStr));
        requestBuilder.put(formEncodingBuilder.build());
        JsonHandleUtils json = new JsonHandleUtils();
        return call(RequestManager.client(), requestBuilder.build(), new JsonConverter(json.getUserHandler()));
    }

    /**
     * Returns an unsent ServerResponse when there is no registration URL. Each field is built with
     * "" + value, so a null getter result is sent as the text "null" rather than being left out.
     */
    public static ServerResponse<String> registerUser(UserAboutVO userAboutVO) {
        String url = UrlFactory.registerUser(Model.INSTANCE.getProfileProxy().getProfile().getSnocountryId());
        if (TextUtils.isEmpty(url)) {
            return new ServerResponse<>();
        }

        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("user[facebook_id]", "" + userAboutVO.getId());
        formEncodingBuilder.add("user[fname]", "" + userAboutVO.getFirstName());
        formEncodingBuilder.add("user[lname]", "" + userAboutVO.getLastName());
        formEncodingBuilder.add("user[city]", "" + userAboutVO.getCity());
        formEncodingBuilder.add("user[state]", "" + userAboutVO.getState());
        formEncodingBuilder.add("user[gender]", "" + userAboutVO.getGender());
        formEncodingBuilder.add("user[email]", "" + userAboutVO.getEmail());
        formEncodingBuilder.add("user[age_range]", "" + userAboutVO.getAgeRange());

        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(TTApi.ALL, TTApi.REGISTER));
        requestBuilder.url(url);
        requestBuilder.post(formEncodingBuilder.build());
        return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
    }

    /**
     * A GET for the user record, tagged SPORT_TYPE like uploadSportType, and parsed with the same
     * user handler.
     */
    public static ServerResponse<UserVO> loadUser(long userId) {
        String url = UrlFactory.createUser(Long.toString(userId));
        if (TextUtils.isEmpty(url)) {
            return new ServerResponse<>();
        }

        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(TTApi.ALL, TTApi.SPORT_TYPE));
        requestBuilder.url(url);
        JsonHandleUtils json = new JsonHandleUtils();
        return call(RequestManager.client(), requestBuilder.build(), new JsonConverter(json.getUserHandler()));
    }


    /**
     * The pending user is stored as JSON. Its sport type id is mapped through SportType to a name
     * before upload, and the stored user is cleared only when the upload succeeds.
     */
    public static void checkPendingSportType(long userId) {
        final String user = AppPref.getPendingUser(App.getContext());
        if (TextUtils.isEmpty(user) || userId == 0) {
            return;
        }

        UserVO userVO = UserVO.fromJson(user);
        ServerResponse<UserVO> response = TTApi.uploadSportType(userId, SportType.getType(userVO.getSportTypeId()).getName());

        if (response.isSuccessufl()) {
            AppPref.clearPendingUser(App.getContext());
        }
    }

    /**
     * The stored outside locations are JSON text, and "[]" marks an empty list. They are posted
     * as-is, and cleared only after an HTTP 200.
     */
    public static void checkPendingOutsideLocations() {
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        String locations = StatsPref.getOutsideLocations();

        if (!locations.equals("[]") && !facebookProxy.isUserEmpty()) {
            long id = facebookProxy.getFacebookUser().getId();
            ServerResponse<String> response = uploadOutsidePoints(id, locations);

            if (response.getCode() == 200) {
                StatsPref.clearOutsideLocations(App.getContext());
            }
        }
    }

    /**
     * Re-sends the powder settings currently held by PowderProxy, not a copy taken when the change
     * was first made; the pending flag is lowered only on HTTP 200.
     */
    public static void checkPendingPowder(long userId) {
        PowderProxy powderProxy = Model.INSTANCE.getPowderProxy();

        if (!AppPref.getPendingPowder(App.getContext()) || userId == 0) {
            return;
        }

        ServerResponse<String> response = uploadPowder(powderProxy.getSettings(), userId);
        if (response.getCode() == 200) {
            AppPref.setPendingPowder(App.getContext(), false);
        }
    }

    /**
     * Re-sends the current track settings; the pending flag stays set unless the response code is
     * 200.
     */
    public static void checkPendingTrackSettings(long userId) {
        TrackSettingsProxy trackSettingsProxy = Model.INSTANCE.getTrackSettingsProxy();

        if (!AppPref.getPendingTrackSettings(App.getContext()) || userId == 0) {
            return;
        }

        ServerResponse<String> response = uploadTrackSettings(trackSettingsProxy.getSettings(), userId);
        if (response.getCode() == 200) {
            AppPref.setPendingTrackSettings(App.getContext(), false);
        }
    }

    /**
     * Posts the runs as a JSON array body. The response is parsed into RunVO items, which
     * checkPendingRuns uses to store the server ids.
     */
    public static ServerResponse<List<RunVO>> createRuns(long userId, List<RunVO> runVOList) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        JSONArray runsJA = createRunsJA(runVOList);

        String userIdStr = Long.toString(userId);
        String resortId = profileProxy.getProfile().getSnocountryId();

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), runsJA.toString());

        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(TTApi.ALL, TTApi.RUN));
        requestBuilder.url(UrlFactory.createRun(userIdStr, resortId));
        requestBuilder.post(requestBody);

        RunHandleUtils json = new RunHandleUtils();
        return call(RequestManager.client(), requestBuilder.build(), new JsonConverter(json.getRunsHandler()));
    }


    /**
     * Runs with zero duration are skipped. A new formatter is created on each call, so unlike the
     * stats formatter it needs no lock. GUID is added only when present, as hex text, and
     * occured_at keeps the spelling the server expects.
     */
    private static JSONArray createRunsJA(List<RunVO> runVOs) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        JSONArray array = new JSONArray();
        for (RunVO runVO : runVOs) {
            if (runVO.getDuration() == 0) {
                continue;
            }
            try {
                JSONObject obj = new JSONObject();
                obj.put("original_id", JSONObject.numberToString(runVO.getId()));
                if (runVO.getGUID() != null) {
                    obj.put("GUID", ConvertUtils.convertToHexString(runVO.getGUID()));
                }
                obj.put("distance", JSONObject.numberToString(runVO.getDistance()));
                obj.put("speed", JSONObject.numberToString(runVO.getMaxSpeed()));
                obj.put("calories", JSONObject.numberToString(runVO.getCalories()));
                obj.put("vertical", JSONObject.numberToString(runVO.getVerticalDistance()));
                obj.put("state", runVO.getState());
                obj.put("occured_at", format.format(runVO.getTimestampStart()));
                obj.put("altitude", JSONObject.numberToString(runVO.getMaxAltitude()));
                obj.put("duration", JSONObject.numberToString(runVO.getDuration()));

                array.put(obj);
            } catch (JSONException e) {
                L.e(e.toString());
            }
        }
        return array;
    }

    /**
     * Needs a Facebook user. The stored runs last-modified value is added as since, and page is
     * added only when positive. For example, page 2 with a stored value X gives ?since=X&page=2,
     * while page 0 omits the page parameter.
     */
    public static void loadAndSaveRuns(int page) {
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();

        if (facebookProxy.isUserEmpty()) {
            return;
        }

        long id = facebookProxy.getFacebookUser().getId();
        String resortId = profileProxy.getProfile().getSnocountryId();
        String url = UrlFactory.createRun(Long.toString(id), resortId);

        if (!TextUtils.isEmpty(url)) {
            String lastModifiedHeader = traceProxy.getRunsLastModified();
            if (!TextUtils.isEmpty(lastModifiedHeader)) {
                url = Uri.parse(url).buildUpon().appendQueryParameter("since", lastModifiedHeader).build().toString();
            }
            if (page > 0 ) {
                url = Uri.parse(url).buildUpon().appendQueryParameter("page", "" + page).build().toString();
            }
            call(new RunsCommand(url));
        }
    }

    /**
     * Records every old run's id through UserRunsDAO; no network call is made.
     */
    public static void handleOldRuns() {
        TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
        UserRunsDAO userRunsDAO = new UserRunsDAO();
        List<RunVO> runs = traceProxy.getOldRuns();

        for (RunVO runVO : runs) {
            userRunsDAO.saveUserRun(runVO.getId());
        }
    }

    /**
     * Works in two phases. First it uploads pending runs in batches: uploadRuns clears the batch
     * after each successful upload, so with 120 runs the uploads happen at 50, at 100 and then for
     * the remaining 20. Each run the server returns gets its server ids stored and its id saved,
     * and the runs buffer is flushed afterwards. Second, it deletes runs marked for removal, which
     * needs a Facebook user and a network connection.
     */
    public static void checkPendingRuns(long userId) {
        final TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        final List<RunVO> runsToSave = traceProxy.getRunsToUpload();
        UserRunsDAO userRunsDAO = new UserRunsDAO();

        if (!runsToSave.isEmpty() && userId != 0) {
            List<RunVO> batch = new ArrayList<>();
            List<RunVO> uploadedRuns = new ArrayList<>();
            for (RunVO runVO : runsToSave) {
                batch.add(runVO);
                // The batch reaches 50 again only after a successful upload has emptied it.
                if (batch.size() == 50) {
                    uploadRuns(userId, batch, uploadedRuns);
                }
            }
            if (!batch.isEmpty()) {
                uploadRuns(userId, batch, uploadedRuns);
            }
            for (RunVO runVO : uploadedRuns) {
                traceProxy.updateRunServerIds(runVO);
                userRunsDAO.saveUserRun(runVO.getId());
            }
            traceProxy.flushRunsBuffer();
        }

        Set<String> pendingRunIdsToRemove = AppPref.getPendingRunIdsToRemove(App.getContext());
        if (!pendingRunIdsToRemove.isEmpty() && !facebookProxy.isUserEmpty() && NetworkHelper.isOnline(App.getContext())) {
            // Only the ids whose deletion failed stay pending.
            List<String> failedIds = new ArrayList<>();
            for (String id : pendingRunIdsToRemove) {
                ServerResponse<String> response = deleteRun(id);
                if (response == null || !response.isSuccessufl()) {
                    failedIds.add(id);
                }
            }
            // The whole pending set is cleared before the failed ids are written back, so ids that
            // were deleted drop out of the stored set.
            AppPref.clearPendingRunId(App.getContext());
            for (String id : failedIds) {
                AppPref.setPendingRunIdToRemove(App.getContext(), id);
            }
        }
    }

    /**
     * Changes both lists passed in. On success it adds the server's returned runs to uploadedRuns
     * and empties batch; on failure both lists are left as they were.
     */
    public static void uploadRuns(long userId, List<RunVO> batch, List<RunVO> uploadedRuns) {
        ServerResponse<List<RunVO>> response = createRuns(userId, batch);
        if (response.isSuccessufl()) {
            uploadedRuns.addAll(response.getSuccessResult());
            batch.clear();
        }
    }

    /**
     * data must already be JSON text, because it is sent unchanged as the request body.
     */
    public static ServerResponse<String> uploadOutsidePoints(long userId, String data) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

        String userIdStr = Long.toString(userId);
        String resortId = profileProxy.getProfile().getSnocountryId();

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);

        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(TTApi.ALL, TTApi.OUTSIDE_POINT));
        requestBuilder.url(UrlFactory.createOutsidePoints(userIdStr, resortId));
        requestBuilder.post(requestBody);
        return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
    }

    /**
     * Returns null, not a ServerResponse, when no Facebook user is signed in, so callers must
     * check for null as checkPendingRuns does. The delete URL uses the Facebook user id, not an
     * argument.
     */
    public static ServerResponse<String> deleteRun(String id) {
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        if (facebookProxy.isUserEmpty()) {
            return null;
        }
        String userId = Long.toString(facebookProxy.getFacebookUser().getId());

        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(TTApi.ALL, TTApi.RUN));
        requestBuilder.url(UrlFactory.deleteRun(userId, id));
        requestBuilder.delete();
        return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
    }

    /**
     * The challenges are sent as a JSON array of challenge_id and completed_on, with the date
     * formatted as yyyy-MM-dd.
     */
    public static ServerResponse<String> createChallenge(long userId, List<ChallengeVO> challengeVOList) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        JSONArray array = createChallengesJA(challengeVOList);

        String userIdStr = Long.toString(userId);
        String resortId = profileProxy.getProfile().getSnocountryId();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), array.toString());

        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(TTApi.ALL, TTApi.CHALLENGES));
        requestBuilder.url(UrlFactory.createChallenge(userIdStr, resortId));
        requestBuilder.post(requestBody);
        return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
    }

    /**
     * A challenge whose fields throw JSONException is logged and left out of the array, while the
     * others are still sent.
     */
    private static JSONArray createChallengesJA(List<ChallengeVO> challenges) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        JSONArray array = new JSONArray();
        for (ChallengeVO challengeVO : challenges) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("challenge_id", JSONObject.numberToString(challengeVO.getId()));
                obj.put("completed_on", format.format(challengeVO.getDateCompleted()));

                array.put(obj);
            } catch (JSONException e) {
                L.e(e.toString());
            }
        }
        return array;
    }

    /**
     * Uses the same URL as createChallenge, but fetches with it. The stored challenges
     * last-modified value is added as since when present.
     */
    public static void loadAndSaveCompletedChallenges() {
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

        if (facebookProxy.isUserEmpty()) {
            return;
        }

        long id = facebookProxy.getFacebookUser().getId();
        String resortId = profileProxy.getProfile().getSnocountryId();
        String url = UrlFactory.createChallenge(Long.toString(id), resortId);

        if (!TextUtils.isEmpty(url)) {
            String lastModifiedHeader = ChallengesProxy.getChallengesLastModified();
            if (!TextUtils.isEmpty(lastModifiedHeader)) {
                url = Uri.parse(url).buildUpon().appendQueryParameter("since", lastModifiedHeader).build().toString();
            }
            call(new CompletedChallengesCommand(url));
        }
    }

    /**
     * The buffered challenges are cleared only when the upload succeeds, so a failed call leaves
     * them to be sent next time.
     */
    public static void checkPendingChallenges(long userId) {
        List<ChallengeVO> pendingChallenges = ChallengesProxy.getPendingChallenges();

        if (pendingChallenges.isEmpty() || userId == 0) {
            return;
        }

        ServerResponse<String> response = createChallenge(userId, pendingChallenges);
        if (response.isSuccessufl()) {
            ChallengesProxy.clearBufferedChallenges();
        }
    }

    /**
     * Reports entering or leaving the geofence with the words "True" or "False". A null device id
     * is sent as an empty string, and the server response is ignored.
     */
    public static void sendGeofenceCall(String deviceId, boolean in) {
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("device_id", deviceId == null ? "" : deviceId);
        formEncodingBuilder.add("inside", in ? "True" : "False");
        String resortId = Model.INSTANCE.getProfileProxy().getProfile().getSnocountryId();

        Request.Builder requestBuilder = getDefaultBuilder();
        // Request.Builder.header replaces every value set earlier under this name, so this request
        // asks for JSON instead of the default text/xml.
        requestBuilder.header("Accept", "application/json");
        requestBuilder.tag(new Tag(TTApi.ALL, TTApi.CHECKIN));
        requestBuilder.url(UrlFactory.geofence(resortId));
        requestBuilder.post(formEncodingBuilder.build());
        call(RequestManager.client(), requestBuilder.build(), new StringConverter());
    }


    /**
     * Starts every request built in this class. The login and password are read from the current
     * check-in API config on each call, so new credentials take effect on the next request. header
     * sets a single Authorization value, while addHeader appends the fixed client headers. The OS
     * version and device model come from the running device.
     */
    public static Request.Builder getDefaultBuilder() {
        CheckinsApi checkinsApiConfig = Model.INSTANCE.getProfileProxy().getCheckinsApi();
        Request.Builder builder = new Request.Builder();
        String creds = Credentials.basic(checkinsApiConfig.getLogin(), checkinsApiConfig.getPassword());
        builder.header("Authorization", creds);

        builder.addHeader("User-Agent", "Apache-HttpClient/UNAVAILABLE");

        builder.addHeader(HEADER_ACCEPT_NAME, HEADER_ACCEPT_VALUE);
        builder.addHeader("App-Version", "5.12.5");
        builder.addHeader("Checkins-Api", "1.0");
        builder.addHeader("OS", "Android");
        builder.addHeader("OS-Version", Build.VERSION.RELEASE);
        builder.addHeader("Device", Build.MODEL);

        return builder;
    }
}
