/*
 * Turns a JSON array of beacon objects into a list of BeaconClass records. parse builds the list
 * through handleRoot and handleBeacon, and getResult hands back whatever list the last successful
 * parse left, so parse must run first for the result to hold data.
 */
package com.ls.skiresort.domain.profile;

import com.ls.skiresort.domain.events.BeaconClass;
import com.ls.skiresort.model.util.JsonHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconsJHandler extends JsonHandler<List<BeaconClass>> {

    private List<BeaconClass> mBeacons = new ArrayList<BeaconClass>();

    @Override
    public void parse(String source) {
        try {
            JSONArray root = new JSONArray(source);
            // The list is replaced only after the array has parsed, so on a JSONException the
            // previous result stays in place.
            mBeacons = new ArrayList<BeaconClass>();
            handleRoot(root);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<BeaconClass> getResult() {
        return mBeacons;
    }

    private void handleRoot(JSONArray root) {
        for (int i = 0; i < root.length(); i++) {
            JSONObject beaconO = root.optJSONObject(i);

            // Entries that are not objects, or are empty objects, are skipped.
            if (beaconO == null || beaconO.length() == 0) {
                continue;
            }
            handleBeacon(beaconO);
        }
    }

    private void handleBeacon(JSONObject beaconO) {
        BeaconClass beacon = new BeaconClass();

        beacon.setDays(optString("days_of_week", beaconO));
        beacon.setEndDate(optString("end_date", beaconO));
        beacon.setEndTime(optString("end_time", beaconO));
        // optInt and optBoolean give 0 and false when a key is missing or can't be converted.
        beacon.setId(beaconO.optInt("id"));
        beacon.setActive(beaconO.optBoolean("is_active"));
        beacon.setMajor(beaconO.optInt("major"));
        beacon.setMessage(optString("message", beaconO));
        beacon.setMinor(beaconO.optInt("minor"));
        beacon.setRadius(beaconO.optInt("radius"));
        beacon.setStartDate(optString("start_date", beaconO));
        beacon.setStartTime(optString("start_time", beaconO));
        beacon.setTitle(optString("title", beaconO));
        beacon.setLandingPageUrl(optString("landing_page_url", beaconO));
        // The uuid and the show-once flag are fixed here rather than read from the JSON.
        beacon.setUuid("0");
        beacon.setTimeout(beaconO.optInt("notification_timeout"));
        beacon.setDeleted(beaconO.optBoolean("is_deleted"));
        beacon.setShowOnce(false);

        mBeacons.add(beacon);
    }
}
