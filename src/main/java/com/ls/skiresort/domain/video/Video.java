/*
 * Holds one video record tied to a map and converts it to and from a database row.
 * getContentValues writes each field under a fixed column name and initialize reads the same names
 * back from a cursor, so a column added or renamed in one must be changed in the other. The string
 * constants name the hosting services the service field is compared against, plus the YouTube host
 * and the query parameters that carry a video id or a playlist id.
 */
package com.ls.skiresort.domain.video;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class Video extends AbstractEntity<Long> {
    private String title;
    private String videoID;
    private String service;
    private String mapId;
    /**
     * Declared as wrapper types, but initialize reads them with getInt, so a record loaded from
     * the database always has non-null coordinates.
     */
    private Integer x;
    private Integer y;
    /**
     * Stored and read as a plain long; initialize likewise always leaves it non-null.
     */
    private Long time;
    private String videoUrl;
    private String thumbnailUrl;

    public static final String SERVICE_YOUTUBE = "youtube";
    public static final String SERVICE_RESORT_INTERACTIVE = "resort-interactive";
    public static final String SERVICE_VIMEO = "vimeo";

    public static final String SERVICE_YOUTUBE_URL = "www.youtube.com";
    public static final String SERVICE_YOUTUBE_VIDEO_ID_PARAMETER = "v";
    public static final String SERVICE_YOUTUBE_PLAYLIST_ID_PARAMETER = "list";

    @Override
    public ContentValues getContentValues() {
        // Keys here must match the column names read in initialize; _id comes from getId() and is
        // put as null for a record that has no id yet.
        ContentValues values = new ContentValues();
        values.put("map_id", mapId);
        values.put("_id", getId());
        values.put("title", title);
        values.put("video_id", videoID);
        values.put("x", x);
        values.put("y", y);
        values.put("service", service);
        values.put("time", time);
        values.put("_video_url", videoUrl);
        values.put("_thumbnail_url", thumbnailUrl);
        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        // Every column listed must be in the cursor's projection: getColumnIndex returns -1 for a
        // missing name, and the read that follows uses that index.
        int mapIdIndex = cursor.getColumnIndex("map_id");
        int idIndex = cursor.getColumnIndex("_id");
        int titleIndex = cursor.getColumnIndex("title");
        int videoIdIndex = cursor.getColumnIndex("video_id");
        int xIndex = cursor.getColumnIndex("x");
        int yIndex = cursor.getColumnIndex("y");
        int serviceIndex = cursor.getColumnIndex("service");
        int dateIndex = cursor.getColumnIndex("time");
        int urlIndex = cursor.getColumnIndex("_video_url");
        int thumbnailUrlIndex = cursor.getColumnIndex("_thumbnail_url");

        long id = cursor.getLong(idIndex);
        String title = cursor.getString(titleIndex);
        String service = cursor.getString(serviceIndex);
        String videoID = cursor.getString(videoIdIndex);
        // Read as primitives and then boxed by the setters, so x and y become non-null Integers
        // after loading.
        int x = cursor.getInt(xIndex);
        int y = cursor.getInt(yIndex);
        long time = cursor.getLong(dateIndex);
        String videoUrl = cursor.getString(urlIndex);
        String thumbnail_url = cursor.getString(thumbnailUrlIndex);

        this.mapId = cursor.getString(mapIdIndex);
        this.setId(id);
        this.setTitle(title);
        this.setVideoID(videoID);
        this.setX(x);
        this.setY(y);
        this.setService(service);
        this.setTime(time);
        this.setVideoUrl(videoUrl);
        this.setThumbnailUrl(thumbnail_url);
    }

    /**
     * Returns the id field inherited from AbstractEntity; setId below writes the same field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
