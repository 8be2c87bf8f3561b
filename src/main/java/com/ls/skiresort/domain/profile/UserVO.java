/*
 * Represents a user as a Facebook id, held in the inherited id, plus a sport type id. It converts
 * the user to and from JSON and database rows. toJson and getContentValues write the same two
 * keys, and fromJson and initialize read them back.
 */
package com.ls.skiresort.domain.profile;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;
import com.ls.logger.L;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVO extends AbstractEntity<Long> {

    private static final String FACEBOOK_ID = "facebook_id";
    private static final String SPORT_TYPE_ID = "sport_type_id";

    private int sportTypeId;

    @Override
    public void setId(Long id) {
        super.setId(id);
    }

    @Override
    public Long getId() {
        return super.getId();
    }

    public void setSportTypeId(int sportTypeId) {
        this.sportTypeId = sportTypeId;
    }

    public int getSportTypeId() {
        return sportTypeId;
    }

    public UserVO(){

    }

    /**
     * The Facebook id is stored as the entity id.
     */
    public UserVO(long facebookId, int sportTypeId) {
        id = facebookId;
        this.sportTypeId = sportTypeId;
    }

    /**
     * A JSONException from put is logged, and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject res = new JSONObject();
        try {
            res.put(FACEBOOK_ID, id);
            res.put(SPORT_TYPE_ID, sportTypeId);
        } catch (JSONException ex) {
            L.e(ex.toString());
        }
        return res;
    }

    /**
     * A null string, or text that is not a JSON object, yields a UserVO from the no-arg
     * constructor, with the error logged in the second case; a missing key reads as 0.
     */
    public static UserVO fromJson(String json) {
        final UserVO res = new UserVO();
        if (json != null) {
            try {
                final JSONObject jSportType = new JSONObject(json);
                res.setId(jSportType.optLong(FACEBOOK_ID));
                res.setSportTypeId(jSportType.optInt(SPORT_TYPE_ID));
            } catch (JSONException ex) {
                L.e(ex.toString());
            }
        }
        return res;
    }

    @Override
    public ContentValues getContentValues() {
        final ContentValues values = new ContentValues();

        values.put(FACEBOOK_ID, id);
        values.put(SPORT_TYPE_ID, sportTypeId);


        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        // Columns are found by name, so their order in the query does not matter.
        final int facebookId = cursor.getColumnIndex(FACEBOOK_ID);
        final int sportId = cursor.getColumnIndex(SPORT_TYPE_ID);

        setId(cursor.getLong(facebookId));
        setSportTypeId(cursor.getInt(sportId));

    }
}
