/*
 * Stores one persistent boolean per app screen telling whether that screen should refresh its
 * data, all in a single private SharedPreferences file. Each screen has a setter that writes its
 * flag with commit and a needRefresh reader that returns true when the flag has never been
 * written. The preferences object is a static final opened during class initialization through
 * App.getContext(), so the application context must exist before any member of this class is first
 * touched. The flags are process-wide and shared by every caller.
 */
package com.ls.skiresort.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.skiresort.App;

public class PullSettings {
    /**
     * Name of the backing preferences file; changing it switches to a fresh file in which every
     * flag reads as true again.
     */
    private static final String PREFS_NAME = "com.treeline.trailtap.Settings";

    /**
     * Resolved once when the class loads; if App.getContext() is not available at that moment, the
     * NullPointerException aborts class initialization and the class cannot be used for the rest
     * of the process.
     */
    private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    /**
     * Keys inside that file, one per screen; each key is used only by its own setter and
     * needRefresh pair, so no two screens share a flag.
     */
    private static final String REPORT_SCREEN = "Settings.report.screen";
    private static final String WHOS_HERE_SCREEN = "Settings.whos.here.screen";
    private static final String PROFILE_SCREEN = "Settings.profile.screen";
    private static final String CHALLENGES_SCREEN = "Settings.challenges.screen";
    private static final String EVENTS_SCREEN = "Settings.events.screen";
    private static final String NOTIFICATION_SCREEN = "Settings.notification.screen";
    private static final String WALL_SCREEN = "Settings.wall.screen";
    private static final String DEALS_SCREEN = "Settings.deals.screen";
    private static final String CAMS_SCREEN = "Settings.cams.screen";
    private static final String PHOTOS_SCREEN = "Settings.photos.screen";
    private static final String VIDEOS_SCREEN = "Settings.videos.screen";
    private static final String INSTAGRAM_SCREEN = "Settings.instagram.screen";
    private static final String TRAILS_SCREEN = "Settings.trails.screen";
    private static final String LIFTS_SCREEN = "Settings.lifts.screen";
    private static final String PARKS_SCREEN = "Settings.parks.screen";

    /**
     * Only this setter has Refresh in its name; the others drop it but write the same kind of
     * flag. commit writes synchronously on the calling thread, and its boolean result is ignored,
     * so a failed write is not reported to the caller.
     */
    public static void setRefreshReportScreen(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(REPORT_SCREEN, value);
        editor.commit();
    }

    /**
     * Defaults to true, so a screen whose flag was never written refreshes; on a fresh install
     * this returns true until setRefreshReportScreen(false) is called.
     */
    public static boolean needRefreshReportScreen() {
        return prefs.getBoolean(REPORT_SCREEN, true);
    }

    /**
     * Every remaining setter has the same shape: a fresh editor, one putBoolean under its own key,
     * then a synchronous commit.
     */
    public static void setWhosHereScreen(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(WHOS_HERE_SCREEN, value);
        editor.commit();
    }

    public static boolean needRefreshWhosHereScreen() {
        return prefs.getBoolean(WHOS_HERE_SCREEN, true);
    }

    public static void setProfileScreen(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROFILE_SCREEN, value);
        editor.commit();
    }

    public static boolean needRefreshProfileScreen() {
        return prefs.getBoolean(PROFILE_SCREEN, true);
    }

    public static void setChallengesScreen(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(CHALLENGES_SCREEN, value);
        editor.commit();
    }

    public static boolean needRefreshChallengesScreen() {
        return prefs.getBoolean(CHALLENGES_SCREEN, true);
    }

    public static void setEventsScreen(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(EVENTS_SCREEN, value);
        editor.commit();
    }

    public static boolean needRefreshEventsScreen() {
        return prefs.getBoolean(EVENTS_SCREEN, true);
    }

    public static void setNotificationScreen(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NOTIFICATION_SCREEN, value);
        editor.commit();
    }

    public static boolean needRefreshNotificationScreen() {
        return prefs.getBoolean(NOTIFICATION_SCREEN, true);
    }

    public static void setWallScreen(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(WALL_SCREEN, value);
        editor.commit();
    }

    public static boolean needRefreshWallScreen() {
        return prefs.getBoolean(WALL_SCREEN, true);
    }

    public static void setDealsScreen(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DEALS_SCREEN, value);
        editor.commit();
    }

    public static boolean needRefreshDealsScreen() {
        return prefs.getBoolean(DEALS_SCREEN, true);
    }

    public static void setCamsScreen(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(CAMS_SCREEN, value);
        editor.commit();
    }

    public static boolean needRefreshCamsScreen() {
        return prefs.getBoolean(CAMS_SCREEN, true);
    }

    public static void setPhotosScreen(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PHOTOS_SCREEN, value);
        editor.commit();
    }

    public static boolean needRefreshPhotosScreen() {
        return prefs.getBoolean(PHOTOS_SCREEN, true);
    }

    public static void setVideosScreen(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(VIDEOS_SCREEN, value);
        editor.commit();
    }

    public static boolean needRefreshVideosScreen() {
        return prefs.getBoolean(VIDEOS_SCREEN, true);
    }

    public static void setInstagramScreen(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(INSTAGRAM_SCREEN, value);
        editor.commit();
    }

    public static boolean needRefreshInstagramScreen() {
        return prefs.getBoolean(INSTAGRAM_SCREEN, true);
    }

    public static void setTrailsScreen(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(TRAILS_SCREEN, value);
        editor.commit();
    }

    public static boolean needRefreshTrailsScreen() {
        return prefs.getBoolean(TRAILS_SCREEN, true);
    }

    public static void setLiftsScreen(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(LIFTS_SCREEN, value);
        editor.commit();
    }

    public static boolean needRefreshLiftsScreen() {
        return prefs.getBoolean(LIFTS_SCREEN, true);
    }

    /**
     * Same pattern as the other screens: after setParksScreen(false), needRefreshParksScreen
     * returns false until the flag is set back to true.
     */
    public static void setParksScreen(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PARKS_SCREEN, value);
        editor.commit();
    }

    public static boolean needRefreshParksScreen() {
        return prefs.getBoolean(PARKS_SCREEN, true);
    }
}
