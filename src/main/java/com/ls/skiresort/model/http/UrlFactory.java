/*
 * Builds endpoint URLs from the configuration held by the shared profile proxy. Most methods
 * append a REST path to the check-ins API base. Others take a template from the profile and fill
 * it through format, which logs bad conversions and returns an empty string. Each call reads the
 * proxy afresh and nothing is cached, so the URLs follow whatever profile is current.
 */
package com.ls.skiresort.model.http;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.CheckinsApi;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.Urls;

import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.UnknownFormatConversionException;

public class UrlFactory {

    public static String getNotAuthorizedUserDeviceToken() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
        // The resort id comes from the profile's snocountry id, not from an argument, giving
        // /resorts/{id}/device_tokens.json under the check-ins base.
        String id = profileProxy.getProfile().getSnocountryId();

        return checkinsApi.getUrl() + "/resorts/" + id + "/device_tokens.json";
    }
    
    public static String getPushNotificationDeviceToken(Long userId) {
        CheckinsApi checkinsApi = Model.INSTANCE.getProfileProxy().getCheckinsApi();
        // For userId 42 and check-ins base B this gives B/users/42/apn_token.json.
        return checkinsApi.getUrl() + "/users/" + userId + "/apn_token.json";
    }

    public static String getPushNotifications() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        // Appends a fixed query selecting ISO 8601 dates to the notifications URL taken from the
        // feature config.
        return profileProxy.getFeatures().getNotifications().getUrl() + "?date_format=iso8601";
    }
    
    public static String getBeacons() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        // Feature URLs such as this one are returned exactly as configured, with no path added.
        return proxy.getFeatures().getIbeacon().getUrl();
    }

    public static String getPhotobooth() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return proxy.getFeatures().getPhotoBooth().getUrl();
    }

    public static String getUserStat(Long userId, String resortId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        // For user 42 and resort 7 this yields B/users/42/resort/7/stats.json, where B is the
        // check-ins base.
        return proxy.getCheckinsApi().getUrl() + "/users/" + userId + "/resort/" + resortId + "/stats.json";
    }

    public static String sendStats(Long userId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return proxy.getCheckinsApi().getUrl() + "/users/" + userId + "/stats.json";
    }

    public static String getAllChallenges(String resortId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        // The literal 1 is concatenated, giving the fixed query include_not_active=1.
        return proxy.getCheckinsApi().getUrl() + "/resorts/" + resortId + "/challenges.json?include_not_active=" + 1;
    }

    public static String getAllCheckinsAtResortToday(String resortId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return proxy.getCheckinsApi().getUrl() + "/resorts/" + resortId + "/checkins.json";
    }

    public static String createCheckin(Long userId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return proxy.getCheckinsApi().getUrl() + "/users/" + userId + "/checkins.json";
    }

    public static String geofence(String resortId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return proxy.getCheckinsApi().getUrl() + "/resorts/" + resortId + "/geofence";
    }

    public static String updateFriendConnectionsAtResor(String resortId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return proxy.getCheckinsApi().getUrl() + "/resorts/" + resortId + "/friends.json";
    }

    public static String getUserFriendsLocation(String resortId, long userId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        // The user id sits between locations and friends.json, for example
        // B/resorts/7/locations/42/friends.json.
        return proxy.getCheckinsApi().getUrl() + "/resorts/" + resortId + "/locations/" + userId + "/friends.json";
    }

    public static String createLocation(String resortId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return proxy.getCheckinsApi().getUrl() + "/resorts/" + resortId + "/locations.json";
    }

    public static String createUser(String resortId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        // The resortId argument fills the users segment, giving B/users/{resortId}.json.
        return proxy.getCheckinsApi().getUrl() + "/users/" + resortId + ".json";
    }

    public static String registerUser(String resortId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return proxy.getCheckinsApi().getUrl() + "/resorts/" + resortId + "/users.json";
    }

    public static String createRun(String userNameId, String clientUniqueId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        // The client id is sent as the snocountry_id query parameter, here and in the points and
        // completed-challenge builders.
        return proxy.getCheckinsApi().getUrl() + "/users/" + userNameId + "/runs.json?snocountry_id=" + clientUniqueId;
    }

    public static String createOutsidePoints(String userNameId, String clientUniqueId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return proxy.getCheckinsApi().getUrl() + "/users/" + userNameId + "/points.json?snocountry_id=" + clientUniqueId;
    }
    
    public static String createPowder(String userNameId, String resortId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return proxy.getCheckinsApi().getUrl() + "/users/" + userNameId + "/resort/"+ resortId +"/powder_alert.json";
    }

    public static String createTrackSettings(String userNameId, String resortId){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return proxy.getCheckinsApi().getUrl() + "/users/" + userNameId +"/resort/"+ resortId +"/tracking_settings.json";
    }
    
    public static String deleteRun(String userNameId, String runId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        // Unlike most neighbours this path has no .json suffix and ends at /runs/{runId}; geofence
        // likewise has none.
        return proxy.getCheckinsApi().getUrl() + "/users/" + userNameId + "/runs/" + runId;
    }

    public static String createChallenge(String userNameId, String clientUniqueId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return proxy.getCheckinsApi().getUrl() + "/users/" + userNameId + "/completed_challenges.json?snocountry_id=" + clientUniqueId;
    }

    public static String getAllCheckedInPros(String resortId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return proxy.getCheckinsApi().getUrl() + "/resorts/" + resortId+"/pros.json";
    }
    
    public static String getDealsImage(long imageId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        // Image builders put the id into a template from the profile; if the template's conversion
        // does not fit the id, format logs the error and returns an empty string.
        return format(proxy.getDealsUrls().getImageUrl(), imageId);
    }
    
    public static String getPhotoImage(long imageId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return format(proxy.getMediaUrls().getPhotoLink(), imageId);
    }

    public static String getPanoramaImage(Integer imageId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return format(proxy.getMediaUrls().getPanoramaLink(), imageId);
    }

    public static String getWebCamImage(long imageId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return format(proxy.getMediaUrls().getWebcamLink(), imageId);
    }

    public static String getMapDetails(String mapId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        // Map-scoped templates (map details, photos, videos, panoramas and webcams) each take the
        // map id as their single argument.
        return format(proxy.getUrls().getMapDetails(), mapId);
    }

    public static String getWeatherReport() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        // On the interactive branch ids must hold at least one entry, because only the first map
        // id is used.
        List<String> ids = proxy.getAllExistedMapIds();
        Urls urls = proxy.getUrls();
        final String report = urls.getWeatherReport();
		// A template containing resorts-interactive gets the first map id; any other template has
		// the literal ?mapID=%s removed instead of filled. For example, B?mapID=%s without that
		// marker returns B.
		return report.contains("resorts-interactive") ? format(urls.getWeatherReport(), ids.get(0)) : report.replace("?mapID=%s", "");
	}

    public static String getAdditionalWeatherReport() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        Urls urls = proxy.getUrls();
        // The additional and live weather URLs are returned as stored, with no map id filled in.
        return urls.getAdditionalWeatherReport();
    }

    public static String getLiveWeatherReport() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        Urls urls = proxy.getUrls();
        return urls.getLiveWeatherReport();
    }

    public static String getPhotos(String mapId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return format(proxy.getMediaUrls().getPhotos(), mapId);
    }

    public static String getVideos(String mapId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return format(proxy.getMediaUrls().getVideos(), mapId);
    }

    public static String getPanoramas(String mapId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return format(proxy.getMediaUrls().getPanoramas(), mapId);
    }

    public static String getWebCams(String mapId) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return format(proxy.getMediaUrls().getWebcams(), mapId);
    }

    public static String getDirectories() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        return proxy.getFeatures().getDirectory().getUrl();
    }

    public static String getProfile() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        // The debug option chooses between the test and the regular configuration URL; both get
        // the same /6 suffix.
        return Model.INSTANCE.getDebugProxy().getDebugOptions().isTestProfiler() ? proxy.getDebugConfigurationUrl() + "/6" : proxy.getConfigurationUrl() + "/6";
    }

    public static String format(String format, Object... args) {
        try {
            // Only these two conversion exceptions are caught; others, such as a missing argument,
            // propagate to the caller.
            return String.format(format, args);
        } catch (UnknownFormatConversionException ex) {
            L.e(ex.toString());
        } catch (IllegalFormatConversionException ex) {
            L.e(ex.toString());
        }
        // Reached only after a caught exception, so callers get an empty string rather than a
        // partial URL.
        return "";
    }
}
