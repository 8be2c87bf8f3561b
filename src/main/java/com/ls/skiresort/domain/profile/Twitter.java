/*
 * Holds a hashtag plus a consumer key and secret, and renders the hashtag in two forms; a null
 * hashtag is logged, and both forms then return an empty string.
 */
package com.ls.skiresort.domain.profile;

import com.ls.logger.L;

public class Twitter {

    /**
     * getHashtag uses this as a regular expression; it has no special regex characters, so it
     * matches the literal text.
     */
    public static final String TARGET = ";OR";

    private String hashtag;

    /**
     * Returns the hashtag with a leading space; ";OR" separators become spaces.
     */
    public String getHashtag() {
        if(hashtag == null) {
            L.e("Twitter hashtag is null! Check your Profile settings.");
            return "";
        }

        // For example, "ski;ORsnow" becomes " #ski snow", so only the first word carries the "#"
        // mark.
        if(hashtag.contains(TARGET)) {
            return " " + "#" + hashtag.replaceAll(TARGET, " ");
        }

        return " " + "#" + hashtag;
    }

    /**
     * String is intended to be a part of request.
     */
    public String getHashtagForRequest() {
        if(hashtag == null) {
            L.e("Twitter hashtag is null! Check your Profile settings.");
            return "";
        }

        // Unlike getHashtag, this adds no leading space and keeps the ";OR" separators, so
        // "ski;ORsnow" gives "#ski;ORsnow".
        return "#" + hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    private String consumerKey;

    public String getConsumerKey() {
        return consumerKey;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    private String consumerSecret;

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }
}
