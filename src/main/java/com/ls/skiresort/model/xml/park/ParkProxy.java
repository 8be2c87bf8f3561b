/*
 * Keeps the current park details in memory and mirrors them in private SharedPreferences, so a new
 * ParkProxy starts with whatever was last saved.
 */
package com.ls.skiresort.model.xml.park;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.skiresort.App;

public class ParkProxy {

	private static final String PREF_NAME = "ParkProxy.prefs";

	private static final String TITLE = "TITLE";

	private static final String DESCRIPTION = "DESCRIPTION";

	private static final String URL = "URL";

	/**
	 * Opened when the class is loaded, so App.getContext() must already return a context by then.
	 */
	private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

	private ParkVO mPark;
	
	public ParkProxy() {
		initPark();
	}

	private void initPark() {
		String title = prefs.getString(TITLE, null);
		String description = prefs.getString(DESCRIPTION, null);
		String url = prefs.getString(URL, null);
		
		// A park object is made only if at least one stored value is non-null; with nothing saved,
		// getPark returns null.
		if(title!=null || description!=null || url!=null) {
			mPark = new ParkVO();
			mPark.setTitle(title);
			mPark.setDecription(description);
			mPark.setImageUrl(url);			
		}
	}
	
	public void save(ParkVO mPark) {
		this.mPark = mPark;
		
		// Passing null clears only the in-memory park; the stored values stay, and the next
		// ParkProxy loads them again.
		if(mPark!=null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(TITLE, mPark.getTitle());
			editor.putString(DESCRIPTION, mPark.getDecription());
			editor.putString(URL, mPark.getImageUrl());
			// commit writes the values synchronously on the calling thread.
			editor.commit();
		}
	}

	public ParkVO getPark() {
		return mPark;
	}
}
