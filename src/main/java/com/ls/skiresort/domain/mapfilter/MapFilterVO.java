/*
 * Represents one stored filter setting (a map id, a layer and a checked flag) and converts it to
 * and from a database row. getContentValues writes the columns _id, map_id, filter_id and checked,
 * and initialize reads them back by column name. The nested LayersIds class translates between the
 * layer enum and the integer stored in filter_id, so both directions must stay in step with its
 * constants.
 */
package com.ls.skiresort.domain.mapfilter;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter;

public class MapFilterVO extends AbstractEntity<Long> {

    private String mapId;
    private MapPagerAdapter.LAYERS layers;
    private boolean checked;

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public MapPagerAdapter.LAYERS getLayers() {
        return layers;
    }

    public void setLayers(MapPagerAdapter.LAYERS layers) {
        this.layers = layers;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean selected) {
        this.checked = selected;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("_id", getId());
        values.put("map_id", mapId);
        // The layer is stored as its integer code rather than as the enum; for example, GROOMED is
        // written as 7.
        values.put("filter_id", LayersIds.getLayerId(layers));

        if (checked) {
            values.put("checked", 1);
        } else {
            values.put("checked", 0);
        }
        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        // Columns are looked up by name, so the cursor's column order does not matter, but all
        // four columns must be present.
        int idColumnIndex = cursor.getColumnIndex("_id");
        int mapIdColumnIndex = cursor.getColumnIndex("map_id");
        int layersIdColumnIndex = cursor.getColumnIndex("filter_id");
        int checkedColumnIndex = cursor.getColumnIndex("checked");

        id = cursor.getLong(idColumnIndex);
        mapId = cursor.getString(mapIdColumnIndex);
        // An unmatched code yields a null layer, which getFilterState and updateFilterState will
        // then never match.
        layers = LayersIds.getLayersById(cursor.getInt(layersIdColumnIndex));

        // Any stored value other than 1, including 0, reads as false.
        if (cursor.getInt(checkedColumnIndex) == 1) {
            checked = true;
        } else {
            checked = false;
        }
    }

    /**
     * Fixed integer codes persisted in filter_id; changing a value would misread rows that are
     * already stored.
     */
    public static class LayersIds {
        static final int UNKNOWN = 0;
        static final int NOVICE = 1;
        static final int ADV_NOVICE = 2;
        static final int INTERMEDIATE = 3;
        static final int ADV_INTERMEDIATE = 4;
        static final int ADVANCED = 5;
        static final int EXPERT = 6;
        static final int GROOMED = 7;
        static final int PHOTOS = 8;
        static final int VIDEOS = 9;
        static final int CAMS = 10;
        static final int PANORAMAS = 11;

        /**
         * Returns UNKNOWN (0) for a null layer or any enum value not listed, so such a row is
         * written with filter_id 0.
         */
        static int getLayerId ( MapPagerAdapter.LAYERS layer){

            if (MapPagerAdapter.LAYERS.NOVICE == layer) {
                return NOVICE;
            } else if (MapPagerAdapter.LAYERS.ADVANCED_NOVICE == layer) {
                return ADV_NOVICE;
            } else if (MapPagerAdapter.LAYERS.INTERMEDIATE == layer) {
                return INTERMEDIATE;
            } else if (MapPagerAdapter.LAYERS.ADVANCED_INTERMEDIATE == layer) {
                return ADV_INTERMEDIATE;
            } else if (MapPagerAdapter.LAYERS.ADVANCED == layer) {
                return ADVANCED;
            } else if (MapPagerAdapter.LAYERS.EXPERT == layer) {
                return EXPERT;
            } else if (MapPagerAdapter.LAYERS.GROOMED == layer) {
                return GROOMED;
            } else if (MapPagerAdapter.LAYERS.PHOTOS == layer) {
                return PHOTOS;
            } else if (MapPagerAdapter.LAYERS.VIDEOS == layer) {
                return VIDEOS;
            } else if (MapPagerAdapter.LAYERS.CAMS == layer) {
                return CAMS;

            } else if (MapPagerAdapter.LAYERS.PANORAMAS == layer) {
                return PANORAMAS;
            } else {
                return UNKNOWN;
            }
        }

        /**
         * Inverse of getLayerId: codes 1 to 11 map back to their layers, while 0 or any other
         * value returns null, so a layer written as UNKNOWN does not read back as a layer.
         */
        static MapPagerAdapter.LAYERS getLayersById(int id){
            MapPagerAdapter.LAYERS layers = null;

            if (NOVICE == id) {
                layers = MapPagerAdapter.LAYERS.NOVICE;
            } else if (ADV_NOVICE == id) {
                layers = MapPagerAdapter.LAYERS.ADVANCED_NOVICE;
            } else if (INTERMEDIATE == id) {
                layers = MapPagerAdapter.LAYERS.INTERMEDIATE;
            } else if (ADV_INTERMEDIATE == id) {
                layers = MapPagerAdapter.LAYERS.ADVANCED_INTERMEDIATE;
            } else if (ADVANCED == id) {
                layers = MapPagerAdapter.LAYERS.ADVANCED;
            } else if (EXPERT == id) {
                layers = MapPagerAdapter.LAYERS.EXPERT;
            } else if (GROOMED == id) {
                layers = MapPagerAdapter.LAYERS.GROOMED;
            } else if (PHOTOS == id) {
                layers = MapPagerAdapter.LAYERS.PHOTOS;
            } else if (VIDEOS == id) {
                layers = MapPagerAdapter.LAYERS.VIDEOS;
            } else if ( CAMS == id ) {
                layers = MapPagerAdapter.LAYERS.CAMS;

            } else if ( PANORAMAS == id ) {
                layers = MapPagerAdapter.LAYERS.PANORAMAS;
            }
            return layers;
        }

    }
}
