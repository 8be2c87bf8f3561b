/*
 * A plain value holder with a getter and a setter for each field and no checks, so any field may
 * stay null; AuthUser, FullUser, Like and User extend it.
 */
package com.ls.instagram.domain;

/**
 * An Instagram account as it appears in comments and likes.
 */
public class BaseUser {

    /**
     * The id is a string, unlike the long ids of Comment and Location.
     */
    private String id;
    private String username;
    private String fullName;
    private String profilePicture;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }
}
