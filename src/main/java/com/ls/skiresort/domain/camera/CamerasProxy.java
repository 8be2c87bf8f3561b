/*
 * Coordinates camera storage per map: it replaces a map's cameras inside one transaction and
 * records when that last happened in private shared preferences. Each method creates a fresh
 * CameraDao and looks up the facade registered under that DAO's database name. Before the DAO
 * calls it opens the facade, and a finally block closes it. The preferences object is static and
 * is created from App.getContext() when the class loads.
 */
package com.ls.skiresort.domain.camera;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.App;

import java.util.ArrayList;
import java.util.List;

public class CamerasProxy {

    private static final String PREF_NAME = "CamerasProxy.prefs";
    private static final String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
    private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);


    public long getLastUpdateTime() {
        // Before any time has been stored this returns the current time, so a first call reports a
        // fresh update.
        return prefs.getLong(LAST_UPDATE_TIME, System.currentTimeMillis());
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(LAST_UPDATE_TIME, lastUpdateTime);
        // commit writes synchronously, and its success flag is ignored here.
        editor.commit();
    }

    public void saveWithClearingOldData(String mapUUID, List<Camera> cameras) {
        CameraDao cameraDao = new CameraDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(cameraDao.getDatabaseName());
        try {
            facade.open();
            facade.beginTransactions();
            // Old rows for the map are deleted before the new ones are written.
            // setTransactionSuccesfull is reached only after every save and the timestamp succeed,
            // and endTransactions runs in finally either way.
            cameraDao.clearData(mapUUID);
            for (Camera camera : cameras) {
                // Tagging each camera with the map id is what lets getAllCameras(mapUUID) and a
                // later clearData find it.
                camera.setMapId(mapUUID);
                cameraDao.saveData(camera);
            }
            // The timestamp is written even for an empty list, and it goes to preferences rather
            // than into the database transaction.
            setLastUpdateTime(System.currentTimeMillis());
            facade.setTransactionSuccesfull();
        } finally {
            facade.endTransactions();
            facade.close();
        }
    }

    public Camera getCamera(long camId){
        CameraDao cameraDao = new CameraDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(cameraDao.getDatabaseName());
        try {
            facade.open();
            return cameraDao.getCamera(camId);
        } finally {
            facade.close();
        }
    }

    public  List<Camera> getAllCameras(){
        // Unlike the other methods here, this one does not open or close the facade itself.
        return  new CameraDao().selectVideosOrderedByID();
    }

    public  List<Camera> getAllCameras(String mapUUID){
        List<Camera> cameras = new ArrayList<>();
        CameraDao cameraDao = new CameraDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(cameraDao.getDatabaseName());
        try {
            facade.open();
            cameras = cameraDao.getReports(mapUUID);
            return cameras;
        } finally {
            facade.close();
        }
    }

}
