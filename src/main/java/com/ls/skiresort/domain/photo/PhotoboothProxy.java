/*
 * Service layer for photobooths and their settings in the trail_tap database. Writes open the
 * database facade and run the DAO inside a transaction. The transaction is marked successful only
 * if no exception occurs, and the finally block always ends it and closes the facade. Reads filter
 * the lists in memory by the deleted and active flags, and the settings are treated as a single
 * row.
 */
package com.ls.skiresort.domain.photo;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;

import java.util.ArrayList;
import java.util.List;

public class PhotoboothProxy {

	public void savePhotobooth(List<PhotoboothEntity> data) {
		PhotoboothDao dao = new PhotoboothDao();
		final ILAPIDBFacade dbFacade = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
		try {
			dbFacade.open();
			dbFacade.beginTransactions();
			dao.saveOrUpdateDataSafe(data);
			dbFacade.setTransactionSuccesfull();
		} finally {
			dbFacade.endTransactions();
			dbFacade.close();
		}
	}

	public void updatePhotobooth(PhotoboothEntity data) {
		PhotoboothDao dao = new PhotoboothDao();
		final ILAPIDBFacade dbFacade = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
		try {
			dbFacade.open();
			dbFacade.beginTransactions();
			dao.saveOrUpdateSafe(data);
			dbFacade.setTransactionSuccesfull();
		} finally {
			dbFacade.endTransactions();
			dbFacade.close();
		}
	}

	public List<PhotoboothEntity> getPhotobooth() {
		PhotoboothDao dao = new PhotoboothDao();
		final List<PhotoboothEntity> list = new ArrayList<PhotoboothEntity>();
		final List<PhotoboothEntity> data = dao.getAllSafe();
		// Deleted rows stay in the table; they are only hidden here.
		for (PhotoboothEntity entity : data) {
			if (!entity.isDeleted()) {
				list.add(entity);
			}
		}
		return list;
	}
	
	public List<PhotoboothEntity> getActivePhotobooth() {
		PhotoboothDao dao = new PhotoboothDao();
		final List<PhotoboothEntity> list = new ArrayList<PhotoboothEntity>();
		final List<PhotoboothEntity> data = dao.getAllSafe();
		for (PhotoboothEntity entity : data) {
			// A booth must be both not deleted and active; for example, active=true with
			// deleted=true is left out.
			if (!entity.isDeleted() && entity.isActive()) {
				list.add(entity);
			}
		}
		return list;
	}
	
	public void savePhotoboothSettings(PhotoboothSettings data) {
		PhotoboothSettingsDao dao = new PhotoboothSettingsDao();
		final ILAPIDBFacade dbFacade = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
		try {
			dbFacade.open();
			dbFacade.beginTransactions();
			dao.saveOrUpdateSafe(data);
			dbFacade.setTransactionSuccesfull();
		} finally {
			dbFacade.endTransactions();
			dbFacade.close();
		}
	}
	
	public PhotoboothSettings getPhotoboothSettings() {
		PhotoboothSettingsDao dao = new PhotoboothSettingsDao();
		Object data = null;
		final List<PhotoboothSettings> po = dao.getAllSafe();
		// Only the first row counts as the settings; with no rows the result is null.
		if (!po.isEmpty()) data = po.get(0);
		return (PhotoboothSettings) data;
	}
	
	public void removePhotobooth(long id) {
		PhotoboothDao dao = new PhotoboothDao();
		// Deletes through the DAO without the open and transaction steps the write methods use.
		dao.deleteDataSafe(id);
	}

}
