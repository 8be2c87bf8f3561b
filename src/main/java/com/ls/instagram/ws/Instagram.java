/*
 * Keeps the signed-in user in a private SharedPreferences file and starts the OAuth dialog.
 * saveAuthUser writes the token and four profile fields under fixed keys. getAuthUser,
 * getAccessToken and isOauthorized read them back, returning null for anything never saved, and
 * logOut empties the whole file. authorize and updateAccessToken only build an InstagramDialog
 * with the given listener and show it; storing the result is left to other code, such as
 * GetAccessTokenTask calling saveAuthUser.
 */
package com.ls.instagram.ws;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ls.instagram.domain.AuthUser;
import com.ls.instagram.domain.Credentials;
import com.ls.instagram.ws.dialog.DialogListener;
import com.ls.instagram.ws.dialog.InstagramDialog;

public class Instagram {

    /**
     * Every method opens this same preferences name in MODE_PRIVATE, so all of them share one
     * store.
     */
    private static final String PREFS_NAME = "com.ls.instagram.Instagram";

    /**
     * These keys are used only inside this class. Renaming one leaves values already saved under
     * the old key unreadable here.
     */
    private static final String ACCESS_TOKEN = "com.ls.instagram.domain.access.token";
    private static final String ID = "com.ls.instagram.domain.id";
    private static final String USERNAME = "com.ls.instagram.domain.username";
    private static final String FULL_NAME = "com.ls.instagram.domain.full.name";
    private static final String PROFILE_PICTURE = "com.ls.instagram.domain.profile.picture";

    public static void saveAuthUser(Context context, AuthUser user) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(ACCESS_TOKEN, user.getAccessToken());
        prefs.putString(ID, user.getId());
        prefs.putString(USERNAME, user.getUsername());
        prefs.putString(FULL_NAME, user.getFullName());
        prefs.putString(PROFILE_PICTURE, user.getProfilePicture());
        // commit writes synchronously and blocks the calling thread until the values are stored.
        // GetAccessTokenTask calls this from doInBackground, off the main thread.
        prefs.commit();
    }

    public static AuthUser getAuthUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Always returns a new AuthUser, never null; with nothing saved, all five fields are null.
        AuthUser user = new AuthUser();
        user.setAccessToken(prefs.getString(ACCESS_TOKEN, null));
        user.setId(prefs.getString(ID, null));
        user.setUsername(prefs.getString(USERNAME, null));
        user.setFullName(prefs.getString(FULL_NAME, null));
        user.setProfilePicture(prefs.getString(PROFILE_PICTURE, null));

        return user;
    }


    public static String getAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(ACCESS_TOKEN, null);
    }


    public static boolean isOauthorized(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Signed in means only that a token string is stored; the token is not checked with the
        // server.
        String accessToken = prefs.getString(ACCESS_TOKEN, null);

        return accessToken != null;
    }

    public static void logOut(Context context) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // clear removes every key in this file, token and profile fields alike.
        prefs.clear();
        prefs.commit();

        return;
    }

    public static void authorize(Activity activity, Credentials credentials, DialogListener dialogListener) {
        // The last constructor argument is false here and true in both updateAccessToken
        // overloads. That flag is the only difference between the two entry points.
        InstagramDialog instagramDialog = new InstagramDialog(activity, credentials, dialogListener, false);
        instagramDialog.show();
    }

    public static void updateAccessToken(Activity activity, Credentials credentials, DialogListener dialogListener) {
        InstagramDialog instagramDialog = new InstagramDialog(activity, credentials, dialogListener, true);
        instagramDialog.show();
    }

    public static void updateAccessToken(Activity activity, Credentials credentials) {
        // Passes null where the other overload passes its listener.
        InstagramDialog instagramDialog = new InstagramDialog(activity, credentials, null, true);
        instagramDialog.show();
    }
}
