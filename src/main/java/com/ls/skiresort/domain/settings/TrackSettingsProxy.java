/*
 * Gives callers one settings object backed by the DAO. Reads and clears run on the calling thread,
 * while saves are handed to a background task and return before the write is done.
 */
package com.ls.skiresort.domain.settings;

import android.os.AsyncTask;

import java.util.List;

public class TrackSettingsProxy {

    private TrackSettingsDao trackSettingsDao = new TrackSettingsDao();

    public TrackSettingsProxy() {
    }

    public TrackSettings getSettings() {
        final List<TrackSettings> allSafe = trackSettingsDao.getAllSafe();
        TrackSettings trackSettings = new TrackSettings();

        // With no stored row the fresh instance and its defaults are returned; with several rows
        // only the first is used.
        if (!allSafe.isEmpty()) {
            trackSettings = allSafe.get(0);
        }

        return trackSettings;
    }

    public void save(final TrackSettings trackSettings) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                trackSettingsDao.saveOrUpdateSafe(trackSettings);
                return null;
            }
        }.execute();
    }

    public void clearSettings() {
        trackSettingsDao.deleteAllSafe();
    }
}
