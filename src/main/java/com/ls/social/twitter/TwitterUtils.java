/*
 * Fetches recent tweets for the profile's hashtag through Twitter's application-only OAuth2 flow.
 * getPost reuses a bearer token cached in the profile. If there is none, it requests one from the
 * oauth2 token endpoint with Basic credentials built from the consumer key and secret, and saves
 * it back. It then runs a search request and returns the raw response body as a string. Every
 * request uses its own DefaultHttpClient with 15-second timeouts, which is shut down afterwards.
 * IO and JSON failures are printed and turn into empty or null results instead of exceptions.
 */
package com.ls.social.twitter;

import android.net.Uri;
import android.util.Base64;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.Twitter;
import com.ls.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterUtils {
    
    /**
     * Key of the token field in the oauth2/token JSON response.
     */
    private static final String accessToken = "access_token";
    /**
     * Sent as the search request's count parameter.
     */
    private static final int TWEETS_COUNT = 25; 

    /**
     * Returns "" when no bearer token can be had. Otherwise it returns whatever getFeed read,
     * which is also "" after an IOException. The token is written back to the profile on both
     * paths, cached or freshly fetched.
     */
    public static String getPost() {
        String feed = "";

               final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
               String bearerToken = profileProxy.getTwitterBearerToken();
               if(bearerToken == null || bearerToken.length() == 0) {
                bearerToken = getBearerToken();
               }
               // Catches both failure results of getBearerToken: "" after an IO or JSON error, and
               // null when the response has no access_token key.
               if(bearerToken == null || bearerToken.length() == 0) {
                   return "";
               }
               profileProxy.setTwitterBearerToken(bearerToken);
               feed = getFeed(bearerToken);
           return feed;
    }

    private static String getBearerToken() {
        String bearerToken = "";
        InputStream entity = null;
        DefaultHttpClient httpclient = null;
        try {
            final Twitter twitter = Model.INSTANCE.getProfileProxy().getTwitter();
            final String twitterConsumerKey = twitter.getConsumerKey();
            final String twitterConsumerSecret = twitter.getConsumerSecret();

            // Joined as key:secret. The Base64 form of this string is the Basic credential the
            // token endpoint expects.
            final String encodedKeySecret = twitterConsumerKey
                    + ":" + twitterConsumerSecret;

            httpclient = new DefaultHttpClient(getHttpParams());
            HttpPost httpost = new HttpPost("https://api.twitter.com/oauth2/token");
            // NO_WRAP keeps the Base64 text on one line. A line break inside a header value would
            // corrupt it.
            httpost.setHeader("Authorization", "Basic " + Base64.encodeToString(encodedKeySecret.getBytes(), Base64.NO_WRAP));
            httpost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // The client_credentials grant asks for an app-only token, with no user involved.
            StringEntity bodyEntity = new StringEntity("grant_type=client_credentials");

            httpost.setEntity(bodyEntity);
            entity = httpclient.execute(httpost).getEntity().getContent();
            String entityStr = StreamUtils.convertIStoString(entity);
            final JSONObject jsonObject = new JSONObject(entityStr);
            // Falls back to null, not "", when the key is absent.
            bearerToken = jsonObject.optString(accessToken, null);
            
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after success and after caught exceptions, so the stream is closed and the
            // connection manager is shut down on every path where the client was created.
            StreamUtils.closeIS(entity);
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
        return bearerToken;
    }

    /**
     * Sends the search with the bearer token and returns the body text. On an IOException it
     * returns "", because the builder stays empty.
     */
    private static String getFeed(String bearerToken) {
        StringBuilder response = new StringBuilder();
        InputStream entity = null;
        DefaultHttpClient client = null;
        try {
            client = new DefaultHttpClient(getHttpParams());
            String url = getTwitterWallUrl();
            HttpGet getRequest = new HttpGet(url);
            getRequest.setHeader("Authorization", "Bearer " + bearerToken);
            getRequest.setHeader("Content-type", "application/json");
            entity = client.execute(getRequest).getEntity().getContent();
            final String entityStr = StreamUtils.convertIStoString(entity);
            response.append(entityStr);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeIS(entity);
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return response.toString();
    }

    /**
     * Connect timeout and socket read timeout are both 15 × 1000 = 15000 ms.
     */
    private static HttpParams getHttpParams() {
        HttpParams httpParameters = new BasicHttpParams();
        int connectionTimeoutMillis = 15 * 1000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeoutMillis);
        HttpConnectionParams.setSoTimeout(httpParameters, connectionTimeoutMillis);
        return httpParameters;
    }

    private static String getTwitterWallUrl() {
        final String twitterHashtag = Model.INSTANCE.getProfileProxy().getTwitter().getHashtagForRequest();
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("api.twitter.com");
        builder.path("1.1/search/tweets.json");
        builder.appendQueryParameter("q", twitterHashtag);
        builder.appendQueryParameter("count", String.valueOf(TWEETS_COUNT));
        final Uri uri = builder.build();
        return uri.toString();
    }
}
