/*
 * The photobooth's display settings, a background colour and a find-me image value, held as one
 * database row. initialize stores the row's _id through setId. getContentValues writes that id
 * back along with the two text columns.
 */
package com.ls.skiresort.domain.photo;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class PhotoboothSettings extends AbstractEntity<Long> {

	private String backgroundColor;
	private String findMeImage;

	/**
	 * Nothing in this class assigns it, so the fallback written for _id is 0.
	 */
	private long mId;

	@Override
	public ContentValues getContentValues() {
		final ContentValues cv = new ContentValues();

		// Written from the superclass id that setId and initialize store; mId is used only while
		// no id has been set.
		cv.put("_id", getId() != null ? getId() : mId);
		cv.put("background_color", backgroundColor);
		cv.put("find_me_image", findMeImage);

		return cv;
	}

	@Override
	public void initialize(Cursor cursor) {
		final int indexId = cursor.getColumnIndex("_id");
		final int indexBackgroundColor = cursor.getColumnIndex("background_color");
		final int indexFindMeImage = cursor.getColumnIndex("find_me_image");

		setId(cursor.getLong(indexId));
		backgroundColor = cursor.getString(indexBackgroundColor);
		findMeImage = cursor.getString(indexFindMeImage);
	}

	@Override
	public Long getId() {
		// These overrides only delegate to the base class, so the id is stored there and read back
		// by getContentValues.
		return super.getId();
	}

	@Override
	public void setId(Long id) {
		super.setId(id);
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setFindMeImage(String findMeImage) {
		this.findMeImage = findMeImage;
	}

	public String getFindMeImage() {
		return findMeImage;
	}

}
