/*
 * Adds profile text and three counts to the account fields of BaseUser; there are getters but no
 * setters, so outside code can only read these values.
 */
package com.ls.instagram.domain;

/**
 * An account with its profile details and counts.
 */
public class FullUser extends BaseUser {

    private String bio;
    private String website;
    private int media;
    private int follows;
    private int followedBy;

    public String getBio() {
        return bio;
    }

    public String getWebsite() {
        return website;
    }

    public int getMedia() {
        return media;
    }

    public int getFollows() {
        return follows;
    }

    public int getFollowedBy() {
        return followedBy;
    }
}
