/*
 * A plain value holder with a getter and a setter for each field and no checks, so the name and
 * sport may stay null.
 */
package com.ls.requests.friends;

/**
 * A friend at the resort today.
 */
public class FriendVO {

    /**
     * The id is a long and defaults to 0 until it is set.
     */
    private long facebook_id;
    private String name;
    private String sport;

    public long getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(long facebook_id) {
        this.facebook_id = facebook_id;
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
}
