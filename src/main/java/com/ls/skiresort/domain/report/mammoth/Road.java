/*
 * Holds one road entry (name and description) that belongs to a conditions row and maps it to and
 * from a table row by column name. getType gives the ReportItem tag for road entries.
 */
package com.ls.skiresort.domain.report.mammoth;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.ui.adapters.items.ReportItem;

public class Road extends AbstractEntity<Long> implements ReportItem {

    /**
     * Row id of the owning conditions record; RoadDao.getAll selects roads by this column.
     */
    private long mConditionId;
    private String mName;
    private String mDescription;

    @Override
    public ContentValues getContentValues() {
        final ContentValues c = new ContentValues();

        c.put("condition_id", mConditionId);
        c.put("name", mName);
        c.put("description", mDescription);

        return c;
    }

    /**
     * Reads _id along with the three columns that getContentValues writes, so the query must
     * select all four.
     */
    @Override
    public void initialize( Cursor c ) {
        final int _idColumnIndex = c.getColumnIndex( "_id" );
        final int condition_idColumnIndex = c.getColumnIndex( "condition_id" );
        final int nameColumnIndex = c.getColumnIndex( "name" );
        final int descriptionColumnIndex = c.getColumnIndex( "description" );

        this.setId(c.getLong( _idColumnIndex ) );
        this.mConditionId = c.getLong( condition_idColumnIndex );
        this.mName = c.getString( nameColumnIndex );
        this.mDescription = c.getString( descriptionColumnIndex );
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public long getConditionId() {
        return mConditionId;
    }

    public void setConditionId(long conditionId) {
        this.mConditionId = conditionId;
    }

    /**
     * ReportItem tag for road entries; ForecastMammoth returns 5 for its own entries.
     */
    @Override
    public int getType() {
        return 3;
    }
}
