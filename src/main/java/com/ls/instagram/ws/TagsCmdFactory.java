/*
 * Builds unexecuted GET commands for a tag's recent media. One is built from a tag, a credential,
 * and an optional count and id bounds; the other is built straight from a pagination URL. Callers
 * such as GetTagsMediaRecentTask execute the command and parse its JSON.
 */
package com.ls.instagram.ws;

import com.ls.httpclient.RemoteCommand;

import org.apache.http.client.methods.HttpGet;

public class TagsCmdFactory extends BaseCmdFactory {

    public static final String TAGS = "v1/tags/";
    public static final String MEDIA_RECENT = "/media/recent/";

    public static RemoteCommand getTagsMediaRecent(RequestType requestType, String accessTokenClientID, String tag,
                                                   int maxRecentCount, String minIdTag, String minTagId) {

        // Only the credential is required. The tag is inserted into the path unchecked, so a null
        // tag becomes the text "null" in the URL.
        if (accessTokenClientID == null) {
            throw new IllegalArgumentException("Access Token can't be null");
        }

        RemoteCommand remoteCommand = new RemoteCommand();
        remoteCommand.setHttpMethod(HttpGet.class);
        remoteCommand.setUrl("https://api.instagram.com/" + TAGS + tag + MEDIA_RECENT);

        // Any requestType other than ACCESS_TOKEN, null included, sends the value as client_id.
        String key = RequestType.ACCESS_TOKEN.equals(requestType) ? "access_token" : "client_id";
        remoteCommand.addGetParam(key, accessTokenClientID);

        // -1 means no count. With 20 the query gets count=20, while 0 and other negative values
        // are still sent.
        if (maxRecentCount != -1) {
            remoteCommand.addGetParam("count", "" + maxRecentCount);
        }

        if (minIdTag != null) {
            remoteCommand.addGetParam("min_id", minIdTag);
        }

        // minTagId is sent as max_id, and minIdTag as min_id above.
        if (minTagId != null) {
            remoteCommand.addGetParam("max_id", minTagId);
        }

        remoteCommand.setContentHandler(null);

        return remoteCommand;
    }

    /**
     * nextMaxId is used unchanged as the whole URL, so it must already hold the path and every
     * query parameter.
     */
    public static RemoteCommand getTagsMediaRecent(String nextMaxId) {
        if (nextMaxId == null) {
            throw new IllegalArgumentException("Url can't be null");
        }

        RemoteCommand remoteCommand = new RemoteCommand();
        remoteCommand.setHttpMethod(HttpGet.class);

        remoteCommand.setUrl(nextMaxId);

        remoteCommand.setContentHandler(null);

        return remoteCommand;
    }


    private static String getTags(String[] tags) {
        StringBuilder stringBuilder = new StringBuilder("");

        for (int i = 0; i < tags.length; i++) {
            stringBuilder.append(tags[i]);

            stringBuilder.append(i == tags.length - 1 ? "" : ",");
        }

        return stringBuilder.toString();
    }

}
