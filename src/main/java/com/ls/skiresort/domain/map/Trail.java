/*
 * A database entity for one trail row: getContentValues turns its fields into column values for
 * writing, initialize fills them back from a cursor row, and isParkTrail classifies the trail by
 * its specialType. The numeric fields are boxed so they can be unset before a row is read, but
 * writing substitutes defaults for null position, file and scale.
 */
package com.ls.skiresort.domain.map;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class Trail extends AbstractEntity<Integer> {

	private String mapId;
	private String status;
	private String statusColour;

	private Integer groomed;
	private Integer myID;
	private Integer fa;

	private String heading;
	private String difficulty;
	private Float x;
	private Float y;
	private String specialType;
	private String file;
	private Integer scale;

	@Override
	public String toString() {
		return "Trail{" +
				"mapId='" + mapId + '\'' +
				", status='" + status + '\'' +
				", statusColour='" + statusColour + '\'' +
				", groomed=" + groomed +
				", myID=" + myID +
				", fa=" + fa +
				", heading='" + heading + '\'' +
				", difficulty='" + difficulty + '\'' +
				", x=" + x +
				", y=" + y +
				", specialType='" + specialType + '\'' +
				", file='" + file + '\'' +
				", scale=" + scale +
				'}';
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("map_id", mapId);
		values.put("difficulty", difficulty);
		values.put("fa", fa);
		values.put("groomed", groomed);
		values.put("heading", heading);
		values.put("my_id", myID);
		// A null or whitespace-only specialType is left out of the values entirely instead of
		// being written as blank.
		if (specialType != null && specialType.trim().length() > 0) {
			values.put("specialType", specialType);
		}
		values.put("status", status);
		values.put("statusColour", statusColour);
		// Null coordinates are written as 0 and a null file as an empty string; scale is stored as
		// a float, so a scale of 3 is written as 3.0 and read back by initialize as 3.
		values.put("x", x == null ? Float.valueOf(0) : x);
		values.put("y", y == null ? Float.valueOf(0) : y);

		values.put("file", file == null ? "" : file);
		values.put("scale", scale == null ? Float.valueOf(0) : Float.valueOf(scale));

		return values;
	}

	@Override
	public void initialize(Cursor cursor) {
		// Every column is looked up by name, so the cursor must be positioned on a row that
		// carries all of these columns.
		int mapIDColumn = cursor.getColumnIndex("map_id");
		int difficultyCol = cursor.getColumnIndex("difficulty");
		int faColumn = cursor.getColumnIndex("fa");
		int groomedColumn = cursor.getColumnIndex("groomed");
		int headingColumn = cursor.getColumnIndex("heading");
		int idColumn = cursor.getColumnIndex("_id");
		int myIdColumn = cursor.getColumnIndex("my_id");
		int specialTypeColum = cursor.getColumnIndex("specialType");
		int statsuColunm = cursor.getColumnIndex("status");
		int statusColourColumn = cursor.getColumnIndex("statusColour");
		int xColumn = cursor.getColumnIndex("x");
		int yColumn = cursor.getColumnIndex("y");

		int fileColumn = cursor.getColumnIndex("file");
		int scaleColumn = cursor.getColumnIndex("scale");


		mapId = cursor.getString(mapIDColumn);
		difficulty = cursor.getString(difficultyCol);
		fa = cursor.getInt(faColumn);
		groomed = cursor.getInt(groomedColumn);
		heading = cursor.getString(headingColumn);
		// id is the field inherited from AbstractEntity and is taken from the row's _id column,
		// separate from my_id.
		id = cursor.getInt(idColumn);
		myID = cursor.getInt(myIdColumn);
		specialType = cursor.getString(specialTypeColum);
		status = cursor.getString(statsuColunm);
		statusColour = cursor.getString(statusColourColumn);
		x = cursor.getFloat(xColumn);
		y = cursor.getFloat(yColumn);

		scale = cursor.getInt(scaleColumn);
		file = cursor.getString(fileColumn);

	}


	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public int getScale() {
		// Returns 0 while scale is unset, so callers never unbox a null.
		return scale == null ? 0 : scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	/**
	 * An int overload next to the Integer override: setId(5) with a primitive argument selects
	 * this method.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public boolean isParkTrail() {
		// Matches "park" or "pipe" in any letter case; a null specialType gives false, because
		// equalsIgnoreCase returns false for null.
		return "park".equalsIgnoreCase(specialType) || "pipe".equalsIgnoreCase(specialType);
	}

	public String getSpecialType() {
		return specialType;
	}

	public void setSpecialType(String specialType) {
		this.specialType = specialType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusColour() {
		return statusColour;
	}

	public void setStatusColour(String statusColour) {
		this.statusColour = statusColour;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getGroomed() {
		return groomed;
	}

	public void setGroomed(Integer groomed) {
		this.groomed = groomed;
	}

	public Integer getMyID() {
		return myID;
	}

	public void setMyID(Integer myID) {
		this.myID = myID;
	}

	public Integer getFa() {
		return fa;
	}

	public void setFa(Integer fa) {
		this.fa = fa;
	}

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public String getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	public Float getX() {
		return x;
	}

	public void setX(Float x) {
		this.x = x;
	}

	public Float getY() {
		return y;
	}

	public void setY(Float y) {
		this.y = y;
	}

	public String getMapId() {
		return mapId;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}

}
