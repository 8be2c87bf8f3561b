/*
 * Reads a JSON object that holds photobooth settings and a list of booths, and packs both into one
 * PhotoboothGeneral. parse fills the settings through handleSettings and the booth list through
 * handleArray and handlePhotobooth. Booths flagged as deleted are removed from the database
 * through Model.INSTANCE during parsing rather than returned. getResult copies the current
 * settings and list into the same PhotoboothGeneral on each call, so callers share that one
 * object.
 */
package com.ls.skiresort.domain.profile;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.photo.PhotoboothEntity;
import com.ls.skiresort.domain.photo.PhotoboothGeneral;
import com.ls.skiresort.domain.photo.PhotoboothSettings;
import com.ls.skiresort.model.util.JsonHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoboothJHandler extends JsonHandler<PhotoboothGeneral> {

    private PhotoboothGeneral mPhotoboothGeneral = new PhotoboothGeneral();
    private PhotoboothSettings photoboothSettings = new PhotoboothSettings();
    private List<PhotoboothEntity> mPhotobooths = new ArrayList<>();

    @Override
    public void parse(String source) {
        try {
            // The booth list and settings are reset first, so malformed source leaves them empty.
            mPhotobooths = new ArrayList<PhotoboothEntity>();
            photoboothSettings = new PhotoboothSettings();
            JSONObject jsonObject = new JSONObject(source);
            // A missing "settings" object passes null to handleSettings, while a missing
            // "photobooths" array is caught by the null check in handleArray.
            handleSettings(jsonObject.optJSONObject("settings"));
            handleArray(jsonObject.optJSONArray("photobooths"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public PhotoboothGeneral getResult() {
        // Setting both parts here, rather than in parse, means the result reflects the latest
        // parse even when that parse failed part way.
        mPhotoboothGeneral.setPhotoboothSettings(photoboothSettings);
        mPhotoboothGeneral.setPhotoboothEntities(mPhotobooths);
        return mPhotoboothGeneral;
    }

    private void handleSettings(JSONObject settings) {
        photoboothSettings = new PhotoboothSettings();
        photoboothSettings.setBackgroundColor(optString("background_color", settings));
        photoboothSettings.setFindMeImage(optString("find_me_image", settings));
    }

    private void handleArray(JSONArray root) {
        if (root == null) {
            return;
        }
        for (int i = 0; i < root.length(); i++) {
            JSONObject photoboothO = root.optJSONObject(i);

            if (photoboothO == null || photoboothO.length() == 0) {
                continue;
            }
            handlePhotobooth(photoboothO);
        }
    }

    // Deleted booths are removed from the local database instead of being added to the result
    private void handlePhotobooth(JSONObject photoboothO) {
        if (photoboothO.optBoolean("is_deleted")) {
            // The delete reads the id as a long, while stored booths read it as an int.
            deletePhotoboothFromDB(photoboothO.optLong("id"));
        } else {
            PhotoboothEntity photobooth = new PhotoboothEntity();
            photobooth.setId(photoboothO.optInt("id"));
            photobooth.setIsActive(photoboothO.optBoolean("is_active"));
            photobooth.setLocation(optString("location", photoboothO));
            photobooth.setMajor(photoboothO.optInt("major"));
            photobooth.setMinor(photoboothO.optInt("minor"));

            mPhotobooths.add(photobooth);
        }

    }

    private void deletePhotoboothFromDB(long boothId) {
        Model.INSTANCE.getPhotoboothProxy().removePhotobooth(boothId);
    }
}
