/*
 * Plain holder for string links, with top-level links and two nested groups, Media and Deals, and
 * no checks on any value set.
 */
package com.ls.skiresort.domain.profile;

public class Urls {
    /**
     * Every field holds a string exactly as given, with no format or emptiness check, and a getter
     * returns null for anything never set.
     */
    private String events;
    private String mapDetails;
    private String weatherReport;
    private String videoReport;
    /**
     * Stays null until setMedia is called, so a caller of getMedia has to allow for null.
     */
    private Media media;
    /**
     * Same as media: null until setDeals is called.
     */
    private Deals deals;
    private String additionalWeatherReport;
    private String liveWeatherReport;

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    public String getMapDetails() {
        return mapDetails;
    }

    public void setMapDetails(String mapDetails) {
        this.mapDetails = mapDetails;
    }

    public String getWeatherReport() {
        return weatherReport;
    }

    public void setWeatherReport(String weatherReport) {
        this.weatherReport = weatherReport;
    }

    public String getVideoReport() {
        return videoReport;
    }

    public void setVideoReport(String videoReport) {
        this.videoReport = videoReport;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Deals getDeals() {
        return deals;
    }

    public void setDeals(Deals deals) {
        this.deals = deals;
    }

    public String getAdditionalWeatherReport() {
        return additionalWeatherReport;
    }

    /**
     * The value is stored unchanged, null included, like every other setter here.
     */
    public void setAdditionalWeatherReport(String value) {
        additionalWeatherReport = value;
    }

    public String getLiveWeatherReport() {
        return liveWeatherReport;
    }

    public void setLiveWeatherReport(String value) {
        liveWeatherReport = value;
    }

    /**
     * Pairs a deal link with an image link; both start null and are returned exactly as stored.
     */
    public static class Deals {
        private String url;
        private String imageUrl;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * Nine independent string fields, each null until set and returned exactly as stored; the
     * class does no parsing or checking of them.
     */
    public static class Media {
        private String photos;
        private String videos;
        private String panoramas;
        private String webcams;
        private String photoLink;
        private String panoramaLink;
        private String webcamLink;
        private String photoUpload;
        private String videoUpload;

        public String getPhotos() {
            return photos;
        }

        public void setPhotos(String photos) {
            this.photos = photos;
        }

        public String getVideos() {
            return videos;
        }

        public void setVideos(String videos) {
            this.videos = videos;
        }

        public String getPanoramas() {
            return panoramas;
        }

        public void setPanoramas(String panoramas) {
            this.panoramas = panoramas;
        }

        public String getWebcams() {
            return webcams;
        }

        public void setWebcams(String webcams) {
            this.webcams = webcams;
        }

        public String getPhotoLink() {
            return photoLink;
        }

        public void setPhotoLink(String photoLink) {
            this.photoLink = photoLink;
        }

        public String getPanoramaLink() {
            return panoramaLink;
        }

        public void setPanoramaLink(String panoramaLink) {
            this.panoramaLink = panoramaLink;
        }

        public String getWebcamLink() {
            return webcamLink;
        }

        public void setWebcamLink(String webcamLink) {
            this.webcamLink = webcamLink;
        }

        public String getPhotoUpload() {
            return photoUpload;
        }

        public void setPhotoUpload(String photoUpload) {
            this.photoUpload = photoUpload;
        }

        public String getVideoUpload() {
            return videoUpload;
        }

        public void setVideoUpload(String videoUpload) {
            this.videoUpload = videoUpload;
        }
    }
}
