/*
 * Handles check-ins, location reporting and resort detection for the signed-in Facebook user, and
 * keeps one shared ProfileDataVO that the profile loaders fill in place. init must run first
 * because most methods read the facebookProxy field it sets. A check-in sends the request through
 * TTApi once a push token arrives, then, without waiting for the reply, refreshes friends and
 * profile lists and posts the current location. Resort tests scale a GPS position into the
 * fractional space of a map's two corner points, look it up through MMLookup and store the last
 * result in a field that isUserAtResort() returns.
 */
package com.ls.checkin;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.location.Location;
import android.provider.Settings;
import android.util.Pair;

import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.ls.logger.L;
import com.ls.requests.challenge.UserStatVO;
import com.ls.requests.locations.LocationVO;
import com.ls.requests.pros.ProsVO;
import com.ls.requests.vo.PeopleVO;
import com.ls.requests.vo.ProfileDataVO;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.lbs.MMLookup;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.RequestCallback;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.UserAboutVO;
import com.ls.utils.DeviceUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * The single enum constant makes this a process-wide singleton, so every field below is shared by
 * all callers and threads that use it.
 */
public enum CheckInFacade {
    INSTANCE;

    /**
     * Created once and only ever mutated: loaders clear and refill its lists, so a reference
     * handed out earlier sees later updates.
     */
    private final ProfileDataVO profileData = new ProfileDataVO();
    private FacebookProxy facebookProxy;
    /**
     * Overwritten by every call to the four-argument isUserAtResort, including calls made inside
     * loops over several maps.
     */
    private boolean mIsUserAtResort = false;
    /**
     * Stays null until setFcmToken is called, and while it is null sendGeofenceCall sends nothing.
     */
    private String fcmToken;

    public void init() {
        // Every later use of facebookProxy depends on this assignment; calling check-in or profile
        // methods before init throws a NullPointerException.
        facebookProxy = Model.INSTANCE.getFacebookProxy();
        UserAboutVO user = facebookProxy.getFacebookUser();
        final UserStatVO userStatVO = facebookProxy.getUserStats();
        // Only seeds the current user when both the cached user and the cached stats exist;
        // otherwise profileData keeps its previous contents.
        if (user != null && userStatVO != null) {
            initCurrentUser(user, userStatVO);
        }
    }

    public void checkIn(final Activity activity) {
        try {
            tryToCheckIn(activity);
        } catch (MalformedURLException e) {
            L.e(e.toString());
        } catch (IOException e) {
            L.e(e.toString());
        } catch (JSONException e) {
            L.e(e.toString());
        }
    }

    public void hiddenCheckIn(Context context) {
        try {
            tryHiddenCheckIn(context);
        } catch (MalformedURLException e) {
            L.e(e.toString());
        } catch (IOException e) {
            L.e(e.toString());
        } catch (JSONException e) {
            L.e(e.toString());
        }
    }

    /**
     * Does nothing unless a non-expired access token and a cached Facebook user both exist.
     */
    private void tryToCheckIn(final Activity activity) throws IOException, JSONException {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        final UserAboutVO facebookUser = facebookProxy.getFacebookUser();
        if (accessToken != null && !accessToken.isExpired() && facebookUser != null) {
            final String deviceToken = DeviceUtils.getDeviceID(activity);
            DeviceUtils.getPushToken(activity, new DeviceUtils.PushTokenListener() {
                @Override
                public void onPushTokenReceived(String pushToken) {
                    TTApi.createCheckIn(false, pushToken, deviceToken, facebookUser, new RequestCallback<String>() {
                        @Override
                        public void onResponse(ServerResponse<String> response) {
                            // A null response or HTTP 200 returns quietly; any other code falls
                            // through to the failure dialog.
                            if(response == null || (response != null&&response.getCode()==200)){
                                return;
                            }
                            // The callback may run off the main thread, and Android dialogs must
                            // be built on the UI thread, so the dialog is posted to it.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new AlertDialog.Builder(activity)
                                            .setMessage(R.string.checkin_failed)
                                            .setPositiveButton(android.R.string.ok, null)
                                            .show();
                                }
                            });
                        }
                    });
                }
            });
            // Runs right after the push-token request is issued, not after the server answers, so
            // the day is marked checked in even if the dialog later reports failure.
            AppPref.setCheckedInToday(activity);
            updateFriendConnectionsAtResort(facebookUser, facebookProxy.loadFacebookFriendList());
            loadProfileData();
            // LocationManager can return null, in which case createNewLocation sends nothing.
            createNewLocation(LocationManager.INSTANCE.getLocation());
        }
    }


    /**
     * Builds an id-to-name map from the friend list; a repeated id keeps the last name seen, and
     * an empty list sends no request.
     */
    public void updateFriendConnectionsAtResort(UserAboutVO currentUser, List<UserAboutVO> friends) throws IOException {
        Map<Long, String> fids = new HashMap<Long, String>();
        for (UserAboutVO friend : friends) {
            long fid = friend.getId();
            String fname = friend.getName();
            fids.put(fid, fname);
        }
        if (fids.size() > 0) {
            TTApi.updateFriendConnectionsAtResort(currentUser.getId(), fids);
        }
    }

    public void registerUser(Context context) {
        ServerResponse<String> response = TTApi.registerUser(Model.INSTANCE.getFacebookProxy().getFacebookUser());
        // Both 200 and 201 count as success; any other code leaves the stored registration flag
        // unchanged.
        if (response.getCode() == 200 || response.getCode() == 201) {
            AppPref.setUserRegistered(context, true);
        }
    }

    /**
     * Like tryToCheckIn but passes true to createCheckIn, shows no dialog, records a separate fake
     * check-in flag only on success and skips the friend and profile refresh.
     */
    public void tryHiddenCheckIn(final Context context) throws IOException, JSONException {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        final UserAboutVO facebookUser = facebookProxy.getFacebookUser();
        if (accessToken != null && !accessToken.isExpired() && facebookUser != null) {
            final String deviceToken = DeviceUtils.getDeviceID(context);
            DeviceUtils.getPushToken(context, new DeviceUtils.PushTokenListener() {
                @Override
                public void onPushTokenReceived(String pushToken) {
                    TTApi.createCheckIn(true, pushToken, deviceToken, facebookUser, new RequestCallback<String>() {
                        @Override
                        public void onResponse(ServerResponse<String> response) {
                            if (response.isSuccessufl()) {
                                AppPref.setFakeCheckedInToday(context);
                            }
                        }
                    });
                }
            });
            createNewLocation(LocationManager.INSTANCE.getLocation());
        }
    }

    /**
     * Sends nothing when location is null; otherwise the request blocks until TTApi returns its
     * response.
     */
    public void createNewLocation(Location location) throws MalformedURLException, IOException, JSONException {
        UserAboutVO facebookUser = facebookProxy.getFacebookUser();

        // The Android ID is sent as the user id even when no Facebook user is loaded, in which
        // case the Facebook id is left unset.
        String androidId = Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (location != null) {
            LocationVO locationVO = new LocationVO();

            if (!facebookProxy.isUserEmpty()) {
                long fueserId = facebookUser.getId();
                locationVO.setFacebookId(fueserId);
                L.d("Creating new Location for user with id " + fueserId);
            }
            locationVO.setAltitude((float) location.getAltitude());
            locationVO.setUserId(androidId);
            locationVO.setLat(location.getLatitude());
            locationVO.setLongt(location.getLongitude());
            L.d("Creating new Location coordinates " + locationVO.getLat() + " and " + locationVO.getLongt());

            ServerResponse<String> response = TTApi.createNewLocation(locationVO);
            L.d("Creating new Location message from server " + response.getSuccessResult());
        }
    }

    /**
     * Returns an empty list, never null, when there is no cached user or the server call fails.
     */
    public List<LocationVO> getUserFriendsLocationList() {
        UserAboutVO facebookUser = facebookProxy.getFacebookUser();

        if (facebookUser != null) {
            long fueserId = facebookUser.getId();
            ServerResponse<List<LocationVO>> response = TTApi.loadUserFriendsLocation(fueserId);
            if (response.isSuccessufl()) {
                return response.getSuccessResult();
            }
        }
        return new ArrayList<LocationVO>();
    }

    /**
     * Asks the proxy to reload the user's about data; the returned profileData is the shared
     * instance and is not refilled here.
     */
    public ProfileDataVO loadUserData() throws IOException, JSONException, NullPointerException {
        facebookProxy.loadFacebookUserAbout(facebookProxy);
        return profileData;
    }

    /**
     * With no cached user nothing is loaded and the shared profileData is returned as it was.
     */
    public ProfileDataVO loadProfileData() throws MalformedURLException, IOException, JSONException {
        UserAboutVO userAbout = facebookProxy.getFacebookUser();

        if(null != userAbout)
        {
            loadCurrentUser();

            updateFriendConnectionsAtResort(userAbout, facebookProxy.loadFacebookFriendList());

            final Profile profile = Model.INSTANCE.getProfileProxy().getProfile();
            final long userId = userAbout.getId();
            profile.getSnocountryId();

            // A failed call is turned into an empty list, so the clear-and-add below empties the
            // resort list instead of keeping old entries.
            ServerResponse<List<PeopleVO>> allCheckInsAtResortTodayResponse = TTApi.loadAllCheckInsAtResortToday();
            if (!allCheckInsAtResortTodayResponse.isSuccessufl()) {
                allCheckInsAtResortTodayResponse.setSuccessResult(new ArrayList<PeopleVO>());
            }
            List<PeopleVO> allPeopleAtResort = allCheckInsAtResortTodayResponse.getSuccessResult();
            for (PeopleVO peopleVO : allPeopleAtResort) {
                final String imageUrl = "http://graph.facebook.com/" + peopleVO.getFacebookId() + "/picture";
                peopleVO.setImageUrl(imageUrl);
            }
            profileData.getResortAllList().clear();
            profileData.getResortAllList().addAll(allPeopleAtResort);
            // The friend list is refreshed only after a check-in today; otherwise it keeps
            // whatever an earlier load put there.
            if (AppPref.isCheckedInToday(App.getContext())) {

                ServerResponse<List<PeopleVO>> checkInsAtResortTodayResponse = TTApi.loadAllCheckInsAtResortToday(userId);
                if (!checkInsAtResortTodayResponse.isSuccessufl()) {
                    checkInsAtResortTodayResponse.setSuccessResult(new ArrayList<PeopleVO>());
                }
                List<PeopleVO> friendsAtResort = checkInsAtResortTodayResponse.getSuccessResult();
                for (PeopleVO people : friendsAtResort) {
                    final String imageUrl = "http://graph.facebook.com/" + people.getFacebookId() + "/picture";
                    people.setImageUrl(imageUrl);
                }
                profileData.getResortFriendList().clear();
                profileData.getResortFriendList().addAll(friendsAtResort);
            }

            List<PeopleVO> proPeopleAtResort = new ArrayList<PeopleVO>();
            ServerResponse<List<ProsVO>> listServerResponse = TTApi.loadAllCheckedInPros();
            if (!listServerResponse.isSuccessufl()) {
                listServerResponse.setSuccessResult(new ArrayList<ProsVO>());
            }

            List<ProsVO> proVOList = listServerResponse.getSuccessResult();

            // Each pro becomes a PeopleVO with name, image and an empty UserStatVO, so list
            // consumers can treat pros like other people.
            for (ProsVO prosVO : proVOList) {
                final PeopleVO people = new PeopleVO();
                people.setName(prosVO.getName());
                people.setImageUrl(prosVO.getProfileImage());
                people.setUserStat(new UserStatVO());
                proPeopleAtResort.add(people);
            }
            profileData.getResortProList().clear();
            profileData.getResortProList().addAll(proPeopleAtResort);
        }

        return profileData;
    }

    /**
     * Sets each non-null person's picture URL and stats, using an empty UserStatVO when the stats
     * response has no result; null entries are skipped.
     */
    private void loadUserStats(List<PeopleVO> friendsAtResort) throws IOException {
        for (PeopleVO peopleVO : friendsAtResort) {
            if (peopleVO != null) {
                final ServerResponse<UserStatVO> userStatServerResponse = TTApi.loadUserStats(peopleVO.getFacebookId());
                final UserStatVO userStat = userStatServerResponse.getSuccessResult();
                final String imageUrl = "http://graph.facebook.com/" + peopleVO.getFacebookId() + "/picture";
                peopleVO.setImageUrl(imageUrl);
                if (userStat == null) {
                    peopleVO.setUserStat(new UserStatVO());
                    continue;
                }
                peopleVO.setUserStat(userStat);
            }
        }
    }

    private void loadCurrentUser() throws IOException, JSONException {
        final UserAboutVO user = facebookProxy.getFacebookUser();
        // Assumes a cached user; the only caller checks for null first.
        final ServerResponse<UserStatVO> userStatServerResponse = TTApi.loadUserStats(user.getId());
        final UserStatVO userStatVO = userStatServerResponse.getSuccessResult();
        facebookProxy.saveUserStat(userStatVO);
        initCurrentUser(user, userStatVO);
    }

    /**
     * A null stats object is replaced by an empty one so the getCheckins call below cannot fail.
     */
    private void initCurrentUser(UserAboutVO user, UserStatVO userStatVO) {
        final long fueserId = user.getId();
        final String firstName = user.getFirstName();
        final String lastName = user.getLastName();
        if (userStatVO == null) {
            userStatVO = new UserStatVO();
        }
        profileData.getCurrentUser().setFacebookId(fueserId);
        profileData.getCurrentUser().setName(firstName);
        profileData.getCurrentUser().setLastName(lastName);
        profileData.getCurrentUser().setUserStat(userStatVO);
        profileData.getCurrentUser().setCheckins(userStatVO.getCheckins());
        profileData.getCurrentUser().setAvatarUrl(user.getAvatarUrl());
    }

    /**
     * True as soon as any known map matches; false for an empty map list.
     */
    public boolean isUserNearOrAtResort(Location location) {
        final List<String> mapIdsList = Model.INSTANCE.getProfileProxy().getAllExistedMapIds();
        for (String mapId : mapIdsList) {
            if (isUserNearOrAtResort(mapId, location)) {
                return true;
            }
        }

        return false;
    }

    public boolean isUserNearOrAtResort(String mapId, Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // Any positive longitude is negated before comparison, so 106.5 becomes -106.5 while
        // -106.5 stays as it is.
        longitude = longitude > 0 ? longitude * (-1) : longitude;

        MapTransformTableInfoVO transformTableInfo = Model.INSTANCE.getMapDataProxy().getMapTransformInfoForMap(mapId);

        boolean isUserNearOrAtResort = false;

        if (transformTableInfo != null) {
            PointD gAPoint = transformTableInfo.getGa();
            PointD gBPoint = transformTableInfo.getGb();
            // Create point for calculations
            PointD center = new PointD((gBPoint.x + gAPoint.x) / 2.0, (gBPoint.y + gAPoint.y) / 2.0);

            // calculate distance from map center to map corner
            double radius = 0;
            float[] results0 = new float[1];
            // Point x holds longitude and y latitude, so arguments are passed y first; the radius
            // is the distance from the map centre to the Ga corner.
            Location.distanceBetween(center.y, center.x, gAPoint.y, gAPoint.x, results0);
            radius = results0[0];

            float[] results = new float[1];
            Location.distanceBetween(center.y, center.x, latitude, longitude, results);
            // The user counts as near when within that circle, which reaches beyond the
            // rectangle's edges away from its corners.
            isUserNearOrAtResort = results[0] <= radius;
        }

        return isUserNearOrAtResort;
    }

    public boolean isUserAtResort(Location location, Context context) {
        final List<String> mapIdsList = Model.INSTANCE.getProfileProxy().getAllExistedMapIds();
        for (String mapId : mapIdsList) {
            if (isUserAtResort(mapId, location, context)) {
                return true;
            }
        }

        return false;
    }

    public boolean isUserAtResort(String mapId, Location location, Context context) {
        return isUserAtResort(mapId, location.getLatitude(), location.getLongitude(), context);
    }

    /**
     * Each match is paired with its position in the input list, so the same map id listed twice
     * yields two distinct pairs.
     */
    public Set<Pair<Integer, String>> getMapsForLocationFromList(double latitude, double longitude, Context context,
                                                                 List<String> maps) {
        Set<Pair<Integer, String>> validMaps = new HashSet<Pair<Integer, String>>();

        int index = 0;
        for (String mapItem : maps) {
            // Every call overwrites mIsUserAtResort, so after the loop it holds the result for the
            // last map in the list.
            if (isUserAtResort(mapItem, latitude, longitude, context)) {
                validMaps.add(new Pair<Integer, String>(index, mapItem));
            }
            index++;
        }

        return validMaps;
    }

    /**
     * Returns false and stores false when the map has no transform info or the lookup yields null.
     */
    public boolean isUserAtResort(String mapId, double latitude, double longitude, Context context) {
        longitude = longitude > 0 ? longitude * (-1) : longitude;

        final MapTransformTableInfoVO infoVO = Model.INSTANCE.getMapDataProxy().getMapTransformInfoForMap(mapId);
        boolean validLookup = false;
        if (infoVO != null) {
            // Initial Corner Points for Map
            PointD bottomLeft = infoVO.getGa();
            PointD topRight = infoVO.getGb();

            // Declare Map Size Object
            // Real world width and height of the map selected.
            PointD mapSize = new PointD(topRight.x - bottomLeft.x, topRight.y - bottomLeft.y);

            // Declare GPS Coordinates Objects
            PointD gpsCoordinate = new PointD((longitude - bottomLeft.x)
                    / mapSize.x, (latitude - bottomLeft.y)
                    / mapSize.y);

            // Acquire Transformed GPS Coordinate from the transform table
            PointD tdp = MMLookup.lookupPoint(gpsCoordinate, infoVO);

            // now go through the hoops to figure out if this is a normal point
            if (tdp != null) {
                validLookup = MMLookup.isNormalPoint(tdp);
            }
        }

        mIsUserAtResort = validLookup;

        return mIsUserAtResort;
    }

    /**
     * Applies the same scaling as isUserAtResort but returns the looked-up point itself, or
     * MMLookup.INVALID_POINTD when no table is given.
     */
    public PointD translateLocation(double latitude, double longitude, MapTransformTableInfoVO mapTranformTableInfo) {
        if (null == mapTranformTableInfo) {
            return MMLookup.INVALID_POINTD;
        }
        // Initial Corner Points for Map
        PointD bottomLeft = mapTranformTableInfo.getGa();
        PointD topRight = mapTranformTableInfo.getGb();

        // Declare Map Size Object
        PointD mapSize = new PointD(topRight.x - bottomLeft.x, topRight.y - bottomLeft.y);

        // Declare GPS Coordinates Objects
        PointD gpsCoordinate = new PointD((longitude - bottomLeft.x) / mapSize.x,
                (latitude - bottomLeft.y) / mapSize.y);

        // Acquire Transformed GPS Coordinate from the transform table
        PointD result = MMLookup.lookupPoint(gpsCoordinate, mapTranformTableInfo);

        return result;
    }

    public MapTransformTableInfoVO getTransformTableInfo(String mapId, Context context) {
        return Model.INSTANCE.getMapDataProxy().getMapTransformInfoForMap(mapId);
    }

    public boolean isUserAtResort() {
        return mIsUserAtResort;
    }

    /**
     * Spherical law of cosines on a 6371.032 km radius: two equator points one degree apart give
     * acos(cos 1°) = 0.01745 rad, about 111.2 km.
     */
    public static double distanceInKM(double lat1, double lon1, double lat2, double lon2) {
        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);
        double avgEarthRadius = 6371.032;
        double distance = avgEarthRadius * Math.acos(Math.cos(Math.toRadians(lon2 - lon1)) * Math.cos(lat1) * Math.cos(lat2) + Math.sin(lat1) * Math.sin(lat2));
        return distance;
    }

    /**
     * Plain Euclidean distance in the plane, with no geographic correction.
     */
    public double getDistance(PointF p1, PointF p2) {
        return (Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y)));
    }

    public double getDistance(PointF p1, PointD p2) {
        return (Math.sqrt(((p1.x - p2.x) * (p1.x - p2.x)) + ((p1.y - p2.y) * (p1.y - p2.y))));
    }

    public ProfileDataVO getProfileData() {
        return profileData;
    }

    public void cleanProfileData() {
        profileData.clear();
    }

    /**
     * Skipped with a log line when no FCM token has been set.
     */
    public void sendGeofenceCall(final boolean isEnter) {

        String fcmId = getFcmToken();

        if (fcmId == null) {
            L.d("sendGeofenceCall canceled - no fcmToken");

            return;
        }

        TTApi.sendGeofenceCall(fcmId, isEnter);
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }
}
