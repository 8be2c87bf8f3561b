/*
 * A row of table_defined_area carrying an id, a name and the owning map id. It is converted to
 * ContentValues for writes and filled from the cursor's current row on reads.
 */
package com.ls.skiresort.domain.map;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class DefinedAreaVO extends AbstractEntity<Integer> {

    /**
     * These fields are package-private, so classes in this package can set name and mapId directly
     * as well as through the setters.
     */
    String name;

    String mapId;

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // Unlike Lift, _id is included in the values alongside map_id and name.
        values.put("map_id", mapId);
        values.put("_id", getId());
        values.put("name", getName());
        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        int mapIdColumn = cursor.getColumnIndex("map_id");
        int idIndex = cursor.getColumnIndex("_id");
        int nameIndex = cursor.getColumnIndex("name");

        String mapId = cursor.getString(mapIdColumn);
        int id = cursor.getInt(idIndex);
        String title = cursor.getString(nameIndex);

        this.mapId = mapId;
        this.setId(id);
        this.setName(title);
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }
}
