/*
 * Holds user statistics and round-trips them through JSON with camelCase keys. These differ from
 * the snake_case keys StatsHandleUtils reads from server responses, so toJson output is meant for
 * fromJson, not for getUserStat.
 */
package com.ls.requests.challenge;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatVO {

    private int checkins;
    private int crew;

    private float maxVertical;
    private float verticalDescent;

    private float maxSpeed;

    private float runs;

    private float calories;

    /**
     * put with a NaN or infinite float throws JSONException. The stack trace is printed, the
     * remaining keys are skipped, and partial JSON is still returned.
     */
    public String toJson() {

        JSONObject json = new JSONObject();
        try {
            json.put("checkins", checkins);
            json.put("crew", crew);
            json.put("maxVertical", maxVertical);
            json.put("verticalDescent", verticalDescent);
            json.put("maxSpeed", maxSpeed);
            json.put("runs", runs);
            json.put("calories", calories);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Missing int keys become 0, but optDouble yields NaN for a missing key, so an absent maxSpeed
     * becomes Float.NaN, not 0. A string that is not valid JSON prints a stack trace and returns
     * an object with all fields at 0.
     */
    public static UserStatVO fromJson(String jsonString) {

        UserStatVO result = new UserStatVO();
        try {
            JSONObject json = new JSONObject(jsonString);
            result.checkins = json.optInt("checkins");
            result.crew = json.optInt("crew");
            result.maxVertical = (float) json.optDouble("maxVertical");
            result.verticalDescent = (float) json.optDouble("verticalDescent");
            result.maxSpeed = (float) json.optDouble("maxSpeed");
            result.runs = (float) json.optDouble("runs");
            result.calories = (float) json.optDouble("calories");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public int getCheckins() {

        return checkins;
    }

    public void setCheckins(int checkins) {

        this.checkins = checkins;
    }

    public int getCrew() {

        return crew;
    }

    public void setCrew(int crew) {

        this.crew = crew;
    }

    public float getMaxVertical() {

        return maxVertical;
    }

    public void setMaxVertical(float maxVertical) {

        this.maxVertical = maxVertical;
    }

    public float getVerticalDescent() {

        return verticalDescent;
    }

    public void setVerticalDescent(float verticalDescent) {

        this.verticalDescent = verticalDescent;
    }

    public float getMaxSpeed() {

        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {

        this.maxSpeed = maxSpeed;
    }

    public float getRuns() {
        return runs;
    }

    public void setRuns(float runs) {
        this.runs = runs;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }
}
