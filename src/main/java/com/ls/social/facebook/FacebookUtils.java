/*
 * Builds and runs Graph API POST requests that publish to a feed or upload to photos, plus helpers
 * for the wall-feed URL, the session state and permission checks. Each publish method asks a
 * private builder for a request and runs it synchronously. Every builder returns null when the
 * activity is finishing or the token is missing or expired. The feed and photo builders also
 * return null after starting a publish-permission login if that permission is missing. A null
 * request means nothing was sent and the listener is never called.
 */
package com.ls.social.facebook;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.ls.logger.L;

import java.util.Arrays;
import java.util.Set;

public class FacebookUtils {

    /**
     * Sent as the count query parameter of the wall URL.
     */
    private static final int POSTS_COUNT = 25;

    public static void publishFacebookPost(
            Activity activity, Bundle bundle, String accessToken, GraphRequest.Callback listener) {

        final GraphRequest request = getPostRequest(activity, bundle, accessToken, listener);
        if (request != null)
            request.executeAndWait();
    }

    public static void publishFacebookPostWithOutPermissions(
            Activity activity, Bundle bundle, String accessToken, GraphRequest.Callback listener) {
        final GraphRequest request = getPostRequestWithOutPermissions(activity, bundle, accessToken, listener);
        if (request != null)
            request.executeAndWait();
        else
            L.i("Request == null");
    }

    public static void publishFacebookImage(
            Activity activity, Bundle bundle, String accessToken, GraphRequest.Callback listener) {
        final GraphRequest request = getPostImageRequest(activity, bundle, accessToken, listener);
        if (request != null)
            request.executeAndWait();
        else
            L.i("Request == null");
    }

    private static GraphRequest getPostRequest(
            Activity activity, Bundle bundle, String objectId, GraphRequest.Callback listener) {


        if (activity.isFinishing()) {
            L.i("activity finished");
            return null;
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            L.i("Session == null or isn't open");
            return null;
        }
        // Starts the login and returns null without retrying, so the caller has to publish again
        // once the permission is granted.
        if (!accessToken.getPermissions().contains(Permission.PUBLISH_ACTIONS)) {
            LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList(Permission.PUBLISH_ACTIONS));
            return null;
        }

        // objectId "me" gives the path "me/feed".
        String graphPath = objectId + "/feed";
        return new GraphRequest(accessToken, graphPath, bundle, HttpMethod.POST, listener);

    }

    private static GraphRequest getPostRequestWithOutPermissions(
            Activity activity, Bundle bundle, String objectId, GraphRequest.Callback listener) {


        if (activity.isFinishing()) {
            L.i("activity finished");
            return null;
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            L.i("Session == null or isn't open");
            return null;
        }

        String graphPath = objectId + "/feed";

        // Same request as getPostRequest, without the publish-permission check or the login
        // prompt.
        return new GraphRequest(accessToken, graphPath, bundle, HttpMethod.POST, listener);
    }

    private static GraphRequest getPostImageRequest(
            Activity activity, Bundle bundle, String objectId, GraphRequest.Callback listener) {

        if (activity.isFinishing()) {
            L.i("activity finished");
            return null;
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            L.i("Session == null or isn't open");
            return null;
        }
        if (!accessToken.getPermissions().contains(Permission.PUBLISH_ACTIONS)) {
            LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList(Permission.PUBLISH_ACTIONS));
            return null;
        }
        // Uploads go to the object's photos edge, such as "me/photos".
        String photosGraphPath = objectId + "/photos";

        return new GraphRequest(accessToken, photosGraphPath, bundle, HttpMethod.POST, listener);
    }

    /**
     * The access token is the app token appId|appSecret in the query string; because an authority
     * is set, the builder makes the path absolute, so pageId "123" gives path /123/feed.
     */
    public static String getFacebookWallUrl(String pageId, String appId, String appSecret) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("graph.facebook.com");
        builder.path(pageId + "/feed");
        builder.appendQueryParameter("fields", "from,message,created_time");
        builder.appendQueryParameter("access_token", appId + "|" + appSecret);
        builder.appendQueryParameter("count", String.valueOf(POSTS_COUNT));
        return builder.build().toString();
    }

    public static boolean isSessionOpen() {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A missing token counts as a closed session.
        if (accessToken != null)
            return !accessToken.isExpired();
        return false;
    }

    public static boolean hasPermissions(final String... permissions) {

        return hasPermissions(AccessToken.getCurrentAccessToken(), permissions);
    }

    public static boolean hasPermissions(final AccessToken accessToken, final String... permissions) {

        // True only when the token holds every listed permission; a null token gives false, and an
        // empty permission list gives true for any non-null token.
        if (accessToken != null) {
            final Set<String> permissionsSet = accessToken.getPermissions();
            return permissionsSet.containsAll(Arrays.asList(permissions));
        } else
            return false;
    }
}
