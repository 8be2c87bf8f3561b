/*
 * Turns server JSON responses into a UserStatVO, a list of ChallengeVO, or a list of completed
 * challenge ids. Each getXHandler returns a JsonHandler whose parse delegates to the matching
 * method and logs any JSONException. On failure the result keeps its earlier value: a default
 * UserStatVO, or whatever the list already held. One static date formatter is shared by every
 * instance and guarded by synchronization.
 */
package com.ls.requests.challenge;

import com.ls.json.JsonHelper;
import com.ls.logger.L;
import com.ls.skiresort.model.util.JsonHandler;
import com.ls.utils.TextParser;
import com.ls.utils.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsHandleUtils {

    /**
     * The pattern has no zone, so parsed times are read in the device's default time zone.
     * SimpleDateFormat keeps mutable state, which is why each use below locks it.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public JsonHandler<UserStatVO> getUserStatHandler() {

        return new JsonHandler<UserStatVO>() {

            // Stays a freshly constructed UserStatVO if the response cannot be parsed.
            UserStatVO result = new UserStatVO();

            @Override
            public void parse(String responseString) {

                try {
                    result = getUserStat(responseString);

                } catch (JSONException e) {
                    L.e(e.getMessage());

                }
            }

            @Override
            public UserStatVO getResult() {

                return result;
            }

        };
    }

    /**
     * Reads each field as a string through JsonHelper, then converts it with TextUtil into the int
     * or float the setter takes. Throws JSONException when the response is not a JSON object.
     */
    public UserStatVO getUserStat(String responseString) throws JSONException {

        UserStatVO result = new UserStatVO();

        JSONObject json = new JSONObject(responseString);

        result.setCheckins(TextUtil.getInteger(JsonHelper.getValue(json, "checkins")));
        result.setCrew(TextUtil.getInteger(JsonHelper.getValue(json, "crew")));
        result.setMaxVertical(TextUtil.getFloat(JsonHelper.getValue(json, "max_vertical")));
        result.setVerticalDescent(TextUtil.getFloat(JsonHelper.getValue(json, "vertical_descent")));
        result.setMaxSpeed(TextUtil.getFloat(JsonHelper.getValue(json, "max_speed")));
        result.setRuns(TextUtil.getFloat(JsonHelper.getValue(json, "runs")));
        result.setCalories(TextUtil.getFloat(JsonHelper.getValue(json, "calories")));

        return result;
    }

    public JsonHandler<List<ChallengeVO>> getChallengesHandler() {

        return new JsonHandler<List<ChallengeVO>>() {

            List<ChallengeVO> result = new ArrayList<ChallengeVO>();

            @Override
            public void parse(String responseString) {

                try {
                    // addAll accumulates, so calling parse twice returns both responses'
                    // challenges. A response that throws mid-array adds nothing, because
                    // getChallenges builds its own list first.
                    result.addAll(getChallenges(responseString));

                } catch (JSONException e) {
                    L.e(e.getMessage());

                }
            }

            @Override
            public List<ChallengeVO> getResult() {

                return result;
            }

        };
    }

    /**
     * Expects a top-level array of objects. An element that is not an object makes getJSONObject
     * throw, and the whole call fails.
     */
    public List<ChallengeVO> getChallenges(String responseString) throws JSONException {

        List<ChallengeVO> result = new ArrayList<ChallengeVO>();

        JSONArray jsonArray = new JSONArray(responseString);
        JSONObject json = null;
        ChallengeVO challenge = null;

        for (int i = 0, length = jsonArray.length(); i < length; i++) {
            json = jsonArray.getJSONObject(i);

            challenge = new ChallengeVO();

            challenge.setIdValue(TextParser.getInteger(JsonHelper.getValue(json, "id")));
            challenge.setMetric(Metric.getMetric(JsonHelper.getValue(json, "metric")));
            challenge.setName(JsonHelper.getValue(json, "display_name"));
            challenge.setDescription(JsonHelper.getValue(json, "description"));
            challenge.setIconUrl(JsonHelper.getValue(json, "icon_url"));
            challenge.setThreshold(TextParser.getFloat(JsonHelper.getValue(json, "threshold")));
            challenge.setFormula(JsonHelper.getValue(json, "formula"));

            String lat = JsonHelper.getValue(json, "lat");
            // A blank or whitespace-only lat skips setLat, so the challenge keeps its default
            // latitude. lon below is handled the same way.
            if (lat.trim().length() != 0) {
                challenge.setLat(TextParser.getFloat(lat));
            }

            String lon = JsonHelper.getValue(json, "lon");
            if (lon.trim().length() != 0) {
                challenge.setLon(TextParser.getFloat(lon));
            }

            // Dates follow the formatter pattern and are stored as epoch milliseconds. A start
            // date that fails to parse is only logged, and the end date is still attempted.
            final String strDate = JsonHelper.getValue(json, "challenge_date");
            Date date;
            try {
                synchronized (formatter) {
                    date = formatter.parse(strDate);
                    challenge.setDate(date.getTime());
                }
            } catch (ParseException e) {
                L.e(e.toString());
            }

            final String strDateEnd = JsonHelper.getValue(json, "challenge_date_end");
            try {
                synchronized (formatter) {
                    date = formatter.parse(strDateEnd);
                    challenge.setDateEnd(date.getTime());
                }
            } catch (ParseException e) {
                L.e(e.toString());
            }

            final String active = JsonHelper.getValue(json, "active");
            // false is passed as the fallback for the active flag.
            challenge.setIsActive(TextParser.getBoolean(active, false));

            result.add(challenge);
        }

        return result;
    }

    public JsonHandler<List<Long>> getCompletedChallengesHandler() {

        return new JsonHandler<List<Long>>() {

            List<Long> result = new ArrayList<Long>();

            @Override
            public void parse(String responseString) {

                try {
                    result.addAll(getCompletedChallenges(responseString));

                } catch (JSONException e) {
                    L.e(e.getMessage());

                }
            }

            @Override
            public List<Long> getResult() {

                return result;
            }

        };
    }

    public List<Long> getCompletedChallenges(String responseString) throws JSONException {

        List<Long> result = new ArrayList<Long>();

        JSONArray jsonArray = new JSONArray(responseString);
        JSONObject json = null;

        for (int i = 0, length = jsonArray.length(); i < length; i++) {
            json = jsonArray.getJSONObject(i);

            // optBoolean returns false when is_deleted is absent, so entries are kept unless they
            // carry is_deleted true.
            if (!json.optBoolean("is_deleted")) {
                result.add(TextParser.getLong(JsonHelper.getValue(json, "challenge_id")));
            }
        }

        return result;
    }
}
