/*
 * Represents one row of table_track: a day's summary of top speed, distance, vertical, weather
 * icon, session time, calories and facebook_id, keyed by the date in milliseconds.
 * getContentValues and initialize map fields to columns and back. initialize also reads
 * total_runs, which getContentValues does not write, and hasLocations is never stored. Identity,
 * equality and ordering depend on the date alone. countRuns and initMaxSpeed query the trace proxy
 * through Model, so their results change with live trace data.
 */
package com.ls.skiresort.domain.track;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.config.Model;
import com.ls.utils.FormatUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//----------------------------------------------------------------
public class TrackVO extends AbstractEntity<Long> implements Comparable<TrackVO>
//----------------------------------------------------------------
{
	/**
	 * SimpleDateFormat keeps internal state, so this shared instance is only used inside the
	 * synchronized block in getFormattedDate. Its pattern must match the one in
	 * TrackProxy.modifyTracksValues.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

	private Date date;
	private float speed;
	private float distance;
	private double vertical;
	private String weatherIcon;
	private long sessionTime;
	private int totalRuns;
	private double calories;
	private long facebookId;
	private boolean hasLocations;

	//----------------------------------------------------------------
	public TrackVO()
	//----------------------------------------------------------------
	{
		super();
	}

	//----------------------------------------------------------------
	@Override
	public ContentValues getContentValues()
	//----------------------------------------------------------------
	{
		ContentValues values = new ContentValues();
		// _date is the key column, so the date must be set before saving.
		values.put("_date", getDate().getTime());
		values.put("top_speed", getSpeed());
		values.put("total_distance", getDistance());
		values.put("total_vertical", getVertical());
		values.put("weather_icon", getWeatherIcon());
		values.put("sessions_time", getSessionTime());
		values.put("calories", getCalories());
		values.put("facebook_id", getFacebookId());
		return values;
	}

	//----------------------------------------------------------------
	@Override
	public void initialize(Cursor traceCursor)
	//----------------------------------------------------------------
	{
		int indexDate = traceCursor.getColumnIndex("_date");
		int indexSpeed = traceCursor.getColumnIndex("top_speed");
		int indexDistance = traceCursor.getColumnIndex("total_distance");
		int indexVertical = traceCursor.getColumnIndex("total_vertical");
		int indexWeatherIcon = traceCursor.getColumnIndex("weather_icon");
		int indexSessionTime = traceCursor.getColumnIndex("sessions_time");
		// total_runs is read here, although getContentValues never writes it.
		int indexTotalRuns = traceCursor.getColumnIndex("total_runs");
		int indexCalories = traceCursor.getColumnIndex("calories");
		int indexFacebookId = traceCursor.getColumnIndex("facebook_id");

		setDate(new Date(traceCursor.getLong(indexDate)));
		setSpeed(traceCursor.getFloat(indexSpeed));
		totalRuns = traceCursor.getInt(indexTotalRuns);
		setDistance(traceCursor.getFloat(indexDistance));
		// The value is read as a float and widened to double, so vertical keeps only float
		// precision after loading.
		setVertical(traceCursor.getFloat(indexVertical));
		setWeatherIcon(traceCursor.getString(indexWeatherIcon));
		// The value is read with getInt, although the field is a long.
		setSessionTime(traceCursor.getInt(indexSessionTime));
		setCalories(traceCursor.getDouble(indexCalories));
		setFacebookId(traceCursor.getLong(indexFacebookId));
	}

	//----------------------------------------------------------------
	@Override
	public boolean equals(Object o)
			//----------------------------------------------------------------
	{
		boolean result = false;
		if (o instanceof TrackVO)
		{
			// Two tracks are equal when their dates are equal; every other field is ignored.
			result = date.equals(((TrackVO) o).date);
		}
		return result;
	}

	//----------------------------------------------------------------
	@Override
	public int compareTo(TrackVO another)
	//----------------------------------------------------------------
	{
		// Negation reverses the natural order, so sorting puts the newest date first: a later
		// track compares as smaller.
		return this.date.compareTo(another.getDate()) * -1;
	}

	//----------------------------------------------------------------
	public String getFormattedDate()
	//----------------------------------------------------------------
	{
		synchronized (dateFormat)
		{
			// The lock keeps concurrent callers from sharing the formatter's internal state
			// mid-format.
			return dateFormat.format(date);
		}
	}

	//----------------------------------------------------------------
	public Date getDate()
	//----------------------------------------------------------------
	{
		return date;
	}

	//----------------------------------------------------------------
	public float getSpeed()
	//----------------------------------------------------------------
	{
		return speed;
	}

	//----------------------------------------------------------------
	public float getDistance()
	//----------------------------------------------------------------
	{
		return distance;
	}

	//----------------------------------------------------------------
	public int countRuns()
	//----------------------------------------------------------------
	{
		// The result is the stored totalRuns plus the runs the trace proxy reports for this date.
		// For example, 4 stored runs and 2 runs from the trace proxy give 6.
		int currentDayRuns = Model.INSTANCE.getTraceProxy().getRunsCountForDayFrom(date.getTime());

		return totalRuns + currentDayRuns;
	}

	//----------------------------------------------------------------
	public void initMaxSpeed()
	//----------------------------------------------------------------
	{
		// Replaces the stored speed with the highest run speed the trace proxy reports for this
		// day, discarding the previous value.
		setSpeed(Model.INSTANCE.getTraceProxy().getMaxRunsSpeedForDayFrom(date.getTime()));
	}

	//----------------------------------------------------------------
	public double getVertical()
			//----------------------------------------------------------------
	{
		return vertical;
	}

	//----------------------------------------------------------------
	@Override
	public Long getId()
	//----------------------------------------------------------------
	{
		// The id is derived from the date on every call, so it always matches the _date key.
		return date.getTime();
	}

	//----------------------------------------------------------------
	public void setDate(Date date)
	//----------------------------------------------------------------
	{
		if (date != null)
		{
			// Keeps the base class id in step with the date. A null date leaves the previous id
			// unchanged.
			this.id = date.getTime();
		}
		this.date = date;
	}

	//----------------------------------------------------------------
	public void setSpeed(float speed)
	//----------------------------------------------------------------
	{
		this.speed = speed;
	}

	//----------------------------------------------------------------
	public void setDistance(float distance)
	//----------------------------------------------------------------
	{
		this.distance = distance;
	}

	//----------------------------------------------------------------
	public void setVertical(double vertical)
	//----------------------------------------------------------------
	{
		this.vertical = vertical;
	}

	//----------------------------------------------------------------	
	public String getWeatherIcon()
	//----------------------------------------------------------------
	{
		return weatherIcon;
	}

	//----------------------------------------------------------------
	public void setWeatherIcon(String weatherIcon)
	//----------------------------------------------------------------
	{
		this.weatherIcon = weatherIcon;
	}

	//----------------------------------------------------------------
	public long getSessionTime()
	//----------------------------------------------------------------
	{
		return sessionTime;
	}

	//----------------------------------------------------------------
	public String getSessionTimeFormatted()
	//----------------------------------------------------------------	
	{
		// Formatting is delegated to FormatUtils, using the raw session time.
		return FormatUtils.getSessionTimeFormatted(getSessionTime());
	}

	//----------------------------------------------------------------
	public void setSessionTime(long sessionTime)
	//----------------------------------------------------------------
	{
		this.sessionTime = sessionTime;
	}

	// ----------------------------------------------------
	public double getCalories()
	// ----------------------------------------------------
	{
		return calories;
	}

	// ----------------------------------------------------
	public void setCalories(double calories)
	// ----------------------------------------------------
	{
		this.calories = calories;
	}

	//----------------------------------------------------------------
	public void setFacebookId(long facebookId)
	//----------------------------------------------------------------
	{
		this.facebookId = facebookId;
	}

	//----------------------------------------------------------------
	public long getFacebookId()
	//----------------------------------------------------------------
	{
		return facebookId;
	}

	//----------------------------------------------------------------
	public void setHasLocations(boolean hasLocations)
	//----------------------------------------------------------------	
	{
		// This flag is held in memory only: getContentValues and initialize never touch it.
		this.hasLocations = hasLocations;
	}

	//----------------------------------------------------------------
	public boolean hasLocations()
	//----------------------------------------------------------------	
	{
		return hasLocations;
	}

	/**
	 * Apart from initialize, this is the only way to set totalRuns, and countRuns adds trace runs
	 * on top of it.
	 */
	public void setTotalRuns(int totalRuns)
	{
		this.totalRuns = totalRuns;
		
	}
}
