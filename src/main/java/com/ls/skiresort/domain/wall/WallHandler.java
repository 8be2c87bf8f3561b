/*
 * Fetches Twitter and Facebook posts as JSON text through helper classes and turns each post into
 * a WallVO. For Twitter, each status passes through handleRootTweet and then handleTwitterUser.
 * handleRootTweet marks the user's own pending tweet, held in ProfileProxy, as received once its
 * text shows up in the feed. After the loop, getTwitterWallPost either appends the locally held
 * copy of that tweet or clears the pending state. A Facebook post that fails to parse is logged
 * and skipped, while an error in any Twitter status aborts the whole call.
 */
package com.ls.skiresort.domain.wall;

import com.ls.json.JsonHelper;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.social.facebook.FacebookHelper;
import com.ls.social.twitter.TwitterUtils;
import com.ls.utils.DateHelper;
import com.ls.utils.TextUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallHandler {
    public static final int CONNECTION_TIME_OUT = 15000;
    /**
     * Parses times with a numeric zone offset such as +0000, the form expected in Facebook's
     * created_time field.
     */
    static final SimpleDateFormat fbSDFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    public static final SimpleDateFormat twitterSDFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
    /**
     * Milliseconds during which a tweet the user just posted is shown from the local copy while
     * the feed does not yet contain it.
     */
    private static final int TIME_TO_RECEIVE_POST_FROM_TWITTER = 30000;

    static {
        twitterSDFormat.setLenient(true);
    }

    public static List<WallVO> getTwitterWallPost() throws JSONException, IOException {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        List<WallVO> twitters = new ArrayList<WallVO>();
        String twitterWallFacadeUrl = TwitterUtils.getPost();
        // The string returned by the helper is parsed as a JSON object that must contain a
        // statuses array.
        JSONObject rootObj = new JSONObject(twitterWallFacadeUrl);
        JSONArray statuses = rootObj.getJSONArray("statuses");
        for (int i = 0; i < statuses.length(); i++) {
            JSONObject tweet = statuses.getJSONObject(i);

            WallVO vo = new WallVO();
            handleRootTweet(tweet, vo, profileProxy);
            vo.setSocial("Twitter");
            twitters.add(vo);
        }
        // Example: a tweet is posted at time T and the feed is read at T+20000 without containing
        // it, so the stored copy is appended. At T+31000, or once handleRootTweet has set the
        // received flag, the else branch runs and the pending state is reset. This check depends
        // on the loop above having already looked at every status.
        if (profileProxy.isNewTweetPosted() && !profileProxy.isTwitterLastTweetReceived() && (profileProxy.getTwitterLastTweetTime() + TIME_TO_RECEIVE_POST_FROM_TWITTER) > CentralTimer.currentTimeMillis()) {
            // Appended at the end of the list and not sorted into place here.
            twitters.add(profileProxy.getTwitterLastPublishedTweet());
        } else {
            profileProxy.setTwitterLastTweet("");
            profileProxy.setTwitterLastTweetTime(0L);
            profileProxy.setNewTweetPosted(false);
        }
        return twitters;
    }

    public static List<WallVO> getFacebookWallPost() throws JSONException, IOException {
        String serviceUrl = FacebookHelper.getWallPosts();
        JSONObject rootObject = new JSONObject(serviceUrl);
        JSONArray dataArray = rootObject.getJSONArray("data");
        List<WallVO> wallVOs = new ArrayList<WallVO>(dataArray.length());
        for (int i = 0; i < dataArray.length(); i++) {
            try {
                JSONObject postObject = dataArray.getJSONObject(i);
                String message = JsonHelper.getValue(postObject, "message");
                // A post without a from object throws here, and the catch below skips only that
                // post.
                JSONObject imageProfile = postObject.getJSONObject("from");
                String name = JsonHelper.getValue(imageProfile, "name");

                Long userId = TextUtil.getLong(JsonHelper.getValue(imageProfile, "id"));
                String created_time = JsonHelper.getValue(postObject, "created_time");
                Date parseDate = DateHelper.parseDate(fbSDFormat, created_time);

                WallVO wallVO = new WallVO();
                wallVO.setMessage(message);
                wallVO.setName(name);
                wallVO.setSocial("Facebook");
                wallVO.setDate(parseDate);
                wallVO.setUserId(userId);
                // The avatar URL is built from the poster's numeric id, not taken from the
                // response.
                wallVO.setImageUrl("http://graph.facebook.com/" + userId + "/picture?type=large");
                wallVOs.add(wallVO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return wallVOs;
    }

    private static void handleRootTweet(JSONObject tweet, WallVO vo, ProfileProxy profileProxy) throws JSONException {
        String message = "";

        // For a retweet, the text comes from the original status, while the date and the user come
        // from the outer tweet.
        JSONObject retweeted_status = tweet.optJSONObject("retweeted_status");
        if (retweeted_status != null) {
            message = retweeted_status.optString("text", "");
        } else {
            message = tweet.optString("text", "");
        }
        String date = tweet.optString("created_at", "");
        Date parsedDate = DateHelper.parseDate(twitterSDFormat, date);

        // The match ignores case and needs the whole text to be equal; it only sets the flag that
        // getTwitterWallPost reads after the loop.
        if (profileProxy.isNewTweetPosted() && !profileProxy.isTwitterLastTweetReceived() && message != null && message.equalsIgnoreCase(profileProxy.getTwitterLastTweet())) {
            profileProxy.setTwitterLastTweetReceived(true);
        }
        vo.setMessage(message);
        vo.setDate(parsedDate);

        // getJSONObject throws when user is absent, and the JSONException ends getTwitterWallPost
        // with no list at all.
        JSONObject user = tweet.getJSONObject("user");
        handleTwitterUser(user, vo);
    }

    private static void handleTwitterUser(JSONObject user, WallVO vo) {
        // optLong gives 0 when the id is missing.
        Long id = user.optLong("id");
        String name = user.optString("name", "");
        String imageUrl = user.optString("profile_image_url", "");
        // Every occurrence of _normal is removed from the profile image URL, not just the size
        // suffix at its end.
        imageUrl = imageUrl.replace("_normal", "");
        vo.setUserId(id);
        vo.setName(name);
        vo.setImageUrl(imageUrl);
    }
}
