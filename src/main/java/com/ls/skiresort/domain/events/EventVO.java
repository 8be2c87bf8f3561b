package com.ls.skiresort.domain.events;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.ls.database.AbstractEntity;
import com.ls.logger.L;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class EventVO extends AbstractEntity<Long> implements Comparable<EventVO> {
	public static final DateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
	public static final DateFormat formatterShort = new SimpleDateFormat("yyyyMMdd");

	private String dtstart, dtend;
	private Date dtstart2, dtend2;
	private String uid;
	private String tzidStart, tzidEnd;
	private String summary;
	private String url, description;
	private boolean shortDate = false;

	public EventVO() {
	}

	public EventVO (EventVO eventVO){
		this.dtstart = eventVO.getDtstart();
		this.dtend =eventVO.getDtend();
		this.dtstart2 = eventVO.getDtstart2();
		this.dtend2 = eventVO.getDtend2();
		this.uid = eventVO.getUid();
		this.tzidStart = eventVO.getTzidStart();
		this.tzidEnd = eventVO.getTzidEnd();
		this.url = eventVO.getUrl();
		this.summary = eventVO.getSummary();
		this.description = eventVO.getDescription();
		this.shortDate = eventVO.isShortDate();
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("dtend", getDtend2() == null ? 0L : getDtend2().getTime());
		values.put("dtstart", getDtstart2() == null ? 0L : getDtstart2().getTime());
		values.put("summary", getSummary());
		values.put("uid", getUid());
		values.put("url", getUrl());
		values.put("description", getDescription());
		values.put("tzid_start", getTzidStart());
		values.put("tzid_end", getTzidEnd());
		return values;
	}

	@Override
	public void initialize(Cursor cursor) {
		final int dtendIndex = cursor.getColumnIndex("dtend");
		final int dtstartIndex = cursor.getColumnIndex("dtstart");
		final int summaryIndex = cursor.getColumnIndex("summary");
		final int uidIndex = cursor.getColumnIndex("uid");
		final int urlIndex = cursor.getColumnIndex("url");
		final int tzStartIndex = cursor.getColumnIndex("tzid_start");
		final int tzEndIndex = cursor.getColumnIndex("tzid_end");
		final int descIndex = cursor.getColumnIndex("description");

		Date dtend = cursor.getLong(dtendIndex) == 0 ? null : new Date(cursor.getLong(dtendIndex));
		Date dtstart = cursor.getLong(dtstartIndex)== 0 ? null : new Date(cursor.getLong(dtstartIndex));

		setDtend2(dtend);
		setDtstart2(dtstart);
		setSummary(cursor.getString(summaryIndex));
		setUid(cursor.getString(uidIndex));
		setUrl(cursor.getString(urlIndex));
		setTzidStart(cursor.getString(tzStartIndex));
		setTzidEnd(cursor.getString(tzEndIndex));
		setDescription(cursor.getString(descIndex));
	}

	@Override
	public boolean equals(Object obj) {
		final boolean ret;
		if (obj instanceof EventVO) {
			EventVO evo = (EventVO) obj;
			ret = this.dtstart2.getTime()==evo.dtstart2.getTime();
		}else{
			ret = false;
		}
		return ret;
	}

	@Override
	public int compareTo(EventVO another) {
		if (this.dtstart2.before(another.dtstart2)) {
			return -1;
		}else
		if (this.dtstart2.after(another.dtstart2)) {
			return 1;
		}
		return 0;
	}

	public String getDtstart() {
		return dtstart;
	}
	public Date getDtstart2() {
		return dtstart2;
	}
	public void setDtstart2(Date dtstart2) {
		this.dtstart2 = dtstart2;
	}
	public void setDtstart(String dtstart) {
		if (tzidStart == null) {
			L.e("Tzid Start is empty!");
			tzidStart = "";
		}
		this.dtstart = dtstart;
		TimeZone tz;
		if (tzidStart.equals("")) {
			tz = TimeZone.getDefault();
		}else {
			tz = TimeZone.getTimeZone(tzidStart);
		}
		try {
			synchronized (formatter) {
				if ((this.dtstart).contains("T")) {
					formatter.setTimeZone(tz);
					this.dtstart2 = formatter.parse(this.dtstart);
				}else {
					formatterShort.setTimeZone(tz);
					this.dtstart2 = formatterShort.parse(this.dtstart);
					shortDate = true;
				}
			}
		} catch (ParseException e) {
			Log.e(EventVO.class.getSimpleName(), "ParseException " + e);
		}
	}

	public String getDtend() {
		return dtend;
	}
	public void setDtend(String dtend) {
		if (tzidEnd == null) {
			L.e("Tzid End is empty!");
			tzidEnd = "";
		}
		this.dtend = dtend;
		TimeZone tz;
		if (tzidEnd.equals("")) {
			tz = TimeZone.getDefault();
		}else {
			tz = TimeZone.getTimeZone(tzidEnd);
		}
		try {
			synchronized (formatter) {
				if ((this.dtend).contains("T")) {
					formatter.setTimeZone(tz);
					this.dtend2 = formatter.parse(this.dtend);
				}else {
					formatterShort.setTimeZone(tz);
					this.dtend2 = formatterShort.parse(this.dtend);
					shortDate = true;
				}
			}
		} catch (ParseException e) {
			Log.e(EventVO.class.getSimpleName(), "ParseException " + e);
		}
	}
	public void setDtend2(Date dtend2) {
		this.dtend2 = dtend2;
	}
	public Date getDtend2() {
		return dtend2;
	}

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}

	public boolean isShortDate() {
		return shortDate;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTzidStart() {
		return tzidStart;
	}
	public void setTzidStart(String tzidStart) {
		this.tzidStart = tzidStart;
	}
	public String getTzidEnd() {
		return tzidEnd;
	}
	public void setTzidEnd(String tzidEnd) {
		this.tzidEnd = tzidEnd;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
