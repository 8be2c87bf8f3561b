/*
 * Stores and reads Instagram photos in the trail_tap database and remembers when they were last
 * replaced. save wipes the table and writes the new list in one transaction, then records the time
 * in private shared preferences. getAll reads the photos back through the DAO's date-ordered
 * query.
 */
package com.ls.skiresort.domain.panorama.instagram;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.App;

import java.util.List;

public class InstagramProxy {
    private static final String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";

    private static final String PREF_NAME = "InstagramProxy.prefs";
    /**
     * Created when the class loads, so App.getContext() must already return a context by then.
     */
    private static final SharedPreferences prefs = App.getContext()
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

    public long getLastUpdateTime() {
        // When nothing has been stored yet, the current time is returned, so a fresh install looks
        // freshly updated.
        return prefs.getLong(LAST_UPDATE_TIME, System.currentTimeMillis());
    }

    public void setLastUpdateTime(long value) {
        Editor ed = prefs.edit();
        ed.putLong(LAST_UPDATE_TIME, value);
        ed.commit();
    }

    public void save(List<InstagramPhotoVO> photos) {
        InstagramDao dao = new InstagramDao();
        final ILAPIDBFacade dbFacade = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
        try {
            dbFacade.open();
            dbFacade.beginTransactions();
            dao.clearData();
            dao.saveData(photos);
            // The preference write commits on its own and is not undone if the database
            // transaction rolls back.
            setLastUpdateTime(System.currentTimeMillis());
            dbFacade.setTransactionSuccesfull();

        } finally {
            dbFacade.endTransactions();
            dbFacade.close();
        }
    }

    public List<InstagramPhotoVO> getAll() {
        return new InstagramDao().selectPhotosByDate();
    }

}
