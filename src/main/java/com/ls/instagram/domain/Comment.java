/*
 * A value holder whose fields can only be set, because there are no getters; Caption extends it
 * and so carries the same fields.
 */
package com.ls.instagram.domain;

/**
 * A comment on a media item.
 */
public class Comment {

    private long id;
    private long createdTime;
    private String text;
    /**
     * Typed as BaseUser, so any of its subclasses can be stored here.
     */
    private BaseUser user;

    public void setId(long id) {
        this.id = id;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }
}
