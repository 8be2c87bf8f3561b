/*
 * Stores small per-device flags and values in Android SharedPreferences, spread over several named
 * preference files, and keeps three more flags only in static fields that last for the process.
 * Each setter opens its file, writes through an editor and saves with commit (blocking) or apply
 * (background), and each getter reads the key back with a fixed default when it is absent.
 * Check-in style flags store the full CentralTimer time of the call, and isFitsToday later
 * compares that moment with the current CentralTimer time by calendar day only. Each clear method
 * wipes a whole preference file, so every key kept in that file goes with it.
 */
package com.ls.checkin;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.simulation.CentralTimer;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AppPref {
    /**
     * Constants ending in _PREF, plus PREF_NAME, PREF_ZOOM_LEVEL and PREF_SPORT_TYPE, name
     * preference files; the rest name keys inside those files.
     */
    private static final String FRIENDS_LOCATION_CLICKED_PREF = "FRIENDS_LOCATION_CLICKED_PREF";
    private static final String FRIENDS_LOCATION_CLICKED = "FRIENDS_LOCATION_CLICKED";
    private static final String PENDING_USER_PREF = "PENDING_USER_PREF";
    private static final String PENDING_USER = "PENDING_USER";
    private static final String PENDING_POWDER_PREF = "PENDING_POWDER_PREF";
    private static final String PENDING_POWDER = "PENDING_POWDER";
    private static final String PENDING_TRACK_SETTINGS_PREF = "PENDING_TRACK_SETTINGS_PREF";
    private static final String PENDING_TRACK_SETTINGS = "PENDING_TRACK_SETTINGS";
    private static final String PREF_USER_REGISTERED = "userRegistered";
    private static final String PREF_CHECKED_IN_TODAY_DATE = "checkedInTodayDate";
    private static final String PREF_FAKE_CHECKED_IN_TODAY_DATE = "fakeCheckedInTodayDate";
    private static final String PREF_CHECK_IN_DIALOD_SHOWED_TODAY_DATE = "checkedInDialogShowedTodayDate";
    private static final String PREF_PLIST_LAODED = "plistLoaded";
    /**
     * File holding the registration, plist, initial-loading and the three day-stamp keys;
     * clearCheckIn empties all of them at once.
     */
    public static final String PREF_NAME = "preferences.skiresort";
    private static final String PREF_ZOOM_LEVEL = "ZOOM_LEVEL_PREF";
    private static final String PREF_SPORT_TYPE = "SPORT_TYPE_PREF";
    private static final String PREF_INITIAL_LOADING="PREF_INITIAL_LOADING";
    private static final String VERSION_CODE="VERSION_CODE";
    private static final String VERSION_CODE_PREF="VERSION_CODE_PREF";
    private static final String ZOOM_LEVEL = "ZOOM_LEVEL";
    private static final String NOT_AUTHORIZED_USER_SUBMIT="NOT_AUTHORIZED_USER_SUBMIT";
    private static final String RUN_IDS_DELETE_PREF="RUN_IDS_DELETE_PREF";
    private static final String RUN_IDS_DELETE="RUN_IDS_DELETE";
    private static final String PENDING_UNSUBSCRIBE_PREF="PENDING_UNSUBSCRIBE_PREF";
    private static final String PENDING_UNSUBSCRIBE_USER_ID="PENDING_UNSUBSCRIBE_USER_ID";
    private static final String PENDING_UNSUBSCRIBE="PENDING_UNSUBSCRIBE";

    private static boolean wasCheckinDialogShowed = false;
    /**
     * These flags live only in memory, so they start false in every new process; setCheckinClicked
     * is the only writer of wasCheckinClicked, so once set it stays true until the process ends.
     */
    private static boolean wasCheckinClicked = false;
    private static boolean wasLocationClicked = false;

    /**
     * If no stamp was ever stored, the stamp reads as 0 (the 1970 epoch), today is after that day
     * and the result is false.
     */
    public static boolean wasCheckinDialogShowed(Context cont) {
        return isFitsToday(cont,PREF_CHECK_IN_DIALOD_SHOWED_TODAY_DATE);
    }

    public static void setCheckinDialogShowed(Context cont) {
        // The exact moment is stored, not midnight; truncation to the day happens only when
        // isFitsToday reads it back.
        Date currentDate = new Date(CentralTimer.currentTimeMillis());

        SharedPreferences prefs = cont.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(PREF_CHECK_IN_DIALOD_SHOWED_TODAY_DATE, currentDate.getTime());
        // commit writes to disk before returning and reports success as a boolean, which is not
        // used here.
        editor.commit();
    }

    /**
     * Read from the static field only, not from preferences, so the answer does not survive a
     * restart.
     */
    public static boolean wasCheckinClicked() {
        return wasCheckinClicked;
    }

    public static void setCheckinClicked() {
        AppPref.wasCheckinClicked = true;
    }

    public static void setWasLocationClicked(boolean wasClicked) {
        AppPref.wasLocationClicked = wasClicked;
    }

    public static boolean wasLocationClicked() {
        return wasLocationClicked;
    }

    public static boolean isCheckedInToday(Context cont) {
        return isFitsToday(cont,PREF_CHECKED_IN_TODAY_DATE);
    }

    /**
     * Uses its own key, so a fake check-in and a real one are tracked independently and neither
     * implies the other.
     */
    public static boolean isFakeCheckedInToday(Context cont)
    {
        return isFitsToday(cont, PREF_FAKE_CHECKED_IN_TODAY_DATE);
    }

    // True if the stored timestamp falls on today's date (or later), comparing days only
    private static boolean isFitsToday(Context cont, String prefName)
    {
        // A missing key gives 0, which lands on a 1970 day and so yields false for any current
        // date.
        SharedPreferences prefs = cont.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long checkedInBefore = prefs.getLong(prefName, 0);

        Date currentDate = new Date(CentralTimer.currentTimeMillis());
        // The deprecated Date(year, month, day) constructor gives local midnight in the default
        // time zone, so only the calendar day is kept.
        Date currentDateTruncated = new Date(currentDate.getYear(), currentDate.getMonth(), currentDate.getDate());

        Date checkedDate = new Date(checkedInBefore);
        Date checkedDateTruncated = new Date(checkedDate.getYear(), checkedDate.getMonth(), checkedDate.getDate());

        // Example: stored 23:50 yesterday, now 00:10 today; the truncated dates are yesterday and
        // today midnight, current is after stored, so false. Stored 08:00 today, now 22:00; both
        // truncate to today, after is false, so true. A stamp on a later day than the current one
        // also returns true.
        return !currentDateTruncated.after(checkedDateTruncated);
    }

    public static void setCheckedInToday(Context cont) {
        Date currentDate = new Date(CentralTimer.currentTimeMillis());

        SharedPreferences prefs = cont.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(PREF_CHECKED_IN_TODAY_DATE, currentDate.getTime());
        editor.commit();
    }

    /**
     * Same steps as setCheckedInToday but under the fake key, so isFakeCheckedInToday sees it and
     * isCheckedInToday does not.
     */
    public static void setFakeCheckedInToday(Context cont) {
        Date currentDate = new Date(CentralTimer.currentTimeMillis());

        SharedPreferences prefs = cont.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(PREF_FAKE_CHECKED_IN_TODAY_DATE, currentDate.getTime());
        editor.commit();
    }

    public static void clearCheckIn(Context cont) {
        SharedPreferences prefs = cont.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        // Clearing the whole PREF_NAME file also resets registration and plist to false and
        // initial loading to its default of true, not only the check-in stamps.
        editor.clear();
        editor.commit();
    }

    public static void setUserRegistered(Context cont, boolean isRegistered)
    {
        SharedPreferences prefs = cont.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_USER_REGISTERED, isRegistered);
        // apply saves in the background; the new value is still visible at once to later reads
        // through SharedPreferences in this process.
        editor.apply();
    }

    public static boolean isUserRegistered(Context cont)
    {
        SharedPreferences prefs = cont.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_USER_REGISTERED, false);
    }

    public static boolean isPlistLoaded(Context cont)
    {
        SharedPreferences prefs = cont.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_PLIST_LAODED, false);
    }

    public static void setPlistLoaded(Context cont, boolean isLoaded)
    {
        SharedPreferences prefs = cont.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_PLIST_LAODED, isLoaded);
        editor.commit();
    }

    public static boolean isInitialLoading(Context cont)
    {
        SharedPreferences prefs = cont.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install or a cleared PREF_NAME file counts as initial
        // loading until setInitialLoading(cont, false) is called.
        return prefs.getBoolean(PREF_INITIAL_LOADING, true);
    }

    public static void setInitialLoading(Context cont, boolean isInitial)
    {
        SharedPreferences prefs = cont.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_INITIAL_LOADING, isInitial);
        editor.commit();
    }

    public static int getVersionCode(Context cont)
    {
        // Kept in its own file, so clearCheckIn leaves it alone; it reads 0 until setVersionCode
        // has run once.
        SharedPreferences prefs = cont.getSharedPreferences(VERSION_CODE_PREF, Context.MODE_PRIVATE);
        return prefs.getInt(VERSION_CODE, 0);
    }

    public static void setVersionCode(Context cont, int code)
    {
        SharedPreferences prefs = cont.getSharedPreferences(VERSION_CODE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(VERSION_CODE, code);
        editor.commit();
    }

    public static void setNotAuthorizedUserSubmitted(Context cont, boolean submitted)
    {
        // This flag lives in the file named by PREF_SPORT_TYPE, so clearType resets it to false.
        SharedPreferences prefs = cont.getSharedPreferences(PREF_SPORT_TYPE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NOT_AUTHORIZED_USER_SUBMIT, submitted);
        editor.commit();
    }

    public static boolean wasNotAuthorizedUserSubmitted(Context cont)
    {
        SharedPreferences prefs = cont.getSharedPreferences(PREF_SPORT_TYPE, Context.MODE_PRIVATE);
        return prefs.getBoolean(NOT_AUTHORIZED_USER_SUBMIT, false);
    }

    public static void clearType(Context cont)
    {
        // Empties the whole PREF_SPORT_TYPE file, which in the shown code holds only
        // NOT_AUTHORIZED_USER_SUBMIT.
        SharedPreferences prefs = cont.getSharedPreferences(PREF_SPORT_TYPE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    public static void setMapZoomLevel(Context cont, int zoomLevel)
    {
        SharedPreferences prefs = cont.getSharedPreferences(PREF_ZOOM_LEVEL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(ZOOM_LEVEL, zoomLevel);
        editor.apply();
    }

    public static int getMapZoomLevel(Context cont)
    {
        SharedPreferences prefs = cont.getSharedPreferences(PREF_ZOOM_LEVEL, Context.MODE_PRIVATE);
        // The default is built on every call, even when the key exists, because Java evaluates the
        // argument first, so Model's profile must be available; e.g. a profile minimum zoom of 12
        // gives 13 when nothing is stored.
        return prefs.getInt(ZOOM_LEVEL, Model.INSTANCE.getProfileProxy().getProfile().getMapMinZoomLevel()+1);
    }

    public static void clearMapZoomLevel(Context cont)
    {
        SharedPreferences prefs = cont.getSharedPreferences(PREF_ZOOM_LEVEL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    public static String getPendingUser (Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PENDING_USER_PREF, Context.MODE_PRIVATE);
        // An empty string marks that no pending user is stored.
        return prefs.getString (PENDING_USER, "");
    }

    public static void setPendingUser (Context cont, String user)
    {
        SharedPreferences prefs = cont.getSharedPreferences(PENDING_USER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PENDING_USER, user);
        editor.commit();
    }

    public static boolean getPendingPowder (Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PENDING_POWDER_PREF, Context.MODE_PRIVATE);
        return prefs.getBoolean(PENDING_POWDER, false);
    }

    public static void setPendingPowder (Context cont, boolean isPowder)
    {
        SharedPreferences prefs = cont.getSharedPreferences(PENDING_POWDER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PENDING_POWDER, isPowder);
        editor.commit();
    }

    public static boolean getPendingTrackSettings (Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PENDING_TRACK_SETTINGS_PREF, Context.MODE_PRIVATE);
        return prefs.getBoolean(PENDING_TRACK_SETTINGS, false);
    }

    public static void setPendingTrackSettings (Context cont, boolean isTrackSettings)
    {
        SharedPreferences prefs = cont.getSharedPreferences(PENDING_TRACK_SETTINGS_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PENDING_TRACK_SETTINGS, isTrackSettings);
        editor.commit();
    }

    public static void clearPendingUser (Context context)
    {
        // Clears only the pending-user file; the pending powder and track-settings flags sit in
        // their own files and are kept.
        SharedPreferences prefs = context.getSharedPreferences(PENDING_USER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    public static void clearPendingRunId (Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(RUN_IDS_DELETE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    public static Set<String> getPendingRunIdsToRemove (Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(RUN_IDS_DELETE_PREF, Context.MODE_PRIVATE);
        // The returned set may be the instance held by SharedPreferences, so callers should copy
        // it before changing it.
        return prefs.getStringSet (RUN_IDS_DELETE , new HashSet<String>());
    }

    public static void setPendingRunIdToRemove (Context cont, String runId)
    {
        SharedPreferences prefs = cont.getSharedPreferences(RUN_IDS_DELETE_PREF, Context.MODE_PRIVATE);
        // Copy: the set returned by getStringSet must not be modified in place
        Set<String> runIds = new HashSet<String>(prefs.getStringSet(RUN_IDS_DELETE, new HashSet<String>()));
        // Adding an id already present changes nothing, since the set holds each id once.
        runIds.add(runId);
        SharedPreferences.Editor editor = prefs.edit();
        // A new set instance is stored each time, so the editor sees a changed value rather than
        // the same object it already holds.
        editor.putStringSet(RUN_IDS_DELETE,runIds);
        editor.apply();
    }

    public static boolean getFriendsLocationClicked(Context cont) {
        SharedPreferences prefs = cont.getSharedPreferences(FRIENDS_LOCATION_CLICKED_PREF, Context.MODE_PRIVATE);
        return prefs.getBoolean(FRIENDS_LOCATION_CLICKED, false);
    }

    public static void setFriendsLocationClicked(Context cont, boolean clicked) {
        SharedPreferences prefs = cont.getSharedPreferences(FRIENDS_LOCATION_CLICKED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(FRIENDS_LOCATION_CLICKED, clicked);
        editor.apply();
    }

    public static boolean getPendingUnsubscribe (Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PENDING_UNSUBSCRIBE_PREF, Context.MODE_PRIVATE);
        return prefs.getBoolean (PENDING_UNSUBSCRIBE , false);
    }

    public static long getPendingUnsubscribeUser (Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PENDING_UNSUBSCRIBE_PREF, Context.MODE_PRIVATE);
        // Reads 0 when no unsubscribe was recorded or after clearPendingUnsubscribe.
        return prefs.getLong(PENDING_UNSUBSCRIBE_USER_ID, 0);
    }

    public static void setPendingUnsubscribe (Context cont, long userId, boolean unsubscribe)
    {
        SharedPreferences prefs = cont.getSharedPreferences(PENDING_UNSUBSCRIBE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Both keys go through one editor and one apply, so the user id and the flag are saved
        // together.
        editor.putLong(PENDING_UNSUBSCRIBE_USER_ID,userId);
        editor.putBoolean(PENDING_UNSUBSCRIBE,unsubscribe);
        editor.apply();
    }

    public static void clearPendingUnsubscribe (Context cont)
    {
        SharedPreferences prefs = cont.getSharedPreferences(PENDING_UNSUBSCRIBE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Clears both the user id and the flag, after which the getters return 0 and false.
        editor.clear();
        editor.apply();
    }
}
