/*
 * A mutable holder for one media item of a list response, filled through setters and by adding to
 * the lists that the getters return, since the lists have no setters. The three lists start out
 * empty rather than null, so readers can iterate them without a null check. The id, caption, liked
 * flag and owner can be set but not read back through this class.
 */
package com.ls.instagram.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A media item of a media list response.
 */
public class MediaItemFull {

    private String id;
    private String type;
    private String attribution;
    /**
     * Starts as an empty list, so a parser can add tags through getTags() without creating the
     * list first.
     */
    private List<String> tags = new ArrayList<>();
    private Location location;
    private String filter;
    private long createdTime;
    private String link;
    /**
     * Stored apart from comments, and nothing here ties it to comments.size(); each of the two is
     * set on its own.
     */
    private int commentsCount;
    private List<Comment> comments = new ArrayList<>();
    /**
     * Like commentsCount, this count is independent of the likes list's size.
     */
    private int likesCount;
    private List<Like> likes = new ArrayList<>();
    /**
     * Each image size stays null until it is set, because only the three lists are given starting
     * values.
     */
    private ImageInfo lowResolution;
    private ImageInfo thumbnail;
    private ImageInfo standardResolution;
    private Caption caption;
    private boolean userHasLiked;
    private User user;

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAttribution() {
        return attribution;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    /**
     * Returns the field itself, not a copy, so tags a caller adds are stored in the item.
     */
    public List<String> getTags() {
        return tags;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    /**
     * Returns the live list, so comments added by the caller appear in the item.
     */
    public List<Comment> getComments() {
        return comments;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public List<Like> getLikes() {
        return likes;
    }

    public ImageInfo getLowResolution() {
        return lowResolution;
    }

    public void setLowResolution(ImageInfo lowResolution) {
        this.lowResolution = lowResolution;
    }

    public ImageInfo getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(ImageInfo thumbnail) {
        this.thumbnail = thumbnail;
    }

    public ImageInfo getStandardResolution() {
        return standardResolution;
    }

    public void setStandardResolution(ImageInfo standardResolution) {
        this.standardResolution = standardResolution;
    }

    public void setCaption(Caption caption) {
        this.caption = caption;
    }

    public void setUserHasLiked(boolean userHasLiked) {
        this.userHasLiked = userHasLiked;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
