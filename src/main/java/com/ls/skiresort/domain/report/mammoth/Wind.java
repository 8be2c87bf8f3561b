/*
 * Maps one wind reading to and from a row of table_wind, and its condition_id links it to a parent
 * row. The class also serves as a ReportItem that always reports the same type value.
 */
package com.ls.skiresort.domain.report.mammoth;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.ui.adapters.items.ReportItem;

public class Wind extends AbstractEntity<Long> implements ReportItem {

	public static final String TABLE_NAME = "table_wind";

	public static final String CONDITION_ID = "condition_id";
	public static final String NAME = "name";
	public static final String SPEED = "speed";
	public static final String DIRECTION = "direction";

	/**
	 * WeatherMammothProxy fills this with the snow report's id, not a conditions id, and reads
	 * winds back with that same id.
	 */
	private long mConditionId;
	private String mName;
	private int mSpeed;
	private String mDirection;

	@Override
	public ContentValues getContentValues() {
		// No _id is put here; the row id is read back from the _id column in initialize.
		ContentValues cv = new ContentValues();
		cv.put(CONDITION_ID, mConditionId);
		cv.put(NAME, mName);
		cv.put(SPEED, mSpeed);
		cv.put(DIRECTION, mDirection);
		return cv;
	}

	@Override
	public void initialize(Cursor cursor) {
		// Columns are found by name, so their order in the query does not matter; getColumnIndex
		// gives -1 for a column the cursor lacks.
		int idCol = cursor.getColumnIndex("_id");
		int conditionIdCol = cursor.getColumnIndex(CONDITION_ID);
		int nameCol = cursor.getColumnIndex(NAME);
		int speedCol = cursor.getColumnIndex(SPEED);
		int directionCol = cursor.getColumnIndex(DIRECTION);

		setId(cursor.getLong(idCol));
		this.mConditionId = cursor.getLong(conditionIdCol);
		this.mName = cursor.getString(nameCol);
		this.mSpeed = cursor.getInt(speedCol);
		this.mDirection = cursor.getString(directionCol);
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setSpeed(int speed) {
		this.mSpeed = speed;
	}

	public int getSpeed() {
		return mSpeed;
	}

	public void setDirection(String direction) {
		this.mDirection = direction;
	}

	public String getDirection() {
		return mDirection;
	}

	public long getConditionId() {
		return mConditionId;
	}

	public void setConditionId(long conditionId) {
		this.mConditionId = conditionId;
	}

	/**
	 * Every Wind returns this same fixed value through ReportItem.
	 */
	@Override
	public int getType() {
		return 8;
	}
}
