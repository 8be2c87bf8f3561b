/*
 * A photobooth record: active and deleted flags, a location text and major/minor numbers.
 * getContentValues writes the row to the database columns, and initialize reads it back from a
 * cursor by the same column names. Its key is kept in its own mId field, which getId returns
 * boxed.
 */
package com.ls.skiresort.domain.photo;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class PhotoboothEntity extends AbstractEntity<Long> {

	private long mId;
	private boolean isActive;
	private String location;
	private int major;
	private int minor;
	private boolean isDeleted;

	@Override
	public ContentValues getContentValues() {
		final ContentValues cv = new ContentValues();

		cv.put("_id", mId);
		// Booleans go in as Boolean values; initialize reads them back as integers and treats any
		// nonzero value as true.
		cv.put("active", isActive);
		cv.put("location", location);
		cv.put("major", major);
		cv.put("minor", minor);
		cv.put("deleted", isDeleted);

		return cv;
	}

	@Override
	public void initialize(Cursor cursor) {
		final int indexId = cursor.getColumnIndex("_id");
		final int indexIsActive = cursor.getColumnIndex("active");
		final int indexLocation = cursor.getColumnIndex("location");
		final int indexMajor = cursor.getColumnIndex("major");
		final int indexMinor = cursor.getColumnIndex("minor");
		final int indexIsDeleted = cursor.getColumnIndex("deleted");

		mId = cursor.getInt(indexId);
		isActive = cursor.getInt(indexIsActive) != 0;
		location = cursor.getString(indexLocation);
		major = cursor.getInt(indexMajor);
		minor = cursor.getInt(indexMinor);
		isDeleted = cursor.getInt(indexIsDeleted) != 0;
	}

	/**
	 * Takes a primitive long and sets mId, the field that getId and getContentValues read.
	 */
	public void setId(long id) {
		mId = id;
	}

	@Override
	public Long getId() {
		return mId;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMajor() {
		return major;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public int getMinor() {
		return minor;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

}
