/*
 * Holds one settings object per app feature, each a Feature subclass with an enabled flag and, for
 * some, a url or extra values. The getters hand out the stored instance itself, so a change made
 * through it shows in every later read. The setters replace the whole instance. Subclasses that
 * declare no fields of their own exist so that each feature still has a distinct type.
 */
package com.ls.skiresort.domain.profile;

import java.util.ArrayList;
import java.util.List;

/**
 * The features section of the profile. Every feature starts as a disabled instance, so a section
 * missing from the profile reads as a disabled feature and never as null.
 */
public class Features {
    /**
     * Each default comes from a no-argument constructor, so its flag is false, its url is null and
     * its other fields sit at Java defaults until set.
     */
    private Store store = new Store();
    private Appirater appirater = new Appirater();
    private Instagram instagram = new Instagram();
    private MapTutorial mapTutorial = new MapTutorial();
    private EmergencyCall emergencyCall = new EmergencyCall();
    private Tutorial tutorial = new Tutorial();
    private Directory directory = new Directory();
    private YoutubeChanel youtubeChanel = new YoutubeChanel();
    private TrailTrace trailTrace = new TrailTrace();
    private Notifications notifications = new Notifications();
    private Ibeacon ibeacon = new Ibeacon();
    private PhotoBooth photoBooth = new PhotoBooth();
    private SummerActivities summerActivities = new SummerActivities();
    private Dining dining = new Dining();
    private GolfCourse golfCourse = new GolfCourse();
    private Barcode barcode = new Barcode();
    private DealsRedirect dealsRedirect = new DealsRedirect();
    private VideoReport videoReport = new VideoReport();
    private FacebookWallPosting facebookWallPosting = new FacebookWallPosting();
    private PowderAlerts powderAlerts = new PowderAlerts();
    private Hiking hiking = new Hiking();
    private HoursOfOperation hoursOfOperation = new HoursOfOperation();
    /**
     * This Geofence is the nested class declared below, not a location-services type; its
     * latitude, longitude and radius are 0 until set.
     */
    private Geofence geofence = new Geofence();

    /**
     * Returns the live instance, never a copy, so changing it changes what every later getStore
     * call sees.
     */
    public Store getStore() {
        return store;
    }

    /**
     * Replaces the default outright; passing null leaves the field null, and later getStore calls
     * then return null.
     */
    public void setStore(Store store) {
        this.store = store;
    }

    public Appirater getAppirater() {
        return appirater;
    }

    public void setAppirater(Appirater appirater) {
        this.appirater = appirater;
    }

    public Instagram getInstagram() {
        return instagram;
    }

    public void setInstagram(Instagram instagram) {
        this.instagram = instagram;
    }

    public MapTutorial getMapTutorial() {
        return mapTutorial;
    }

    public void setMapTutorial(MapTutorial mapTutorial) {
        this.mapTutorial = mapTutorial;
    }

    public EmergencyCall getEmergencyCall() {
        return emergencyCall;
    }

    public void setEmergencyCall(EmergencyCall emergencyCall) {
        this.emergencyCall = emergencyCall;
    }

    public Tutorial getTutorial() {
        return tutorial;
    }

    public void setTutorial(Tutorial tutorial) {
        this.tutorial = tutorial;
    }

    public Directory getDirectory() {
        return directory;
    }

    public void setDirectory(Directory directory) {
        this.directory = directory;
    }

    public YoutubeChanel getYoutubeChanel() {
        return youtubeChanel;
    }

    public void setYoutubeChanel(YoutubeChanel youtubeChanel) {
        this.youtubeChanel = youtubeChanel;
    }

    public TrailTrace getTrailTrace() {
        return trailTrace;
    }

    public void setTrailTrace(TrailTrace trailTrace) {
        this.trailTrace = trailTrace;
    }

    public Notifications getNotifications() {
        return notifications;
    }

    public void setNotifications(Notifications notifications) {
        this.notifications = notifications;
    }

    public Ibeacon getIbeacon() {
        return ibeacon;
    }

    public void setIbeacon(Ibeacon ibeacon) {
        this.ibeacon = ibeacon;
    }

    public PhotoBooth getPhotoBooth() {
        return photoBooth;
    }

    public void setPhotoBooth(PhotoBooth photoBooth) {
        this.photoBooth = photoBooth;
    }

    public SummerActivities getSummerActivities() {
        return summerActivities;
    }

    public void setSummerActivities(SummerActivities summerActivities) {
        this.summerActivities = summerActivities;
    }

    public Dining getDining() {
        return dining;
    }

    public void setDining(Dining dining) {
        this.dining = dining;
    }

    public GolfCourse getGolfCourse() {
        return golfCourse;
    }

    public void setGolfCourse(GolfCourse golfCourse) {
        this.golfCourse = golfCourse;
    }

    public Barcode getBarcode() {
        return barcode;
    }

    public void setBarcode(Barcode barcode) {
        this.barcode = barcode;
    }

    public DealsRedirect getDealsRedirect() {
        return dealsRedirect;
    }

    public void setDealsRedirect(DealsRedirect dealsRedirect) {
        this.dealsRedirect = dealsRedirect;
    }

    public VideoReport getVideoReport() {
        return videoReport;
    }

    public void setVideoReport(VideoReport videoReport) {
        this.videoReport = videoReport;
    }

    public FacebookWallPosting getFacebookWallPosting() {
        return facebookWallPosting;
    }

    public void setFacebookWallPosting(FacebookWallPosting facebookWallPosting) {
        this.facebookWallPosting = facebookWallPosting;
    }

    public PowderAlerts getPowderAlerts() {
        return powderAlerts;
    }

    public void setPowderAlerts(PowderAlerts powderAlerts) {
        this.powderAlerts = powderAlerts;
    }

    public Hiking getHiking() {
        return hiking;
    }

    public void setHiking(Hiking hiking) {
        this.hiking = hiking;
    }

    public HoursOfOperation getHoursOfOperation() {
        return hoursOfOperation;
    }

    public void setHoursOfOperation(HoursOfOperation hoursOfOperation) {
        this.hoursOfOperation = hoursOfOperation;
    }

    public Geofence getGeofence() {
        return geofence;
    }

    public void setGeofence(Geofence geofence) {
        this.geofence = geofence;
    }

    /**
     * A feature that can be switched on by the profile.
     */
    public static class Feature {
        /**
         * Starts at Java's default of false, so a feature stays off until setEnabled(true) is
         * called.
         */
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * A feature that opens or loads an address.
     */
    public static class UrlFeature extends Feature {
        /**
         * Null until setUrl is called; the flag and the url are set independently, so an enabled
         * feature can still have a null url.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Flag-only features that add nothing to Feature, so isEnabled is all they carry.
     */
    public static class MapTutorial extends Feature {
    }

    public static class TrailTrace extends Feature {
    }

    public static class FacebookWallPosting extends Feature {
    }

    public static class PowderAlerts extends Feature {
    }

    /**
     * Features with an enabled flag and one url, all of it inherited from UrlFeature.
     */
    public static class Store extends UrlFeature {
    }

    public static class Directory extends UrlFeature {
    }

    public static class YoutubeChanel extends UrlFeature {
    }

    public static class Notifications extends UrlFeature {
    }

    public static class Ibeacon extends UrlFeature {
    }

    public static class PhotoBooth extends UrlFeature {
    }

    public static class SummerActivities extends UrlFeature {
    }

    public static class Dining extends UrlFeature {
    }

    public static class GolfCourse extends UrlFeature {
    }

    public static class Barcode extends UrlFeature {
    }

    public static class DealsRedirect extends UrlFeature {
    }

    public static class VideoReport extends UrlFeature {
    }

    public static class Hiking extends UrlFeature {
    }

    public static class HoursOfOperation extends UrlFeature {
    }

    public static class Appirater extends Feature {
        private String appId;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }

    public static class Instagram extends Feature {
        private String hashtag;
        /**
         * Kept as a String, not a number, so a caller needing a count must parse it and handle a
         * null or non-numeric value.
         */
        private String count;

        public String getHashtag() {
            return hashtag;
        }

        public void setHashtag(String hashtag) {
            this.hashtag = hashtag;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }

    /**
     * Phone number and message are set independently, and each is null until its setter runs.
     */
    public static class EmergencyCall extends Feature {
        private String phoneNumber;
        private String message;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public static class Tutorial extends Feature {
        /**
         * Starts as an empty mutable list, so a caller can iterate or add to it without a null
         * check until setImages replaces it.
         */
        private List<String> images = new ArrayList<>();

        public List<String> getImages() {
            return images;
        }

        /**
         * Stores the given list itself, possibly null, so later changes the caller makes to that
         * list show here.
         */
        public void setImages(List<String> images) {
            this.images = images;
        }
    }

    public static class Geofence extends Feature {
        /**
         * Latitude and longitude in degrees as doubles; the setters check no range.
         */
        private double latitude;
        private double longitude;
        /**
         * Stored exactly as given; the setter makes no sign check.
         */
        private double radius;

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

        public double getRadius() {
            return radius;
        }

        public void setRadius(double radius) {
            this.radius = radius;
        }
    }
}
