/*
 * Location row that adds accuracy, bearing and provider to the fields of LightLocationVO and maps
 * them to and from columns of the same names. Writing extends the parent's ContentValues, and
 * reading lets the parent fill its fields before filling these three.
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.ContentValues;
import android.database.Cursor;

public class ExtendedLocationVO extends LightLocationVO {
	private float accuracy;
	private float bearing;
	private String provider;
	
	public float getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}
	public float getBearing() {
		return bearing;
	}
	public void setBearing(float bearing) {
		this.bearing = bearing;
	}
	public String getProvider() {
		return provider;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
	
	@Override
	public ContentValues getContentValues() {
		// Starts from the parent's values, so the inherited and the added columns go into one row.
		ContentValues values = super.getContentValues();
		values.put("accuracy", accuracy);
		values.put("bearing", bearing);
		values.put("provider", provider);
		return values;
	}
	
	@Override
	public void initialize(Cursor cursor) {
		super.initialize(cursor);
		int accuracyColumn = cursor.getColumnIndex("accuracy");
		int bearingColumn = cursor.getColumnIndex("bearing");
		int providerColumn = cursor.getColumnIndex("provider");
		
		// A column missing from the cursor has index -1 and is skipped. A query that selects only
		// the light columns therefore leaves accuracy and bearing at 0 and provider at null.
		if(accuracyColumn != -1) accuracy = cursor.getFloat(accuracyColumn);
		if(bearingColumn != -1) bearing = cursor.getFloat(bearingColumn);
		if(providerColumn != -1) provider = cursor.getString(providerColumn);
	}
	
	@Override
	public String toString() {
		return "LocationVO [accuracy=" + accuracy + ", altitude=" + getAltitude() +
				", bearing=" + bearing + ", latitude=" + getLatitude()
				+ ", longitude=" + getLongitude() + ", provider=" + provider +
				", speed=" + getSpeed() + ", time=" + getTime() + "]";
	}
}
