package com.ls.utils;

import com.ls.logger.L;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class MediaHelper {
	
	/**
	 * SimpleDateFormat is not thread-safe, so one MediaHelper must not parse from several threads
	 * at once. Day names, month names and am/pm use the default locale.
	 */
	private final DateFormat timeFormatter = new SimpleDateFormat("hh:mmaa, EEE dd MMM yyyy");
	
	/**
	 * Parses a date, dropping the last two characters of its third
	 * space-separated token first. Returns 0 if the date can't be parsed.
	 */
	public long parseDate(String date) {
		long time = 0;
		if (date == null) {
			date = "";
		}
		// Trims a suffix from the third token, e.g. "09:30AM, Mon 05th Jan 2015" becomes "... Mon
		// 05 Jan 2015". replaceFirst treats the token as a regex and matches its first occurrence
		// anywhere in the string.
		String[] dateArray = date.split(" ");
		if (dateArray.length > 2) {
			String aaString = dateArray[2];
			StringBuffer timeBuf = new StringBuffer(aaString);
			int length = timeBuf.length();
			if (length > 2) {
				timeBuf.delete(length-2, length);
				date = date.replaceFirst(aaString, timeBuf.toString());
			}
		}
		try {
			time = timeFormatter.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			L.e("ParseException " + e);
		}
		return time;
	}
	
	
	
}
