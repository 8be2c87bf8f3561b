/*
 * Turns a JSON page of the user's runs into RunVO objects and removes locally stored runs that the
 * server marks as deleted. parse resets the list and walks the "runs" array through handleRuns and
 * handleRun. When "next_page" is positive, it then asks TTApi.loadAndSaveRuns for that page.
 * getResult returns only the runs from the latest parse, so read it after parse. A JSONException
 * is printed and ends parsing, and the list stays as it was when the exception was thrown.
 */
package com.ls.skiresort.domain.profile;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.util.JsonHandler;
import com.ls.utils.ConvertUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunsJHandler extends JsonHandler<List<RunVO>> {

    /**
     * Starts as an empty list and is only ever replaced by new lists, so getResult never returns
     * null.
     */
    private List<RunVO> mRuns = new ArrayList<>();

    @Override
    public void parse(String response) {
        try {
            JSONObject json = new JSONObject(response);

            // A fresh list for each response keeps runs from an earlier call out of this result.
            mRuns = new ArrayList<>();

            // getJSONArray throws when "runs" is missing or is not an array, and that also skips
            // the next-page request below.
            handleRuns(json.getJSONArray("runs"));

            // optInt gives 0 when the key is absent or not a number, so a last page without
            // "next_page" ends the chain; the current page is fully parsed before the next one is
            // requested.
            int nextPage = json.optInt("next_page");
            if (0 < nextPage) {
                TTApi.loadAndSaveRuns(nextPage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<RunVO> getResult() {
        return mRuns;
    }

    private void handleRuns(JSONArray runsArr) {
        for (int i = 0; i < runsArr.length(); i++) {
            JSONObject runJson = runsArr.optJSONObject(i);

            // optJSONObject returns null for elements that are not objects; those elements and
            // empty objects are skipped.
            if (null == runJson || 0 == runJson.length()) {
                continue;
            }

            handleRun(runJson);
        }
    }

    private void handleRun(JSONObject runJson) {
        // A deleted run is removed from local storage by its server id and never reaches the
        // result list.
        if (runJson.optBoolean("is_deleted")) {
            deleteRunFromDB(runJson.optLong("server_id"));
            return;
        }

        final RunVO run = new RunVO();

        run.setVerticalDistance(optFloat("speed", runJson));
        run.setServerId(runJson.optLong("server_id"));
        // isNull is true for a missing key and for a JSON null, so the GUID is converted from hex
        // only when a value is present.
        if (!runJson.isNull("GUID")) {
            String guidStr = runJson.optString("GUID");
            byte[] guid = ConvertUtils.convertHexStringToByteArray(guidStr);
            run.setGUID(guid);
        }
        {
            // optDouble returns NaN for a missing or non-numeric value, and NaN is stored as 0.
            double calories = runJson.optDouble("calories");
            if (Double.isNaN(calories)) {
                calories = 0.0;
            }
            run.setCalories(calories);
        }
        run.setDuration(runJson.optLong("duration"));
        {
            // Same NaN-to-zero rule as calories.
            double altitude = runJson.optDouble("altitude");
            if (Double.isNaN(altitude)) {
                altitude = 0.0;
            }
            run.setMaxAltitude(altitude);
        }
        run.setMaxSpeed(optFloat("speed", runJson));
        run.setDistance(optFloat("distance", runJson));
        run.setVerticalDistance(optFloat("vertical", runJson));
        run.setState(optString("state", runJson));
        // Runs received from the server are flagged completed, synced and not migrated.
        run.setCompleted(true);
        run.setMigrated(false);
        run.setSynced(true);

        // The trailing zone letters parse a numeric offset, so 09:30 with +0100 is stored as the
        // milliseconds of 08:30 UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

        try {
            // If "occured_at" does not match the pattern, the error is printed and the start
            // timestamp is left unset, but the run can still be kept.
            run.setTimestampStart(format.parse(optString("occured_at", runJson)).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A duration of zero drops the run, and that includes a missing "duration", which optLong
        // reads as 0.
        if (0 != run.getDuration()) {
            mRuns.add(run);
        }
    }

    private void deleteRunFromDB(long runServerID) {
        Model.INSTANCE.getTraceProxy().removeRunWithServerId(runServerID);
    }
}
