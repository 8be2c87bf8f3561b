/*
 * Persists per-map viewport state (zoom level and scroll offsets) and a user position in one
 * SharedPreferences file, each stored as a JSON string keyed by the map id. Readers fall back to
 * defaults when nothing is stored, so a map opened for the first time still gets a usable State or
 * UserPos.
 */
package com.ls.skiresort.model.helper;

import android.content.SharedPreferences;

import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.widgets.map.MapWidget;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

public class MapRestorer {

    private static final String PREF_NAME = "MapStateRestorer.prefs";
    /**
     * Created when the class is first loaded, so the application context must exist before any
     * method here is used.
     */
    private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREF_NAME,
        0);

    public static class State {
        public int zoomLevel;
        public int scrollX;
        public int scrollY;
    }

    public static class UserPos {
        public int userX;
        public int userY;
    }

    public static void saveState(String mapId, MapWidget mapWidget) {
        Assert.assertNotNull(mapId);
        Assert.assertNotNull(mapWidget);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("zoomLevel", mapWidget.getZoomLevel());
            jsonObject.put("scrollX", mapWidget.getScrollX());
            jsonObject.put("scrollY", mapWidget.getScrollY());

            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(mapId, jsonObject.toString());
            edit.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static State getState(String mapId) {
        State st = new State();
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Profile profile = profileProxy.getProfile();
        try {
            // A missing entry parses as an empty object, so zoom defaults to one above the
            // profile's minimum zoom and both scrolls to 0; a stored string that fails to parse is
            // logged and leaves all three fields at 0.
            JSONObject jsonObject = new JSONObject(prefs.getString(mapId, "{}"));
            st.zoomLevel = jsonObject.optInt("zoomLevel", profile.getMapMinZoomLevel() + 1);
            st.scrollX = jsonObject.optInt("scrollX", 0);
            st.scrollY = jsonObject.optInt("scrollY", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return st;
    }

    public static void saveUserPos(String mapId, int userX, int userY) {
        Assert.assertNotNull(mapId);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userX", userX);
            jsonObject.put("userY", userY);

            SharedPreferences.Editor edit = prefs.edit();
            // The prefix keeps position entries apart from the viewport entry saved under the bare
            // map id.
            edit.putString("user position" + mapId, jsonObject.toString());
            edit.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static UserPos getUserPos(String mapId) {
        UserPos pos = new UserPos();
        try {
            JSONObject jsonObject = new JSONObject(prefs.getString("user position" + mapId, "{}"));
            pos.userX = jsonObject.optInt("userX", 0);
            pos.userY = jsonObject.optInt("userY", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pos;
    }

}
