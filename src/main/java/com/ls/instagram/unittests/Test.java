/*
 * Writes domain objects and responses to the error log through L.e, one labelled line per getter.
 * Lines starting with ">>>" and "<<<" mark where each nested section begins and ends. The overload
 * is chosen by argument type: AuthUser, FullUser, Response with its Pagination, or a list of
 * MediaItemFull with each item's Location and three image sizes. The methods only read getters and
 * log; nothing is returned or changed.
 */
package com.ls.instagram.unittests;

import com.ls.instagram.domain.AuthUser;
import com.ls.instagram.domain.FullUser;
import com.ls.instagram.domain.ImageInfo;
import com.ls.instagram.domain.Location;
import com.ls.instagram.domain.MediaItemFull;
import com.ls.instagram.ws.Pagination;
import com.ls.instagram.ws.Response;
import com.ls.logger.L;

import java.util.List;

public class Test {

    /**
     * A null user throws NullPointerException on the first getter call, since every line
     * dereferences it.
     */
    public static void log(AuthUser user){
        L.e(">>> User");
            // The token itself is a secret, so only its presence is logged
            L.e("   getAccessToken = [" + (user.getAccessToken() != null ? "***" : null) + "]");
            L.e("   getId = [" + user.getId() + "]");
            L.e("   getUsername = [" + user.getUsername() + "]");
            L.e("   getFullName = [" + user.getFullName() + "]");
            L.e("   getProfilePicture = [" + user.getProfilePicture() + "]");
        L.e("<<< User");
    }

    public static void log(FullUser user) {
        L.e(">>> User");
            L.e("   getId = [" + user.getId() + "]");
            L.e("   getUsername = [" + user.getUsername() + "]");
            L.e("   getFullName = [" + user.getFullName() + "]");
            L.e("   getProfilePicture = [" + user.getProfilePicture() + "]");
            L.e("   getBio = [" + user.getBio() + "]");
            L.e("   getWebsite = [" + user.getWebsite() + "]");
            L.e("   getMedia = [" + user.getMedia() + "]");
            L.e("   getFollows() = [" + user.getFollows() + "]");
            L.e("   getFollowedBy() = [" + user.getFollowedBy() + "]");
        L.e("<<< User");
    }

    /**
     * Pagination may be null, so it is read once and tested before its fields are logged. A null
     * pagination prints a marker line instead.
     */
    public static void log(Response response){
        Pagination pagination = response.getPagination();

        L.e(">>> Response");
            L.e("   getCode = [" + response.getCode() + "]");
            L.e("   getServerErrorType = [" + response.getServerErrorType() + "]");
            L.e("   getServerErrorMessage = [" + response.getServerErrorMessage() + "]");
            L.e("   >>> Pagination");
                if (pagination != null) {
                    L.e("       getNextUrl = [" + pagination.getNextUrl() + "]");
                    L.e("       getNextMaxId = [" + pagination.getNextMaxId() + "]");
                } else {
                    L.e("       Pagination is null !!!");
                }
            L.e("   <<< Pagination");
        L.e("<<< Response");
    }

    /**
     * Logs the list size first, then one block per item followed by a separator line. An empty
     * list prints only "All MediaRecent's size = [0]".
     */
    public static void log(List<MediaItemFull> mediaItemFullList) {

        L.e("All MediaRecent's size = [" + mediaItemFullList.size() + "]");

        for (MediaItemFull mediaItemFull : mediaItemFullList) {
            L.e(">>> MediaRecent");
            L.e("   getAttribution = [" + mediaItemFull.getAttribution() + "]");
            L.e("   getTags = [" + mediaItemFull.getTags() + "]");
            L.e("   getServerErrorMessage = [" + mediaItemFull.getType() + "]");
            // A null location logs a marker line in place of its five fields.
            Location location = mediaItemFull.getLocation();
            L.e("   >>> Location");
                if (location != null){
                    L.e("       getLatitude = [" + location.getLatitude() + "]");
                    L.e("       getLongitude = [" + location.getLongitude() + "]");
                    L.e("       getId = [" + location.getId() + "]");
                    L.e("       getStreetAddress = [" + location.getStreetAddress() + "]");
                    L.e("       getName = [" + location.getName() + "]");
                } else {
                    L.e("       Location is null !!!");
                }
            L.e("   <<< Location");
            L.e("   getCommentsCount = [" + mediaItemFull.getCommentsCount() + "]");
            L.e("   getFilter = [" + mediaItemFull.getFilter() + "]");
            L.e("   getCreatedTime = [" + mediaItemFull.getCreatedTime() + "]");
            L.e("   getLink = [" + mediaItemFull.getLink() + "]");
            L.e("   getLikesCount = [" + mediaItemFull.getLikesCount() + "]");

            // Each of the three ImageInfo blocks logs the same url, width and height fields.
            ImageInfo lowResolution = mediaItemFull.getLowResolution();
            L.e("   >>> Low Resolution");
                L.e("       getUrl = [" + lowResolution.getUrl() + "]");
                L.e("       getWidth = [" + lowResolution.getWidth() + "]");
                L.e("       getHeight = [" + lowResolution.getHeight() + "]");
            L.e("   <<< Low Resolution");

            ImageInfo thumbnail = mediaItemFull.getThumbnail();
            L.e("   >>> Thumbnail");
                L.e("       getUrl = [" + thumbnail.getUrl() + "]");
                L.e("       getWidth = [" + thumbnail.getWidth() + "]");
                L.e("       getHeight = [" + thumbnail.getHeight() + "]");
            L.e("   <<< Thumbnail");

            ImageInfo standardResolution = mediaItemFull.getStandardResolution();
            L.e("   >>> Standard Resolution");
                L.e("       getUrl = [" + standardResolution.getUrl() + "]");
                L.e("       getWidth = [" + standardResolution.getWidth() + "]");
                L.e("       getHeight = [" + standardResolution.getHeight() + "]");
            L.e("   <<< Standard Resolution");
            L.e("<<< MediaRecent");

            L.e("-----------------------------------------------------------------------");
        }
    }

}
