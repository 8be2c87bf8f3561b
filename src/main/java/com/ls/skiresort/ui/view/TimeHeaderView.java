package com.ls.skiresort.ui.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ls.skiresort.R;

import java.text.SimpleDateFormat;

/** Header with last update time*/
public class TimeHeaderView extends RelativeLayout {
	private TextView mTxtTitle;
	private TextView mTxtTime;

	public TimeHeaderView(final Context context) {
		super(context);
		initView(context);
	}

	public TimeHeaderView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(final Context context) {
		inflate(context, R.layout.merge_time_header, this);
		mTxtTitle = (TextView) findViewById(R.id.txtTitle);
		mTxtTime = (TextView) findViewById(R.id.txtTime);
	}

	public void setTitle(final int titleResId) {
		mTxtTitle.setText(titleResId);
	}

	/**
	 * time is milliseconds since the epoch, formatted in the default locale and time zone.
	 */
	public void setTime(final long time) {
		final Context context = getContext();
		// "HH" is the 0–23 hour, so midnight shows as 00. "hh" is the 1–12 hour with an AM/PM
		// marker. The month is zero-padded and the day is not.
		final String dateFormat = DateFormat.is24HourFormat(context) ? "MM/d/yy HH:mm" : "MM/d/yy hh:mm a";
		final SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
		final StringBuilder date = new StringBuilder();
		date.append(context.getString(R.string.LAST_UPDATE)).append(" ").append(dateFormatter.format(time));
		mTxtTime.setText(date.toString());
	}

	/** Updates title and last update time*/
	public void update(final int titleResId, final long time){
		// The title is set first, then the time, each independently.
		setTitle(titleResId);
		setTime(time);
	}
}
