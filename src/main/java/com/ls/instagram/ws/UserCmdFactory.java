/*
 * Builds unexecuted GET commands for a user's profile and recent media. A recent-media command can
 * be built in three ways: from a token and user id with an optional count, timestamp and id
 * bounds; with a RequestType deciding whether the credential goes out as access_token or
 * client_id; or straight from a pagination URL. Each optional bound is added only when non-null,
 * and the count only when it is not -1. Callers such as GetUserMediaRecentTask execute the command
 * and parse its JSON.
 */
package com.ls.instagram.ws;

import com.ls.httpclient.RemoteCommand;

import org.apache.http.client.methods.HttpGet;

public class UserCmdFactory extends BaseCmdFactory {

    public static final String USERS            = "v1/users/";
    /**
     * Joined after the user id, so the media path reads users/<id>/media/recent/.
     */
    public static final String MEDIA_RECENT     = "/media/recent/";


    public static RemoteCommand getUser(String accessToken, String userId) {
        // userId is not checked; a null id yields "users/null/" in the URL.
        if (accessToken == null) {
            throw new IllegalArgumentException("Access Token can't be null");
        }

        RemoteCommand remoteCommand = new RemoteCommand();
        remoteCommand.setHttpMethod(HttpGet.class);
        remoteCommand.setUrl("https://api.instagram.com/" + USERS + userId + "/");
        remoteCommand.addGetParam("access_token", accessToken);
        remoteCommand.setContentHandler(null);

        return remoteCommand;
    }

    public static RemoteCommand getUserMediaRecent(String accessToken, String userId, int maxRecentCount) {
        // Passing null for all four bounds means only access_token reaches the query, plus count
        // unless maxRecentCount is -1.
        return getUserMediaRecent(accessToken, userId, maxRecentCount, null, null, null, null);
    }

    public static RemoteCommand getUserMediaRecent(String nextMaxId) {
        // nextMaxId is treated as a complete URL, query included, and no token is added to it.
        if (nextMaxId == null) {
            throw new IllegalArgumentException("Url can't be null");
        }

        RemoteCommand remoteCommand = new RemoteCommand();
        remoteCommand.setHttpMethod(HttpGet.class);
        remoteCommand.setUrl(nextMaxId);
        remoteCommand.setContentHandler(null);

        return remoteCommand;
    }


    public static RemoteCommand getUserMediaRecent(String accessToken, String userId, int maxRecentCount, String minTimestamp, String maxTimestamp, String minId, String maxId) {
        if (accessToken == null) {
            throw new IllegalArgumentException("Access Token can't be null");
        }

        RemoteCommand remoteCommand = new RemoteCommand();
        remoteCommand.setHttpMethod(HttpGet.class);
        remoteCommand.setUrl("https://api.instagram.com/" + USERS + userId + MEDIA_RECENT);

        remoteCommand.addGetParam("access_token", accessToken);

        // For maxRecentCount 10 the query gets count=10; -1 leaves the parameter out.
        if (maxRecentCount != -1) {
            remoteCommand.addGetParam("count", "" + maxRecentCount);
        }

        // Timestamps and ids are passed through as strings, with no check that min is below max.
        if (minTimestamp != null) {
            remoteCommand.addGetParam("min_timestamp", minTimestamp);
        }
        if (maxTimestamp != null) {
            remoteCommand.addGetParam("max_timestamp", maxTimestamp);
        }

        if (minId != null) {
            remoteCommand.addGetParam("min_id", minId);
        }

        if (maxId != null) {
            remoteCommand.addGetParam("max_id", maxId);
        }

        remoteCommand.setContentHandler(null);

        return remoteCommand;

    }


    /**
     * Builds the same query as the access-token overload except for the key used for the
     * credential.
     */
    public static RemoteCommand getUserMediaRecent(RequestType requestType, String accessTokenClientID, String userId, int maxRecentCount, String minTimestamp, String maxTimestamp, String minId, String maxId) {
        if (accessTokenClientID == null) {
            throw new IllegalArgumentException("Access Token can't be null");
        }

        RemoteCommand remoteCommand = new RemoteCommand();
        remoteCommand.setHttpMethod(HttpGet.class);
        remoteCommand.setUrl("https://api.instagram.com/" + USERS + userId + MEDIA_RECENT);

        // Only RequestType.ACCESS_TOKEN selects access_token; any other value, null included,
        // sends client_id.
        String key = RequestType.ACCESS_TOKEN.equals(requestType) ? "access_token" : "client_id";
        remoteCommand.addGetParam(key, accessTokenClientID);

        if (maxRecentCount != -1) {
            remoteCommand.addGetParam("count", "" + maxRecentCount);
        }

        if (minTimestamp != null) {
            remoteCommand.addGetParam("min_timestamp", minTimestamp);
        }
        if (maxTimestamp != null) {
            remoteCommand.addGetParam("max_timestamp", maxTimestamp);
        }

        if (minId != null) {
            remoteCommand.addGetParam("min_id", minId);
        }

        if (maxId != null) {
            remoteCommand.addGetParam("max_id", maxId);
        }

        remoteCommand.setContentHandler(null);

        return remoteCommand;

    }
}
