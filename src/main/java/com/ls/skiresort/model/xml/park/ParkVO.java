/*
 * Plain holder for a park report's title, description and image URL. The caller sets each value
 * one by one, and none has a default, so any getter may return null.
 */
package com.ls.skiresort.model.xml.park;

/**
 * The park report: a title, a description and a photo.
 */
public class ParkVO {

    private String title;
    private String decription;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
