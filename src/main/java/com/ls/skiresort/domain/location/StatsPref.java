/*
 * Static store for challenge statistics and their sending state, kept in one private
 * SharedPreferences file fetched once from the application context when the class loads. Most
 * setters write with commit, which blocks until the value is saved; the outside-location methods
 * open the same file through a passed Context and write with apply, which returns before saving.
 * Stat values are stored as floats under the metric's toString, and pending values under that key
 * with a "pending" prefix.
 */
package com.ls.skiresort.domain.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.requests.challenge.Metric;
import com.ls.skiresort.App;

public class StatsPref {

    private static final String PREF_NAME = "pref.stats";
    /**
     * Resolved during class initialization, so App.getContext() must already return a context the
     * first time StatsPref is used.
     */
    private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

    private static final String STAS_DATE = "STAS_DATE";
    /**
     * Returns 0 when no date was ever stored.
     */
    public static long getStatsDate() {
        return prefs.getLong(STAS_DATE, 0);
    }
    public static void setStatsDate(long val) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(STAS_DATE, val);
        edit.commit();
    }

    private static final String TIME = "time";
    public static long getSendTime() {
        return prefs.getLong(TIME, 0);
    }
    public static void setSendTime(long val) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(TIME, val);
        edit.commit();
    }

    private static final String SENDING_ACTIVE = "sending_active";
    /**
     * Protected, so only this package and subclasses read or change the sending flag.
     */
    protected static boolean isSendingActive() {
        return prefs.getBoolean(SENDING_ACTIVE, false);
    }
    protected static void setSendingActive(boolean val) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(SENDING_ACTIVE, val);
        edit.commit();
    }


    private static final String PENDING_DATA = "pending.data";
    protected static boolean hasPendingData() {
        return prefs.getBoolean(PENDING_DATA, false);
    }
    protected static void setHasPendingData(boolean val) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(PENDING_DATA, val);
        edit.commit();
    }


    private static final String PENDING_SPORT_TYPE = "pending.sport_type";
    protected static boolean hasPendingSportType() {
        return prefs.getBoolean(PENDING_SPORT_TYPE, false);
    }
    protected static void setHasPendingSportType(boolean val) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(PENDING_SPORT_TYPE, val);
        edit.commit();
    }

    /**
     * The stored float is widened back to double, so precision lost on writing is not recovered.
     */
    public static double getStat(Metric metricId) {
        return prefs.getFloat(metricId.toString(), 0);
    }
    public static void setStat(Metric metricId, double val) {
        SharedPreferences.Editor edit = prefs.edit();
        // Narrowed to float: 1234567.89 is saved as 1234567.875.
        edit.putFloat(metricId.toString(), (float) val);
        edit.commit();
    }

    private static final String PENDING = "pending";
    public static double getPendingStat(Metric metricId) {
        return prefs.getFloat(PENDING + metricId.toString(), 0);
    }
    /**
     * Pending values use a separate key per metric, so they never overwrite the value stored by
     * setStat.
     */
    public static void setPendingStat(Metric metricId, double val) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putFloat(PENDING + metricId.toString(), (float) val);
        edit.commit();
    }

    /**
     * The pending LATLON stat keeps the latitude; the longitude has a key of its own.
     */
    private static final String PENDING_LON = PENDING + "LON";
    /**
     * Defaults to 0 when nothing is pending, which cannot be told apart from a stored longitude of
     * 0.
     */
    public static double getPendingLon() {
        return prefs.getFloat(PENDING_LON, 0);
    }
    public static void setPendingLon(double val) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putFloat(PENDING_LON, (float) val);
        edit.commit();
    }

    private static final String OUTSIDE_LOCATIONS = "outside_locations";
    /**
     * Written asynchronously with apply; a read straight after is served by the same in-memory
     * preferences object.
     */
    public static void storeOutsideLocations(Context ctx, String value) {
        SharedPreferences preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(OUTSIDE_LOCATIONS, value);
        editor.apply();
    }
    /**
     * Defaults to the empty JSON array text, matching what clearOutsideLocations writes.
     */
    public static String getOutsideLocations() {
        return prefs.getString(OUTSIDE_LOCATIONS, "[]");
    }
    public static void clearOutsideLocations(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(OUTSIDE_LOCATIONS, "[]");
        editor.apply();
    }
}
