/*
 * A plain value holder for the place attached to a MediaItemFull, with a getter and a setter for
 * each field and no checks on any of them.
 */
package com.ls.instagram.domain;

/**
 * The place a media item was taken.
 */
public class Location {

    private long id;
    private String name;
    /**
     * Latitude and longitude default to 0.0 and are never range-checked, so any double is
     * accepted.
     */
    private double latitude;
    private double longitude;
    private String streetAddress;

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

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }
}
