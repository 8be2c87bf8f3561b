/*
 * Reads and replaces the stored videos of each map through VideoDao, and keeps the time of the
 * last save in private shared preferences. Each method that touches the database looks up the
 * facade registered under the DAO's database name, opens it, and closes it in a finally block.
 * save runs its delete and inserts inside one transaction and records the update time before
 * marking the transaction successful. getAllVideos() with no argument calls the DAO without
 * opening the facade itself.
 */
package com.ls.skiresort.domain.video;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.App;

import java.util.ArrayList;
import java.util.List;

public class VideosProxy {
    private static final String PREF_NAME = "VideosProxy.prefs";
    private static final String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
    /**
     * Created when the class is first loaded, so App.getContext() must already return a context at
     * that point.
     */
    private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

    public long getLastUpdateTime() {
        // When no save has happened yet, the current time is returned, so a fresh install reports
        // itself as just updated.
        return prefs.getLong(LAST_UPDATE_TIME, System.currentTimeMillis());
    }

    public void setLastUpdateTime(long sync_date) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(LAST_UPDATE_TIME, sync_date);
        // commit writes the value synchronously before returning.
        edit.commit();
    }

    public void save(final String mapId, final List<Video> videos) {
        VideoDao videoDao = new VideoDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(videoDao.getDatabaseName());
        try {
            facade.open();
            facade.beginTransactions();

            // The map's old rows are deleted first, so the list passed in fully replaces them.
            // setTransactionSuccesfull is reached only if every step succeeds, and the finally
            // block ends the transaction and closes the facade on every path.
            videoDao.clearData(mapId);

            for (Video video : videos) {
                // Overwrites the map id on the caller's objects so that every saved row carries
                // the key used by clearData and getVideos.
                video.setMapId(mapId);
                videoDao.saveData(video);
            }
            this.setLastUpdateTime(System.currentTimeMillis());
            facade.setTransactionSuccesfull();
        } finally {
            facade.endTransactions();
            facade.close();
        }
    }

    public Video getVideo(long id) {
        VideoDao videoDao = new VideoDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(videoDao.getDatabaseName());
        try {
            facade.open();
            // The result is computed before the finally block closes the facade.
            return videoDao.getVideo(id);
        } finally {
            facade.close();
        }
    }

    public List<Video> getAllVideos() {
        VideoDao videoDao = new VideoDao();
        return videoDao.selectVideosByDate();
    }

    public List<Video> getAllVideos(String mapID) {
        List<Video> videos = new ArrayList<>();
        VideoDao videoDao = new VideoDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(videoDao.getDatabaseName());
        try {
            facade.open();
            // If the query throws, the exception propagates after the facade is closed, and the
            // empty list is never returned.
            videos = videoDao.getVideos(mapID);
        } finally {
            facade.close();
        }
        return videos;
    }
}
