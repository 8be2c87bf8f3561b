/*
 * Holds the photobooth feed's settings object and its list of photobooths, filled and read only
 * through plain getters and setters.
 */
package com.ls.skiresort.domain.photo;

import java.util.List;

/**
 * The photobooth feed: its settings and its photobooths.
 */
public class PhotoboothGeneral {

    private PhotoboothSettings photoboothSettings;
    /**
     * Not initialized, so it stays null until setPhotoboothEntities is called; the getter returns
     * the stored list itself.
     */
    private List<PhotoboothEntity> photoboothEntities;

    public PhotoboothSettings getPhotoboothSettings() {
        return photoboothSettings;
    }

    public void setPhotoboothSettings(PhotoboothSettings photoboothSettings) {
        this.photoboothSettings = photoboothSettings;
    }

    public List<PhotoboothEntity> getPhotoboothEntities() {
        return photoboothEntities;
    }

    public void setPhotoboothEntities(List<PhotoboothEntity> photoboothEntities) {
        this.photoboothEntities = photoboothEntities;
    }
}
