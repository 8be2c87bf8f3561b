/*
 * A lift row of table_lift holding its map id, status text and colour, a my_id separate from the
 * inherited _id, position, heading, file and scale. getContentValues and initialize mirror the
 * same columns. Writes leave out _id and substitute defaults for some nulls, while reads fill
 * every field from the current cursor row.
 */
package com.ls.skiresort.domain.map;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class Lift extends AbstractEntity<Integer> {

    private String mapId;

    private String statusColour;

    /**
     * Kept apart from the inherited id; LiftDao.updateById finds existing rows by this value
     * rather than by _id.
     */
    private Integer myID;

    private Integer fa;

    private Float x;

    private Float y;

    /**
     * LiftDao.updateByHeading uses heading together with mapId as the match key. A second lift
     * with the same heading on that map therefore updates the first one's row instead of inserting
     * a new one.
     */
    private String heading;

    private String status;

    private String file;

    private Integer scale;

    @Override
    public String toString() {
        // Leaves out mapId and the inherited id.
        return "statusColour " + statusColour +
                " myId " + myID +
                " fa " + fa +
                " x " + x +
                " y " + y +
                " file " + file +
                " scale "+ scale +
                " heading " + heading +
                " status " + status;

    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("map_id", this.mapId);
        values.put("fa", this.fa);
        values.put("heading", this.heading);
        values.put("my_id", this.myID);
        values.put("status", this.status);
        values.put("status_colour", this.statusColour);
        // Null x, y, file and scale are stored as 0, 0, empty text and 0 rather than NULL; the
        // other null fields are put as null.
        values.put("x", x == null ? (float)0 : x);
        values.put("y", y == null ? (float)0 : y);
        values.put("file", file == null ? "" : file);
        // Both ternary branches are promoted to float, so scale is always written as a float, e.g.
        // 3 as 3.0.
        values.put("scale", scale == null ? (float)0 : scale);
        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        int mapIdColumn = cursor.getColumnIndex("map_id");
        int faIndex = cursor.getColumnIndex("fa");
        int headingIndex = cursor.getColumnIndex("heading");
        int idIndex = cursor.getColumnIndex("_id");
        int myIDIndex = cursor.getColumnIndex("my_id");
        int statusIndex = cursor.getColumnIndex("status");
        int statusColourIndex = cursor.getColumnIndex("status_colour");
        int xIndex = cursor.getColumnIndex("x");
        int yIndex = cursor.getColumnIndex("y");
        int fileIndex = cursor.getColumnIndex("file");
        int scaleIndex = cursor.getColumnIndex("scale");

        String mapId = cursor.getString(mapIdColumn);
        int id = cursor.getInt(idIndex);
        int fa = cursor.getInt(faIndex);
        String heading = cursor.getString(headingIndex);
        int myID = cursor.getInt(myIDIndex);
        String status = cursor.getString(statusIndex);
        String statusColour = cursor.getString(statusColourIndex);
        float x = cursor.getFloat(xIndex);
        float y = cursor.getFloat(yIndex);
        // scale is read back with getInt, turning a stored 3.0 into 3.
        int scale = cursor.getInt(scaleIndex);
        String file = cursor.getString(fileIndex);

        this.mapId = mapId;
        // id is assigned to the inherited field directly rather than through setId.
        this.id = id;
        this.fa = fa;
        this.heading = heading;
        this.myID = myID;
        this.status = status;
        this.statusColour = statusColour;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.file = file;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public String getStatusColour() {
        return statusColour;
    }

    public void setStatusColour(String statusColour) {
        this.statusColour = statusColour;
    }

    public Integer getMyID() {
        return myID;
    }

    public void setMyID(Integer myID) {
        this.myID = myID;
    }

    public Integer getFa() {
        return fa;
    }

    public void setFa(Integer fa) {
        this.fa = fa;
    }

    public Float getX() {
        return x;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public Float getY() {
        return y;
    }

    public void setY(Float y) {
        this.y = y;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public Integer getScale() {
        return scale;
    }

    public void setScale(Integer scale) {
        this.scale = scale;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }
}
