/*
 * Keeps each map's photos in the trail_tap database and records when photos were last replaced.
 * save swaps one map's photos inside a transaction and tags each photo with the map id. getPhoto
 * and getAllPhotos(mapId) open the facade around a single DAO read and close it afterwards. The
 * last update time lives in static private shared preferences.
 */
package com.ls.skiresort.domain.photo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.App;

import java.util.ArrayList;
import java.util.List;

public class PhotosProxy {
	private static final String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";

	private static final String PREF_NAME = "PhotosProxy.prefs";
	private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

	public long getLastUpdateTime() {
		// Before any save this returns the current time rather than a stored one.
		return prefs.getLong(LAST_UPDATE_TIME, System.currentTimeMillis());
	}

	public void setLastUpdateTime(long value) {
		Editor ed = prefs.edit();
		ed.putLong(LAST_UPDATE_TIME, value);
		ed.commit();
	}

	public void save(String mapId, List<Photo> photos) {

		PhotoDao dao = new PhotoDao();
		final ILAPIDBFacade dbFacade = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
		try {
			dbFacade.open();
			dbFacade.beginTransactions();
			// Only rows of this map are removed; for example, saving map "A" leaves the photos of
			// map "B" untouched.
			dao.clearData(mapId);
			for (Photo photo : photos) {
				// Overwrites any map id already on the photo, so the whole list lands under the
				// given map.
				photo.setMapId(mapId);
				dao.saveData(photo);
			}
			setLastUpdateTime(System.currentTimeMillis());
			dbFacade.setTransactionSuccesfull();

		} finally {
			dbFacade.endTransactions();
			dbFacade.close();
		}
	}

	public Photo getPhoto(long id) {
		PhotoDao dao = new PhotoDao();
		ILAPIDBFacade dbFacade = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
		try {
			dbFacade.open();
			return dao.getPhoto(id);
		} finally {
			dbFacade.close();
		}
	}

	public List<Photo> getAllPhotos() {
		return new PhotoDao().selectPhotosByDate();
	}

	public List<Photo> getAllPhotos(String mapId) {
		List<Photo> data = new ArrayList<Photo>();

		PhotoDao dao = new PhotoDao();
		ILAPIDBFacade dbFacade = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
		try {
			dbFacade.open();
			data = dao.getPhotos(mapId);
		} finally {
			dbFacade.close();
		}
		return data;
	}

}
