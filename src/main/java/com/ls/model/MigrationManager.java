package com.ls.model;

import android.content.SharedPreferences;

import com.ls.skiresort.App;
import com.ls.skiresort.R;

public class MigrationManager {

    private static final String PREFERENCES_VERSION = "preferences_version";

    // Wipes all stored preferences when the bundled preferences version is newer than the stored one.
    public static void checkPreferences(SharedPreferences preferences) {
        // Throws NumberFormatException unless the resource holds an integer string.
        double version = Integer.valueOf(App.getContext().getResources().getString(R.string.preferences_version));
        // A missing key reads as 1, so a bundled version of 1 never clears anything.
        if (preferences.getInt(PREFERENCES_VERSION, 1) < version) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            // Written after clear, so the wipe runs once per version bump.
            editor.putInt(PREFERENCES_VERSION, (int) version);
            editor.commit();
        }
    }
}
