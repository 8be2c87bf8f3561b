/*
 * Builds a TrackSettings from a JSON settings response, to be read through getResult after parse.
 * Every key is read with an opt getter, so a missing key gives false, 0, NaN or an empty string
 * instead of failing. Only unparsable JSON is printed, and in that case the settings from before
 * the call are kept.
 */
package com.ls.skiresort.domain.profile;

import com.ls.skiresort.domain.settings.TrackSettings;
import com.ls.skiresort.model.util.JsonHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackSettingsJHandler extends JsonHandler<TrackSettings> {

    private TrackSettings trackSettings = new TrackSettings();

    @Override
    public void parse(String response) {
        try {
            JSONObject json = new JSONObject(response);

            // A new object for each call keeps values from a previous response out of this one.
            trackSettings = new TrackSettings();

            trackSettings.setStopStationary(json.optBoolean("stop_stationary"));
            trackSettings.setStopOutsideResort(json.optBoolean("stop_outside_resort"));
            trackSettings.setBatteryLevel(json.optInt("stop_battery_value"));
            trackSettings.setRunThreshold(json.optDouble("run_tracking"));
            trackSettings.setMeasurementSystem(json.optString("measurement_system"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public TrackSettings getResult() {
        return trackSettings;
    }
}
