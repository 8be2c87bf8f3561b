/*
 * Keeps the signed-in Facebook user, the cached user stats and two settings in a private
 * SharedPreferences file that is shared by every instance. The constructor restores the saved
 * user, loadFacebookUserAbout replaces it and saves it, and logout wipes it together with the
 * stats, the check-in preferences and the SDK session. The friend list lives only in memory and is
 * filled by loadFacebookFriendList, which needs a user to be loaded first. Network work goes
 * through FacebookHelper, so the loading methods block.
 */
package com.ls.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.ls.checkin.AppPref;
import com.ls.checkin.CheckInFacade;
import com.ls.requests.challenge.UserStatVO;
import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FacebookProxy{
    public static final String NAME = "proxy.facebook";
    public static final int REQUEST_CODE_AUTHORIZE = 0xFACE;
    private static final String PREF_NAME = "FacebookProxy.prefs";
    private static final String USER = "USER";
    private static final String USER_STATS = "USER_STATS";
    private static final String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
    private static final String FRIENDS_ACCESS_REQUESTED = "FRIENDS_ACCESS_REQUESTED";

    /**
     * Static, so the file is opened once when the class loads, and App.getContext() must already
     * be usable at that point.
     */
    private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

    private List<UserAboutVO> facebookFriendList;
    private UserAboutVO facebookUser;

    public FacebookProxy() {
        super();
        restoreUser();
    }

    public long getLastUpdateTime() {
        // With nothing saved this returns the current time, so an update time that was never set
        // looks fresh rather than old.
        return prefs.getLong(LAST_UPDATE_TIME, System.currentTimeMillis());
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(LAST_UPDATE_TIME, lastUpdateTime);
        // commit writes synchronously, and every write in this class uses it.
        editor.commit();
    }

    public void setFriendsListRequested(boolean requested){

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(FRIENDS_ACCESS_REQUESTED, requested);
        editor.commit();
    }

    public boolean getFriendListRequested(){

        return prefs.getBoolean(FRIENDS_ACCESS_REQUESTED, false);
    }

    public List<UserAboutVO> getFacebookFriendsAtResortList() {
        // Never null: before any load it returns a new empty list, and afterwards it returns the
        // internal list itself, so a caller's changes reach the cache.
        return facebookFriendList == null ? new ArrayList<UserAboutVO>() : facebookFriendList;
    }


    public UserAboutVO getFacebookUser() {
        return facebookUser;
    }

    public boolean isUserEmpty() {
        // Id 0 is what parseUserAboutVO stores when the JSON has no id, so it also counts as no
        // user.
        return facebookUser == null || facebookUser.getId() == 0;
    }

    public void login(Activity activity, FacebookCallback<LoginResult> callback) {
        FacebookHelper.login(activity, callback, REQUEST_CODE_AUTHORIZE);
    }

    public void logout() {
        // Clears the in-memory user first, then the stored profile, user and stats, then the SDK
        // session and the check-in preferences.
        facebookUser = null;
        CheckInFacade.INSTANCE.cleanProfileData();
        clearUser();
        clearUserStats();
        FacebookHelper.logout();
        AppPref.clearCheckIn(App.getContext());
        AppPref.clearType(App.getContext());
    }

    private void restoreUser() {
        String userJSON = prefs.getString(USER, null);

        // Reset first so that a missing saved value leaves no stale user.
        facebookUser = null;
        if (userJSON != null) {
            facebookUser = UserAboutVO.fromJson(userJSON);
        }
    }

    private void saveUser() {
        // Empty users are not written, so a failed profile load keeps the previously saved JSON
        // even though the in-memory user is now null, and the next new instance restores that
        // saved user.
        if (!isUserEmpty()) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(USER, facebookUser.toJson());
            editor.commit();
        }
    }

    private void clearUser() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(USER);
        editor.commit();
    }

    public UserStatVO getUserStats() {

        String userJson = prefs.getString(USER_STATS, null);
        // Null when no stats have been saved or they were cleared at logout.
        return userJson != null ? UserStatVO.fromJson(userJson) : null;
    }

    public void saveUserStat(UserStatVO userStat) {

        // A null argument leaves the stored stats unchanged.
        if (userStat != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(USER_STATS, userStat.toJson());
            editor.commit();
        }
    }

    private void clearUserStats() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(USER_STATS);
        editor.commit();
    }


    public List<UserAboutVO> loadFacebookFriendList() throws MalformedURLException, IOException, JSONException {
        List<UserAboutVO> result = new ArrayList<UserAboutVO>();
        // The cache is replaced before the network call, so if the load throws, the cache stays
        // empty; with no user loaded, both the cache and the result stay empty.
        facebookFriendList = new ArrayList<UserAboutVO>();
        if (facebookUser != null) {
            result.addAll(FacebookHelper.loadFacebookFriendList());
            facebookFriendList.addAll(result);
        }
        return result;
    }

    public void loadFacebookUserAbout(FacebookProxy fProxy) throws MalformedURLException, IOException, JSONException, NullPointerException {
        // If the helper throws, the assignment never happens and the previous user is kept.
        facebookUser = FacebookHelper.loadFacebookUserAbout();
        saveUser();
    }

    public void createCheckIn(Activity activity) {
        String pageId = Model.INSTANCE.getProfileProxy().getFacebook().getPageId();
        FacebookHelper.postPlaceOnWall(activity, pageId);
    }

}
