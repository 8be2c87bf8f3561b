/*
 * Row object holding two points, the table size and a timestamp, turned into database values by
 * getContentValues and read back from a Cursor by initialize. Both methods build on the
 * superclass's columns, and the timestamp travels as text in DATE_FORMAT while being kept
 * internally as epoch milliseconds.
 */
package com.ls.skiresort.model.xml.getmaptransformtable;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.logger.L;
import com.ls.skiresort.database.model.BaseMapTransformVO;
import com.ls.skiresort.utils.PointD;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MapTransformTableInfoVO extends BaseMapTransformVO {

    /**
     * Quoted separators are literal, so writer and parser agree on a layout of year-month-day then
     * hour:minute:second.
     */
    public static final String DATE_FORMAT = "yyyy'-'MM'-'dd HH':'mm':'ss";
    /**
     * One formatter shared by every instance; SimpleDateFormat is not thread-safe, hence the lock
     * in initialize.
     */
    private static final DateFormat FORMATTER = new SimpleDateFormat(DATE_FORMAT);
    /**
     * Epoch milliseconds; 0 until set, so getTimestamp returns the epoch for a fresh object.
     */
    private long timestamp;
    private PointD ga;
    private PointD gb;
    private int tableWidth;
    private int tableHeight;

    public Date getTimestamp() {
        // A new Date on each call, so callers cannot change the stored time through it.
        return new Date(timestamp);
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp.getTime();
    }

    public PointD getGa() {
        return ga;
    }

    public void setGa(PointD ga) {
        this.ga = ga;
    }

    public PointD getGb() {
        return gb;
    }

    public void setGb(PointD gb) {
        this.gb = gb;
    }

    public int getTableWidth() {
        return tableWidth;
    }

    public void setTableWidth(int tableWidth) {
        this.tableWidth = tableWidth;
    }

    public int getTableHeight() {
        return tableHeight;
    }

    public void setTableHeight(int tableHeight) {
        this.tableHeight = tableHeight;
    }

    @Override
    public ContentValues getContentValues() {
        // Formatted with the same pattern that FORMATTER parses in initialize, so a written row
        // reads back.
        String dateString = android.text.format.DateFormat.format(DATE_FORMAT, getTimestamp()).toString();
        ContentValues contentValues = super.getContentValues();
        // Ga and gb must be set before this call; a null point throws here.
        contentValues.put("ga_x", getGa().x);
        contentValues.put("ga_y", getGa().y);
        contentValues.put("gb_x", getGb().x);
        contentValues.put("gb_y", getGb().y);
        contentValues.put("table_width", getTableWidth());
        contentValues.put("table_height", getTableHeight());
        contentValues.put("timestamp", dateString);
        return contentValues;
    }

    @Override
    public void initialize(Cursor cursor) {
        super.initialize(cursor);
        double gaX = cursor.getDouble(cursor.getColumnIndex("ga_x"));
        double gaY = cursor.getDouble(cursor.getColumnIndex("ga_y"));
        double gbX = cursor.getDouble(cursor.getColumnIndex("gb_x"));
        double gbY = cursor.getDouble(cursor.getColumnIndex("gb_y"));

        int tableWidth = cursor.getInt(cursor.getColumnIndex("table_width"));
        int tableHeight = cursor.getInt(cursor.getColumnIndex("table_height"));

        String dateString = cursor.getString(cursor.getColumnIndex("timestamp"));

        Date date = null;
        try {
            synchronized (FORMATTER) {
                date = FORMATTER.parse(dateString);
            }
        } catch (ParseException e) {
            // On failure date stays null and the timestamp keeps its earlier value, as the check
            // below shows.
            L.e("Error parsing timestamp. Time stamp = " + dateString);
        }

        setId(id);

        setGa(new PointD(gaX, gaY));
        setGb(new PointD(gbX, gbY));
        setTableWidth(tableWidth);
        setTableHeight(tableHeight);
        if (date != null) {
            setTimestamp(date);
        }
    }
}
