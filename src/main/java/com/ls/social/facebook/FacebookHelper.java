/*
 * Wraps Facebook SDK calls for login, logout, permission prompts, check-in posts and profile and
 * friend loading, plus a plain HTTP fetch of a page's wall feed. The methods keep no state of
 * their own: each one reads the SDK's current access token, so results follow whatever login the
 * SDK last recorded. Profile and friend loads run Graph requests with executeAndWait, gather the
 * callback results into local lists, and then map each JSON object to a UserAboutVO through
 * parseUserAboutVO. These loads and the check-in post block the calling thread until the network
 * replies.
 */
package com.ls.social.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Facebook;
import com.ls.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper {

    public static final int REQUEST_CODE_PUBLISH = 5555;

    /**
     * Prepare an access token for use with publish permissions.
     *
     * @param activity The activity to use as the source of the authorize flow
     * @returns true if the user has publish permissions and writing can proceed
     * immediately.  false means the authorize flow was started.
     */
    public static boolean requestPermissionToCheckIn(Activity activity) {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isAuth = false;
        // A missing or expired token also returns false, but no login flow is started then, so
        // false alone does not mean a dialog is showing.
        if (accessToken == null || accessToken.isExpired()) {
            isAuth = false;
        } else {
            if (!FacebookUtils.hasPermissions(Permission.PUBLISH_ACTIONS)) {
                // The publish login finishes asynchronously through the SDK, so this call still
                // returns false straight away.
                LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList(Permission.PUBLISH_ACTIONS));
            } else {
                isAuth = true;
            }
        }
        return isAuth;
    }

    /**
     * Prompts only when a valid token exists and lacks user_friends; with no token or an expired
     * one it does nothing.
     */
    public static void requestFriendsPermission(Activity activity) {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            if (!FacebookUtils.hasPermissions(Permission.USER_FRIENDS)) {
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(Permission.USER_FRIENDS));
            }
        }
    }

    /**
     * Returns the raw feed body as a string, or an empty string on any IOException; other
     * exceptions, such as from a null profile, reach the caller after the finally block runs.
     */
    public static String getWallPosts() {

        InputStream is = null;
        DefaultHttpClient receiveHttpClient = null;
        StringBuilder wallPosts;
        try {
            Facebook facebook = Model.INSTANCE.getProfileProxy().getFacebook();
            HttpParams httpParams = new BasicHttpParams();
            // Both the connect and the read timeout are 15000 ms, so each phase of a stalled
            // request fails after about 15 seconds.
            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
            HttpConnectionParams.setSoTimeout(httpParams, 15000);
            receiveHttpClient = new DefaultHttpClient(httpParams);
            HttpGet httpGet = new HttpGet(FacebookUtils.getFacebookWallUrl(facebook.getPageId(),
                    facebook.getAppId(), facebook.getAppSecret()));
            HttpResponse response = receiveHttpClient.execute(httpGet);
            HttpEntity httpEntity = response.getEntity();
            is = httpEntity.getContent();
            wallPosts = new StringBuilder(StreamUtils.convertIStoString(is));

        } catch (IOException e) {
            e.printStackTrace();
            wallPosts = new StringBuilder("");

        } finally {
            // Runs on success and on failure; a new client is built on every call, so its
            // connection manager is shut down here each time.
            StreamUtils.closeIS(is);
            if (receiveHttpClient != null) {
                receiveHttpClient.getConnectionManager().shutdown();
            }
        }
        return wallPosts.toString();
    }

    static void login(Activity activity, FacebookCallback<LoginResult> callback, int accountPkUINT) {
        // Starts a login only when the SDK holds no token at all; an existing token, even an
        // expired one, makes this call do nothing.
        if (AccessToken.getCurrentAccessToken() == null) {
            LoginManager.getInstance().registerCallback(CallbackManager.Factory.create(),callback);
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("user_hometown", "user_friends"));
        }
    }


    static void logout() {
        LoginManager.getInstance().logOut();
    }

    public static void postPlaceOnWall(Activity activity, String pageId) {

        Bundle param = new Bundle();
        param.putString("place", pageId);
        // Posts to the user's own feed ("me") with the page id as the place field, and skips the
        // publish-permission check; it returns without posting if the activity is finishing or the
        // token is missing or expired.
        FacebookUtils.publishFacebookPostWithOutPermissions(activity, param, "me", null);
    }

    static UserAboutVO loadFacebookUserAbout() throws MalformedURLException, IOException, JSONException, NullPointerException {

        UserAboutVO userAboutVO;
        JSONObject meJSON = getUserAbout();
        // Null means no valid token, or the /me request returned an error.
        if (meJSON == null) {
            userAboutVO = null;
        } else {
            userAboutVO = parseUserAboutVO(meJSON);
        }
        return userAboutVO;
    }

    static List<UserAboutVO> loadFacebookFriendList() throws MalformedURLException, IOException, JSONException {

        List<UserAboutVO> userFriendList = new ArrayList<>();
        List<JSONObject> meJSON = getUserFriendList();

        // Friends from every page are mapped in the order received; with no valid token the list
        // is empty.
        for (int i = 0; i < meJSON.size(); i++) {
            userFriendList.add(parseUserAboutVO(meJSON.get(i)));
        }

        return userFriendList;
    }

    private static JSONObject getUserAbout() throws MalformedURLException, IOException, JSONException, NullPointerException {

        // The anonymous callback cannot assign a local variable, so it writes into this final
        // list; at most one object is added.
        final List<JSONObject> result = new ArrayList<>();

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken != null && !accessToken.isExpired()) {
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,first_name,last_name,picture.type(large),email,timezone,verified,locale,link,gender,updated_time,age_range,hometown");
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),"/me", parameters, HttpMethod.GET, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    if(response.getError() == null){
                        result.add(response.getJSONObject());
                    }
                }
            });
            // Blocks until the callback has run, so the list is filled before the size check
            // below.
            request.executeAndWait();
        }

        return result.size() > 0 ? result.get(0) : null;
    }

    private static List<JSONObject> getUserFriendList() throws MalformedURLException, IOException, JSONException {

        final List<JSONObject> friendList = new ArrayList<>();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken == null || accessToken.isExpired()) {
            L.i("session = null or isn't open");
            return friendList;
        }

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture.type(large)"); // filter for just these values
        new GraphRequest(AccessToken.getCurrentAccessToken(),"me/friends", parameters, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // An error on any page stops paging and keeps the friends gathered so far.
                if(response.getError() == null)
                    try {

                        JSONObject obj = response.getJSONObject();
                        JSONArray jArray = obj.getJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {
                            friendList.add(jArray.getJSONObject(i));
                        }

                        // After adding a page, the callback reuses itself for the next page and
                        // runs it synchronously, recursing until no next page is left; three pages
                        // of 25 friends end with 75 entries after three nested callbacks.
                        GraphRequest nextRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                        if (nextRequest != null) {
                            nextRequest.setCallback(this);
                            nextRequest.executeAndWait();
                        }

                    } catch (JSONException e) {
                        // A malformed page is logged and ends paging; earlier pages stay in the
                        // list.
                        e.printStackTrace();
                    }
            }
        }).executeAndWait();

        return friendList;
    }

    private static UserAboutVO parseUserAboutVO(JSONObject meJSON) {

        UserAboutVO userAboutVO = new UserAboutVO();
        // Missing fields fall back to 0 or empty strings, so JSON without an id gives id 0, which
        // FacebookProxy.isUserEmpty treats as no user; friend entries carry only id, name and
        // picture, so the rest stay at these defaults.
        userAboutVO.setId(meJSON.optLong("id", 0));
        userAboutVO.setEmail(meJSON.optString("email", ""));
        userAboutVO.setName(meJSON.optString("name", ""));
        userAboutVO.setFirstName(meJSON.optString("first_name", ""));
        userAboutVO.setLastName(meJSON.optString("last_name", ""));
        userAboutVO.setLink(meJSON.optString("link", ""));
        userAboutVO.setGender(meJSON.optString("gender", ""));
        userAboutVO.setTimezone(meJSON.optInt("timezone", 0));
        userAboutVO.setLocale(meJSON.optString("locale", ""));
        userAboutVO.setUpdateTime(meJSON.optString("updated_time", ""));
        // If age_range holds a JSON object, optString stores that object's JSON text.
        userAboutVO.setAgeRange(meJSON.optString("age_range", ""));

        //Hometown parsing
        JSONObject hometownObj = meJSON.optJSONObject("hometown");
        if (hometownObj != null) {
            String hometownName = hometownObj.optString("name", "");
            // Splits on comma and space: "Denver, Colorado" gives city Denver and state Colorado;
            // a name without that separator sets only the city, and an empty name sets the city to
            // an empty string.
            String[] names = hometownName.trim().split(", ");
            userAboutVO.setCity(names[0]);
            if (names.length > 1)
                userAboutVO.setState(names[1]);
        }
        //Picture parsing
        try {
            // If picture or its data object is absent, the JSONException is logged and the avatar
            // URL stays unset.
            userAboutVO.setAvatarUrl(meJSON.getJSONObject("picture").getJSONObject("data").optString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userAboutVO;
    }

}
