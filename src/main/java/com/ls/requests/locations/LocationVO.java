package com.ls.requests.locations;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationVO {

	/**
	 * user's id
	 */
	private String userId;

	/**
	 * user's facebook id
	 */
	private long facebookId;

	/**
	 * user's lat
	 */
	private double lat;

	/**
	 * user's long
	 */
	private double longt;

	/**
	 * user's altitude
	 */
	private float altitude;

	/**
	 * update's date
	 * <code>
	 * 2012-11-20T16:54:01-08:00
	 * </code>
	 */
	private String createdAt;

	public float getAltitude() {
		return altitude;
	}

	/**
	 * parse date from
	 * <code>
	 * 2012-11-20T16:54:01-08:00
	 * </code>
	 * to millisec after EPOCH
	 * @return the time in milliseconds, or 0 if the date can't be parsed
	 */
	public long getDate() {
		// A new formatter is built on each call, so concurrent callers share no formatter state.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
		// Unparseable text leaves this at 0, which callers cannot tell apart from the epoch
		// itself.
		long date = 0l;
		try {
			Date parse = dateFormat.parse(createdAt);
			date = parse.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public long getFacebookId() {
		return facebookId;
	}

	public String getUserId() {
		return userId;
	}

	public double getLat() {
		return lat;
	}

	public double getLongt() {
		return longt;
	}

	public void setAltitude(float altitude) {
		this.altitude = altitude;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setFacebookId(long facebookId) {
		this.facebookId = facebookId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLongt(double longt) {
		this.longt = longt;
	}

}
