/*
 * Value object for one run record: start time, distance figures, top speed, calories, duration,
 * status flags, server id, state text and a binary guid. getContentValues writes every field
 * except the id under snake_case column names, and initialize reads them back, plus _id, from a
 * cursor. Booleans are stored as 1 or 0 and read back as true for any positive value.
 * getTimestampString renders the start time through one formatter shared by all instances.
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RunVO extends AbstractEntity<Long> {
	/**
	 * Stored as a blob; the getter and setter pass the same array reference in and out.
	 */
	private byte[] guid;
	/**
	 * Milliseconds since the epoch, as given to new Date in getTimestampString and compared
	 * against the millisecond day windows in RunsDAO.
	 */
	private long timestampStart;
	private float verticalDistance;
	private double calories;
	private float maxSpeed;
	private long duration;
	private float distance;
	private boolean completed;
	private boolean synced;
	private boolean migrated;
	/**
	 * 0 means the run has no server id yet; RunsDAO selects and deletes pending runs by server_id
	 * = 0.
	 */
	private long serverId;
	private double maxAltitude;
	private String state;

	/**
	 * The pattern gives the date, 24-hour time and a numeric zone offset, using the default time
	 * zone.
	 */
	private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

	public long getTimestampStart() {
		return timestampStart;
	}
	public void setTimestampStart(long timestampStart) {
		this.timestampStart = timestampStart;
	}
	
	public float getVerticalDistance() {
		return verticalDistance;
	}
	public void setVerticalDistance(float verticalDistance) {
		this.verticalDistance = verticalDistance;
	}
	
	public double getCalories() {
		return calories;
	}
	public void setCalories(double calories) {
		this.calories = calories;
	}
	
	public float getMaxSpeed() {
		return maxSpeed;
	}
	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
	
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	public float getDistance() {
		return distance;
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}
	
	public boolean isCompleted() {
		return completed;
	}
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	
	public void setMaxAltitude(double maxAltitude) {
		this.maxAltitude = maxAltitude;
	}
	public double getMaxAltitude() {
		return maxAltitude;
	}

	public void setServerId(long serverId) {
		this.serverId = serverId;
	}
	public long getServerId() {
		return serverId;
	}
	
	public void setSynced(boolean synced) {
		this.synced = synced;
	}
	public boolean isSynced() {
		return synced;
	}
	
	public void setMigrated(boolean migrated) {
		this.migrated = migrated;
	}
	public boolean isMigrated() {
		return migrated;
	}
	
	public void setState(String state) {
		this.state = state;
	}
	public String getState() {
		return state;
	}
	
	public void setGUID(byte[] guid) {
		this.guid = guid;
	}
	public byte[] getGUID() {
		return guid;
	}
	
	@Override
	public ContentValues getContentValues() {
		// The id is not put, so an insert lets the database assign _id, and RunsDAO.saveData then
		// copies the returned id into the object.
		ContentValues values = new ContentValues();

		values.put("guid",guid);
		values.put("timestamp_start", timestampStart);
		values.put("vertical_distance", verticalDistance);
		values.put("calories", calories);
		values.put("max_speed", maxSpeed);
		values.put("duration", duration);
		values.put("distance", distance);
		values.put("max_altitude", maxAltitude);
		values.put("server_id", serverId);
		values.put("completed", boolToInt(completed));
		values.put("synced", boolToInt(synced));
		values.put("state", state);
		values.put("migrated", boolToInt(migrated));

		return values;
	}
	
	@Override
	public void initialize(Cursor cursor) {
		// No column is checked for -1 here, unlike ExtendedLocationVO, so the cursor is expected
		// to contain all fourteen columns, as the SELECT * queries in RunsDAO provide.
		int idColumn = cursor.getColumnIndex("_id");
		int guidColumn = cursor.getColumnIndex("guid");
		int timestampStartColumn = cursor.getColumnIndex("timestamp_start");
		int verticalDistanceColumnn = cursor.getColumnIndex("vertical_distance");
		int caloriesColumn = cursor.getColumnIndex("calories");
		int maxSpeedColumn = cursor.getColumnIndex("max_speed");
		int durationColumn = cursor.getColumnIndex("duration");
		int distanceColumn = cursor.getColumnIndex("distance");
		int maxAltitudeColumn = cursor.getColumnIndex("max_altitude");
		int serverIdColumn = cursor.getColumnIndex("server_id");
		int completedColumn = cursor.getColumnIndex("completed");
		int syncedColumn = cursor.getColumnIndex("synced");
		int stateColumn = cursor.getColumnIndex("state");
		int migratedColumnn = cursor.getColumnIndex("migrated");

		setId(cursor.getLong(idColumn));
		setGUID(cursor.getBlob(guidColumn));
		setTimestampStart(cursor.getLong(timestampStartColumn));
		setVerticalDistance(cursor.getFloat(verticalDistanceColumnn));
		setCalories(cursor.getDouble(caloriesColumn));
		setMaxSpeed(cursor.getFloat(maxSpeedColumn));
		setDuration(cursor.getLong(durationColumn));
		setDistance(cursor.getFloat(distanceColumn));
		setMaxAltitude(cursor.getDouble(maxAltitudeColumn));
		setServerId(cursor.getLong(serverIdColumn));
		// Stored 1 reads back as true and 0 as false, through intToBool.
		setCompleted(intToBool(cursor.getInt(completedColumn)));
		setSynced(intToBool(cursor.getInt(syncedColumn)));
		setState(cursor.getString(stateColumn));
		setMigrated(intToBool(cursor.getInt(migratedColumnn)));

	}

	public String getTimestampString() {
		return formatter.format(new Date(timestampStart));
	}

	private static int boolToInt(boolean value) {
		return value ? 1 : 0;
	}

	private static boolean intToBool(int value) {
		// Only positive values are true: 2 gives true, while 0 and -1 give false.
		return value > 0;
	}

}
