/*
 * Turns a profile JSON document into a ProfileContainer and returns it, together with the parsed
 * root object, as ProfileData. Each parse overload starts from ProfileContainer.createDefault()
 * and calls handleRoot, which looks up each known top-level section and passes it to a handler
 * that writes into the matching part of the container. Nested sections such as urls,
 * service_calls_frequency and features go through further handlers in the same way. Sections that
 * are absent are skipped, so their parts keep what createDefault produced. The two fields carry
 * state from parse to getResult, so getResult reflects only the latest parse call.
 */
package com.ls.skiresort.domain.profile;

import com.ls.skiresort.model.util.JsonHandler;
import com.ls.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileJHandler extends JsonHandler<ProfileData> {

    /**
     * The container the handlers fill. Each parse call reassigns it from createDefault before any
     * section is read, and getResult hands it out.
     */
    private ProfileContainer profileContainer;
    /**
     * Root object of the most recent document, passed unchanged to ProfileData by getResult next
     * to the container. It stays null until a parse call assigns it.
     */
    private JSONObject jsonContainer;

    @Override
    public void parse(String json) {
        // The container is reset before the text is parsed. On malformed JSON the container
        // therefore stays as createDefault made it, while jsonContainer keeps the value it had
        // before this call, which is null on first use.
        profileContainer = ProfileContainer.createDefault();
        try {
            jsonContainer = new JSONObject(json);
            handleRoot(jsonContainer);
        } catch (JSONException e) {
            // A malformed string is only printed here. parse returns normally, nothing reaches the
            // caller, and a following getResult yields the default container.
            e.printStackTrace();
        }
    }

    /**
     * Overload for a document that is already parsed. It catches nothing, so any exception raised
     * while handling the sections reaches the caller.
     */
    public void parse(JSONObject object) {
        jsonContainer = object;
        profileContainer = ProfileContainer.createDefault();
        handleRoot(jsonContainer);
    }

    @Override
    public ProfileData getResult() {
        // Call parse first; before any parse both setters receive null. Each call builds a new
        // ProfileData, but every result from the same parse refers to the same container and JSON
        // object.
        ProfileData result = new ProfileData();
        result.setObject(jsonContainer);
        result.setProfileContainer(profileContainer);
        return result;
    }

    /**
     * optJSONObject returns null when a key is missing or holds something other than an object,
     * and the matching handler is then skipped. Each handler writes a separate part of the
     * container, so the order of these blocks does not change the result.
     */
    private void handleRoot(JSONObject root) {
        // configuration_url is set on every parse, present or not, with null passed as the
        // fallback.
        String configurationUrl = optString("configuration_url", root, null);
        profileContainer.setConfigurationUrl(configurationUrl);

        JSONObject profileObject = root.optJSONObject("profile");
        if (profileObject != null) {
            handleProfile(profileObject);
        }

        JSONObject urlsObject = root.optJSONObject("urls");
        if (urlsObject != null) {
            handleUrls(urlsObject);
        }

        JSONObject checkinsApiObject = root.optJSONObject("checkins_api");
        if (checkinsApiObject != null) {
            handleCheckinsApi(checkinsApiObject);
        }

        JSONObject serviceCallsFrequencyObject = root.optJSONObject("service_calls_frequency");
        if (serviceCallsFrequencyObject != null) {
            handleServiceCallsFrequency(serviceCallsFrequencyObject);
        }

        JSONObject facebookObject = root.optJSONObject("facebook");
        if (facebookObject != null) {
            handleFacebook(facebookObject);
        }

        JSONObject twitterObject = root.optJSONObject("twitter");
        if (twitterObject != null) {
            handleTwitter(twitterObject);
        }

        JSONObject flurryObject = root.optJSONObject("flurry");
        if (flurryObject != null) {
            handleFlurry(flurryObject);
        }

        JSONObject featuresObject = root.optJSONObject("features");
        if (featuresObject != null) {
            handleFeatures(featuresObject);
        }

        JSONObject colorsObject = root.optJSONObject("colors");
        if (colorsObject != null) {
            handleColors(colorsObject);
        }

        // Entries are appended to the list the container already holds, not written into a new
        // list. Example: ["Lifts","Trails"] appended to an empty list gives [Lifts, Trails] in
        // array order. A JSON null entry is added as null. A missing or non-array value leaves the
        // list unchanged.
        JSONArray areaSortingOrderArray = root.optJSONArray("defined_areas_sorting_order");
        List<String> definedAreasSortingOrder = profileContainer.getDefinedAreasSortingOrder();
        if (areaSortingOrderArray != null) {
            for (int i = 0; i < areaSortingOrderArray.length(); i++) {
                definedAreasSortingOrder.add(areaSortingOrderArray.optString(i, null));
            }
        }
    }

    private void handleProfile(JSONObject profileObject) {
        // Writes into the Profile the container already owns. Every setter below runs whether or
        // not its key is present, so a present profile section overwrites all of these fields with
        // the read value or the fallback.
        Profile profile = profileContainer.getProfile();
        profile.setClientId(optString("client_id", profileObject, null));

        // map_id must be a JSON array. A single string, a missing key or an empty array all take
        // the else branch. Example: ["12","34"] gives [12, 34], while [] gives [DEFAULT_MAP_ID].
        JSONArray mapIdsJSON = profileObject.optJSONArray("map_id");
        List<String> mapIds = new ArrayList<>();
        if (mapIdsJSON != null && mapIdsJSON.length() > 0) {
            for (int i =0; i < mapIdsJSON.length(); i++) {
                // The "" fallback means a null entry becomes an empty string, so no element of
                // mapIds is null.
                mapIds.add(mapIdsJSON.optString(i, ""));
            }
        } else {
            // no map ids configured: fall back to the default map
            mapIds.add(ProfileContainer.DEFAULT_MAP_ID);
        }

        profile.setMapIds(mapIds);
        profile.setSnocountryId(optString("snocountry_id", profileObject, null));
        profile.setResortId(optString("resort_id", profileObject, null));
        profile.setDealsIconId(optString("deals_icon_id", profileObject, null));
        // A missing or non-numeric zoom level gives 0. The double is narrowed to float, so 14.5
        // becomes 14.5f.
        profile.setDefaultMapZoomLevel((float) profileObject.optDouble("default_map_zoom_level", 0));
        profile.setFeedbackEmail(optString("feedback_email", profileObject, null));
        profile.setGoogleApiKey(optString("google_api_key", profileObject, null));
        // appName and packageName are camelCase keys among snake_case ones. Lookups are exact, so
        // the payload must use these spellings.
        profile.setAppName(optString("appName", profileObject, null));
        profile.setPackageName(optString("packageName", profileObject, null));

        // optInt falls back to the ProfileContainer defaults when a key is absent or not numeric.
        // A fractional value such as 12.7 is truncated to 12.
        profile.setMapMinZoomLevel(profileObject.optInt("mapMinZoomLevel", ProfileContainer.DEFAULT_MAP_MIN_ZOOM_LEVEL));
        profile.setMapMaxZoomLevel(profileObject.optInt("mapMaxZoomLevel", ProfileContainer.DEFAULT_MAP_MAX_ZOOM_LEVEL));

        // The unit code is read as an int that defaults to DEFAULT_UNITS_TYPE. It is converted
        // through Profile.UnitsType.valueOf with an int argument, not the String form.
        profile.setUnitsType(Profile.UnitsType.valueOf(profileObject.optInt("unit", ProfileContainer.DEFAULT_UNITS_TYPE)));
        profile.setFeedType(optString("feeds_type", profileObject, null));
    }

    private void handleUrls(JSONObject urlsObject) {
        // The five flat URL fields are set on the existing Urls object whether or not their keys
        // are present.
        Urls urls = profileContainer.getUrls();
        urls.setEvents(optString("events", urlsObject, null));
        urls.setMapDetails(optString("map_details", urlsObject, null));
        urls.setWeatherReport(optString("weather_report", urlsObject, null));
        urls.setAdditionalWeatherReport(optString("additional_weather_report", urlsObject, null));
        urls.setLiveWeatherReport(optString("live_weather_report", urlsObject, null));

        // media and deals are replaced only when their sub-objects exist; otherwise the Urls keeps
        // the ones it already has.
        JSONObject mediaObject = urlsObject.optJSONObject("media");
        if (mediaObject != null) {
            handleMedia(urls, mediaObject);
        }
        JSONObject dealsObject = urlsObject.optJSONObject("deals");
        if (dealsObject != null) {
            handleDeals(urls, dealsObject);
        }
    }

    private void handleMedia(Urls urls, JSONObject mediaObject) {
        // A new Media is built and assigned, so all nine fields come from this object alone.
        // Missing keys are read with a null fallback rather than keeping earlier values.
        Urls.Media media = new Urls.Media();
        media.setPhotos(optString("photos", mediaObject, null));
        media.setVideos(optString("videos", mediaObject, null));
        media.setPanoramas(optString("panoramas", mediaObject, null));
        media.setWebcams(optString("webcams", mediaObject, null));

        media.setPhotoLink(optString("photo_link", mediaObject, null));
        media.setPanoramaLink(optString("panorama_link", mediaObject, null));
        media.setWebcamLink(optString("webcam_link", mediaObject, null));

        media.setPhotoUpload(optString("photo_upload", mediaObject, null));
        media.setVideoUpload(optString("video_upload", mediaObject, null));
        urls.setMedia(media);
    }

    private void handleDeals(Urls urls, JSONObject dealsObject) {
        // A new Deals holding only url and image_url replaces the previous one.
        Urls.Deals deals = new Urls.Deals();
        deals.setUrl(optString("url", dealsObject, null));
        deals.setImageUrl(optString("image_url", dealsObject, null));
        urls.setDeals(deals);
    }

    private void handleCheckinsApi(JSONObject checkinsApiObject) {
        // Writes url, login and password into the existing CheckinsApi on every call, with null
        // passed as the fallback for missing keys.
        CheckinsApi checkinsApi = profileContainer.getCheckinsApi();
        checkinsApi.setUrl(optString("url", checkinsApiObject, null));
        checkinsApi.setLogin(optString("login", checkinsApiObject, null));
        checkinsApi.setPassword(optString("password", checkinsApiObject, null));
    }

    private void handleServiceCallsFrequency(JSONObject serviceCallsFrequencyObject) {
        ServiceCallsFrequency freq = profileContainer.getServiceCallsFrequency();
        // Both intervals fall back to ProfileContainer constants when absent or not numeric. These
        // constants are applied only when the service_calls_frequency section exists, because
        // handleRoot skips this method otherwise.
        freq.setUpdateUserStats(serviceCallsFrequencyObject.optInt("update_user_stats", ProfileContainer.UPDATE_USER_STATS));
        freq.setReturnFriendsLocations(serviceCallsFrequencyObject.optInt("return_friends_locations", ProfileContainer.RETURN_FRIENDS_LOCATIONS));

        // The nested object replaces NewLocationForUser only when present.
        JSONObject createNewLocationForUserObject =
                serviceCallsFrequencyObject.optJSONObject("create_new_location_for_user");
        if (createNewLocationForUserObject != null) {
            handleCreateNewLocationForUser(freq, createNewLocationForUserObject);
        }
    }

    private void handleCreateNewLocationForUser(ServiceCallsFrequency freq, JSONObject createNewLocationForUserObject) {
        // Each of the two values defaults on its own. Example: {"in_foreground": 30} gives 30 in
        // the foreground and IN_BACKGROUND in the background.
        ServiceCallsFrequency.NewLocationForUser newLocationForUser = new ServiceCallsFrequency.NewLocationForUser();
        newLocationForUser.setInForeground(createNewLocationForUserObject.optInt("in_foreground", ProfileContainer.IN_FOREGROUND));
        newLocationForUser.setInBackground(createNewLocationForUserObject.optInt("in_background", ProfileContainer.IN_BACKGROUND));
        freq.setNewLocationForUser(newLocationForUser);
    }

    private void handleFacebook(JSONObject facebookObject) {
        Facebook facebook = profileContainer.getFacebook();
        // Facebook fields pass an empty string as the fallback, unlike the null fallback used by
        // Twitter and the other sections.
        facebook.setPageId(optString("page_id", facebookObject, ""));
        facebook.setAppId(optString("app_id", facebookObject, ""));
        facebook.setAppSecret(optString("app_secret", facebookObject, ""));
    }

    private void handleTwitter(JSONObject twitterObject) {
        Twitter twitter = profileContainer.getTwitter();
        // The hashtag and both consumer values are set on the existing Twitter object, with null
        // as the fallback.
        twitter.setHashtag(optString("hashtag", twitterObject, null));
        twitter.setConsumerKey(optString("consumer_key", twitterObject, null));
        twitter.setConsumerSecret(optString("consumer_secret", twitterObject, null));
    }

    private void handleFlurry(JSONObject flurryObject) {
        // One key per platform, ios_key and android_key, both with null as the fallback.
        Flurry flurry = profileContainer.getFlurry();
        flurry.setIosKey(optString("ios_key", flurryObject, null));
        flurry.setAndroidKey(optString("android_key", flurryObject, null));
    }

    private void handleFeatures(JSONObject featuresObject) {
        // Each feature is optional. Its handler runs only when the sub-object exists, builds a new
        // feature object and replaces that entry in Features. Features whose sub-objects are
        // absent keep the container's current entries.
        Features features = profileContainer.getFeatures();

        JSONObject storeObject = featuresObject.optJSONObject("store");
        if (storeObject != null) {
            handleStore(features, storeObject);
        }

        JSONObject appiraterObject = featuresObject.optJSONObject("appirater");
        if (appiraterObject != null) {
            handleAppirater(features, appiraterObject);
        }

        JSONObject instagramObject = featuresObject.optJSONObject("instagram");
        if (instagramObject != null) {
            handleInstagram(features, instagramObject);
        }

        JSONObject mapTutorial = featuresObject.optJSONObject("map_tutorial");
        if (mapTutorial != null) {
            handleMapTutorial(features, mapTutorial);
        }

        JSONObject emergencyCall = featuresObject.optJSONObject("emergency_call");
        if (emergencyCall != null) {
            handleEmergencyCall(features, emergencyCall);
        }

        JSONObject tutorial = featuresObject.optJSONObject("tutorial");
        if (tutorial != null) {
            handleTutorial(features, tutorial);
        }

        JSONObject resortDirectory = featuresObject.optJSONObject("resort_directory");
        if (resortDirectory != null) {
            handleDirectory(features, resortDirectory);
        }

        // Lookups are exact, so the payload key must be youtube_chanel as written here.
        JSONObject youtubeChanel = featuresObject.optJSONObject("youtube_chanel");
        if (youtubeChanel != null) {
            handleYoutubeChanel(features, youtubeChanel);
        }

        JSONObject trailTrace = featuresObject.optJSONObject("trail_trace");
        if (trailTrace != null) {
            handleTrailTrace(features, trailTrace);
        }

        JSONObject notifications = featuresObject.optJSONObject("notifications");
        if (notifications != null) {
            handleNotifications(features, notifications);
        }

        JSONObject ibeacon = featuresObject.optJSONObject("ibeacon");
        if (ibeacon != null) {
            handleIbeacons(features, ibeacon);
        }

        JSONObject photobooth = featuresObject.optJSONObject("photobooth");
        if (photobooth != null) {
            handlePhotobooth(features, photobooth);
        }

        // The payload key deals_redirection_to_website fills the DealsRedirect entry.
        JSONObject dealsRedirect = featuresObject.optJSONObject("deals_redirection_to_website");
        if (dealsRedirect != null) {
            handleDealsRedirect(features, dealsRedirect);
        }

        JSONObject dining = featuresObject.optJSONObject("dining");
        if (dining != null) {
            handleDining(features, dining);
        }

        JSONObject summerActivities = featuresObject.optJSONObject("summer_activities");
        if (summerActivities != null) {
            handleSummerActivities(features, summerActivities);
        }

        JSONObject videoReport = featuresObject.optJSONObject("video_report");
        if (videoReport != null) {
            handleVideoReport(features, videoReport);
        }

        JSONObject facebookWallPostingObj = featuresObject.optJSONObject("facebook_wall_posting");
        if (facebookWallPostingObj != null) {
            handleFbWallPosting(features, facebookWallPostingObj);
        }

        JSONObject powderAlertsObj = featuresObject.optJSONObject("powder_alerts");
        if (powderAlertsObj != null) {
            handlePowderAlerts(features, powderAlertsObj);
        }

        JSONObject hikingObj = featuresObject.optJSONObject("hiking");
        if (hikingObj != null) {
            handleHiking(features, hikingObj);
        }

        // The payload key view_hours_of_operation fills the HoursOfOperation entry.
        JSONObject hoursOfOperationObj = featuresObject.optJSONObject("view_hours_of_operation");
        if (hoursOfOperationObj != null) {
            handleHoursOfOperation(features, hoursOfOperationObj);
        }

        JSONObject geofenceObj = featuresObject.optJSONObject("geofence");
        if (geofenceObj != null) {
            handleGeofence(features, geofenceObj);
        }
    }

    private void handleStore(Features features, JSONObject store) {
        Features.Store st = new Features.Store();
        // optBoolean("enabled") yields false when the key is missing or cannot be read as a
        // boolean; org.json also accepts the strings "true" and "false". The other feature
        // handlers read enabled the same way.
        st.setEnabled(store.optBoolean("enabled"));
        st.setUrl(optString("url", store, null));
        features.setStore(st);
    }

    private void handleAppirater(Features features, JSONObject appirater) {
        Features.Appirater appiraterFeature = new Features.Appirater();
        appiraterFeature.setEnabled(appirater.optBoolean("enabled"));
        appiraterFeature.setAppId(optString("app_id", appirater, null));
        features.setAppirater(appiraterFeature);
    }

    private void handleInstagram(Features features, JSONObject instagram) {
        Features.Instagram i = new Features.Instagram();
        i.setEnabled(instagram.optBoolean("enabled"));
        i.setHashtag(optString("hashtag", instagram, null));
        // count is read with optString and stored as text; no numeric conversion happens here.
        i.setCount(optString("count", instagram, null));
        features.setInstagram(i);
    }

    private void handleMapTutorial(Features features, JSONObject mapTutorial) {
        Features.MapTutorial mt = new Features.MapTutorial();
        mt.setEnabled(mapTutorial.optBoolean("enabled"));
        features.setMapTutorial(mt);
    }

    private void handleEmergencyCall(Features features, JSONObject emergencyCall) {
        Features.EmergencyCall ec = new Features.EmergencyCall();
        ec.setEnabled(emergencyCall.optBoolean("enabled"));
        ec.setPhoneNumber(optString("phone_number", emergencyCall, null));
        ec.setMessage(optString("message", emergencyCall, null));
        features.setEmergencyCall(ec);
    }

    private void handleTutorial(Features features, JSONObject tutorial) {
        Features.Tutorial tutorialFeature = new Features.Tutorial();
        tutorialFeature.setEnabled(tutorial.optBoolean("enabled"));

        // When images is missing or not an array, an empty list is still set, so the tutorial's
        // image list is never null after this handler. Each entry is converted by
        // JSONUtils.parseString at its index.
        JSONArray imagesArray = tutorial.optJSONArray("images");
        List<String> images = new ArrayList<>();
        if (imagesArray != null) {
            for (int i = 0; i < imagesArray.length(); i++) {
                images.add(JSONUtils.parseString(imagesArray, i));
            }
        }
        tutorialFeature.setImages(images);
        features.setTutorial(tutorialFeature);
    }

    private void handleDirectory(Features features, JSONObject directory) {
        Features.Directory dir = new Features.Directory();
        dir.setEnabled(directory.optBoolean("enabled"));
        dir.setUrl(optString("url", directory, null));
        features.setDirectory(dir);
    }

    private void handleYoutubeChanel(Features features, JSONObject youtubeChanel) {
        Features.YoutubeChanel youtubeChanelFeature = new Features.YoutubeChanel();
        youtubeChanelFeature.setEnabled(youtubeChanel.optBoolean("enabled"));
        youtubeChanelFeature.setUrl(optString("url", youtubeChanel, null));
        features.setYoutubeChanel(youtubeChanelFeature);
    }

    private void handleTrailTrace(Features features, JSONObject trailTrace) {
        Features.TrailTrace trailTraceFeature = new Features.TrailTrace();
        trailTraceFeature.setEnabled(trailTrace.optBoolean("enabled"));
        features.setTrailTrace(trailTraceFeature);
    }

    private void handleNotifications(Features features, JSONObject notifications) {
        Features.Notifications notificationfeature = new Features.Notifications();
        notificationfeature.setEnabled(notifications.optBoolean("enabled"));
        notificationfeature.setUrl(optString("url", notifications, null));
        features.setNotifications(notificationfeature);
    }

    private void handleIbeacons(Features features, JSONObject beacons) {
        Features.Ibeacon ibeacon = new Features.Ibeacon();
        ibeacon.setEnabled(beacons.optBoolean("enabled"));
        ibeacon.setUrl(optString("url", beacons, null));
        features.setIbeacon(ibeacon);
    }

    private void handlePhotobooth(Features features, JSONObject photobooth) {
        Features.PhotoBooth photoboothfeature = new Features.PhotoBooth();
        photoboothfeature.setEnabled(photobooth.optBoolean("enabled"));
        photoboothfeature.setUrl(optString("url", photobooth, null));
        features.setPhotoBooth(photoboothfeature);
    }

    private void handleSummerActivities(Features features, JSONObject summerActivities) {
        Features.SummerActivities summerActivitiesfeature = new Features.SummerActivities();
        summerActivitiesfeature.setEnabled(summerActivities.optBoolean("enabled"));
        summerActivitiesfeature.setUrl(optString("url", summerActivities, null));
        features.setSummerActivities(summerActivitiesfeature);
    }

    private void handleDining(Features features, JSONObject dining) {
        Features.Dining diningfeature = new Features.Dining();
        diningfeature.setEnabled(dining.optBoolean("enabled"));
        diningfeature.setUrl(optString("url", dining, null));
        features.setDining(diningfeature);
    }

    /**
     * Same shape as the other URL features: enabled plus url, set on a new GolfCourse.
     */
    private void handleGolfCourse(Features features, JSONObject golfCourse) {
        Features.GolfCourse golfCoursefeature = new Features.GolfCourse();
        golfCoursefeature.setEnabled(golfCourse.optBoolean("enabled"));
        golfCoursefeature.setUrl(optString("url", golfCourse, null));
        features.setGolfCourse(golfCoursefeature);
    }

    /**
     * Same shape as the other URL features: enabled plus url, set on a new Barcode.
     */
    private void handleBarcode(Features features, JSONObject barcode) {
        Features.Barcode barcodefeature = new Features.Barcode();
        barcodefeature.setEnabled(barcode.optBoolean("enabled"));
        barcodefeature.setUrl(optString("url", barcode, null));
        features.setBarcode(barcodefeature);
    }

    private void handleDealsRedirect(Features features, JSONObject dealsRedirect) {
        Features.DealsRedirect dealsRedirectfeature = new Features.DealsRedirect();
        dealsRedirectfeature.setEnabled(dealsRedirect.optBoolean("enabled"));
        dealsRedirectfeature.setUrl(optString("url", dealsRedirect, null));
        features.setDealsRedirect(dealsRedirectfeature);
    }

    private void handleVideoReport(Features features, JSONObject videoReport) {
        Features.VideoReport videoReportfeature = new Features.VideoReport();
        videoReportfeature.setEnabled(videoReport.optBoolean("enabled"));
        videoReportfeature.setUrl(optString("url", videoReport, null));
        features.setVideoReport(videoReportfeature);
    }

    private void handleFbWallPosting(Features features, JSONObject fbWallPosting) {
        Features.FacebookWallPosting fbWallPostingfeature = new Features.FacebookWallPosting();
        fbWallPostingfeature.setEnabled(fbWallPosting.optBoolean("enabled"));
        features.setFacebookWallPosting(fbWallPostingfeature);
    }

    private void handlePowderAlerts(Features features, JSONObject powderAlerts) {
        Features.PowderAlerts powderAlertsfeature = new Features.PowderAlerts();
        powderAlertsfeature.setEnabled(powderAlerts.optBoolean("enabled"));
        features.setPowderAlerts(powderAlertsfeature);
    }

    private void handleHiking(Features features, JSONObject hiking) {
        Features.Hiking hikingfeature = new Features.Hiking();
        hikingfeature.setEnabled(hiking.optBoolean("enabled"));
        hikingfeature.setUrl(optString("url", hiking, null));
        features.setHiking(hikingfeature);
    }

    private void handleHoursOfOperation(Features features, JSONObject hoursOfOperation) {
        Features.HoursOfOperation hoursOfOperationfeature = new Features.HoursOfOperation();
        if (hoursOfOperation != null) {
            // The explicit false default matches what the one-argument optBoolean calls in the
            // other handlers give.
            hoursOfOperationfeature.setEnabled(hoursOfOperation.optBoolean("enabled", false));
            hoursOfOperationfeature.setUrl(optString("url", hoursOfOperation, null));
        }
        features.setHoursOfOperation(hoursOfOperationfeature);
    }

    private void handleGeofence(Features features, JSONObject geofence) {
        Features.Geofence geofencefeature = new Features.Geofence();
        geofencefeature.setEnabled(geofence.optBoolean("enabled"));
        // latitude, longitude and radius each default to 0 on their own. Example:
        // {"enabled":true,"radius":500} gives an enabled geofence at 0,0 with radius 500.
        geofencefeature.setLatitude(geofence.optDouble("latitude", 0));
        geofencefeature.setLongitude(geofence.optDouble("longitude", 0));
        geofencefeature.setRadius(geofence.optDouble("radius", 0));
        features.setGeofence(geofencefeature);
    }

    private void handleColors(JSONObject colorsObject) {
        // Colors are stored as the raw strings from the payload; their format is not checked here.
        Colors colors = profileContainer.getColors();
        colors.setAccent(optString("accent", colorsObject, null));
        colors.setMapBackground(optString("map_background", colorsObject, null));
    }

}
