/*
 * Holds one named depth entry that belongs to a snow report and maps it to and from a database
 * row. getContentValues writes the snow_report_id, name and depth columns and leaves _id out.
 * initialize reads those three columns plus _id back from a cursor that is already positioned on a
 * row.
 */
package com.ls.skiresort.domain.report.mammoth;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class BaseLocation extends AbstractEntity<Long> {

    /**
     * Row id of the owning snow report; BaseLocationDao.getAll selects entries by matching this
     * column.
     */
    private long mSnowReportId;
    private String mName;
    /**
     * Depth is kept and stored as text exactly as given; nothing here parses it as a number.
     */
    private String mDepth;

    @Override
    public ContentValues getContentValues() {
        final ContentValues c = new ContentValues();

        c.put("snow_report_id", mSnowReportId);
        c.put("name", mName);
        c.put("depth", mDepth);

        return c;
    }

    /**
     * Each column is looked up by name, so the query's column order does not matter, but
     * Cursor.getColumnIndex returns -1 for any column the query did not select.
     */
    @Override
    public void initialize( Cursor c ) {
        final int _idColumnIndex = c.getColumnIndex( "_id" );
        final int snow_report_idColumnIndex = c.getColumnIndex( "snow_report_id" );
        final int nameColumnIndex = c.getColumnIndex( "name" );
        final int depthColumnIndex = c.getColumnIndex( "depth" );

        this.setId(c.getLong( _idColumnIndex ) );
        this.mSnowReportId = c.getLong( snow_report_idColumnIndex );
        this.mName = c.getString( nameColumnIndex );
        this.mDepth = c.getString( depthColumnIndex );
    }

    public String getDepth() {
        return mDepth;
    }

    public void setDepth(String depth) {
        this.mDepth = depth;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public long getSnowReportId() {
        return mSnowReportId;
    }

    public void setSnowReportId(long snowReportId) {
        this.mSnowReportId = snowReportId;
    }
}
