/*
 * A plain value holder with a getter and a setter for each field and no checks, so any text field
 * may stay null.
 */
package com.ls.requests.pros;

/**
 * A pro checked in at the resort.
 */
public class ProsVO {

    /**
     * The id is a long and defaults to 0 until it is set.
     */
    private long id;
    private String name;
    private String sport;
    private String profileImage;
    private String bio;
    /**
     * The date of birth is kept as a string, so nothing here parses or checks it; a caller that
     * needs a date must parse it.
     */
    private String dob;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSport() {
        return sport;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }
}
