/*
 * Static helpers that build Android intents and start activities for maps, email, calendar events,
 * dialing, web pages and social network profiles. Each method hands its intent straight to the
 * given Context's startActivity. Profile openers with an app URI scheme go through openSocNetwork,
 * which falls back to a web address. Calendar and dial failures are caught and logged; the other
 * methods let ActivityNotFoundException reach the caller.
 */
package com.ls.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.ls.logger.L;
import com.ls.skiresort.AppProvider;
import com.ls.skiresort.config.Model;

import java.io.File;
import java.util.Locale;

public class IntentUtils {

	/**
	 * Arguments are lat, longt, lat, longt, title: the point centres the map and is also the
	 * query, labelled with title; z=15 sets the zoom.
	 */
	private final static String GEO_INTENT = "geo:%f,%f?q=%f,%f(%s)&z=15";
	private final static String MESSAGE_RFC822 = "message/rfc822";
	private final static String SELECT_EMAIL_APPLICATION = "Select email application: ";
	private static final String HTTP = "http://";
	private static final String HTTPS = "https://";
	
	
	public static void openGoogleMap(Context cnt, double latitude, double longtitude, String addressTitle) {
		openGoogleMap(cnt, latitude, longtitude, null, addressTitle);
	}

	public static void openGoogleMap(Context cnt, String address, String addressTitle) {
		openGoogleMap(cnt, -1, -1, address, addressTitle);
	}
	
	/**
	 * Shows a chooser of apps that handle message/rfc822, so only email-capable apps are offered;
	 * EXTRA_SUBJECT comes from subject2.
	 */
	public static void sendEmail(Context cnt, String subject, String[] to, String subject2, String body,File attachFile) throws ActivityNotFoundException {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType(MESSAGE_RFC822);
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject2);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		if(attachFile!=null) {
			// The attachment URI is the content authority string from AppProvider with the file's
			// absolute path appended.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(AppProvider.getContentAuthority(cnt) + attachFile.getAbsolutePath()));
		}
		cnt.startActivity(Intent.createChooser(intent, SELECT_EMAIL_APPLICATION));
	}

	private static void openGoogleMap(Context cnt, double lat, double longt, String address, String title) {
		title = title == null ? "" : title;
		String geoAdres;
		// Both coordinates at -1 select the address form, "geo:0,0?q=" plus the URI-encoded
		// address, which leaves the map app to search for it.
		if (lat == -1 && longt == -1) {
			geoAdres = "geo:0,0?q=" + Uri.encode(address);
		} else {
			// Locale.ENGLISH keeps '.' as the decimal separator, and %f gives six decimals, so
			// 46.5, 7.25 and "Base" yield geo:46.500000,7.250000?q=46.500000,7.250000(Base)&z=15.
			geoAdres = String.format( Locale.ENGLISH, GEO_INTENT, lat, longt, lat, longt, title);
		}
		Intent intentGoogleMap = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse( geoAdres));
		cnt.startActivity(intentGoogleMap);
	}
	
	/**
	 * Opens an event editor prefilled with title and epoch-millisecond times; if nothing handles
	 * the event type it only logs.
	 */
	public static void openCalendar(Context cnt, String summury, long beginTimeMillis, long endTimeMillis) {
		try {
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra("beginTime", beginTimeMillis);
			intent.putExtra("endTime", endTimeMillis);
			intent.putExtra("title", summury);
			cnt.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			L.i("Calendar not found error: " + e.toString());
		}
	}
	
	public static void openFacebook(Context cnt, String profileName) {
		String pureUrl = "https://www.facebook.com/" + profileName;
		String uri = "fb://profile/" + profileName;
		openSocNetwork(cnt, uri, pureUrl);
	}

	public static void openTwitter(Context cnt, String profileName) {
		String pureUrl = "https://twitter.com/" + profileName;
		String uri = "twitter://twitter.com/" + profileName;
		openSocNetwork(cnt, uri, pureUrl);
	}

	public static void openYelp(Context cnt, String profileName) {
		String pureUrl = "http://yelp.com/biz/" + profileName;
		String uri = "yelp://biz/" + profileName;
		openSocNetwork(cnt, uri, pureUrl);
	}

	/**
	 * Opens the web page directly with no app-scheme attempt, so a missing browser throws
	 * ActivityNotFoundException to the caller.
	 */
	public static void openFoursquer(Context cnt, String profileName) {
		String pureUrl = "https://foursquare.com/v/" + profileName;
		cnt.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pureUrl)));
	}

	public static void openPinterest(Context cnt, String profileName) {
		String pureUrl = "http://pinterest.com/" + profileName;
		String uri = "pinterest://pinterest.com/" + profileName;
		openSocNetwork(cnt, uri, pureUrl);
	}
	
	/**
	 * Does nothing unless Instagram has a launch intent; otherwise sends a JPEG to that package
	 * with the profile's Twitter hashtag as text.
	 */
	public static void openInstagram(Activity activity, File file){
		if(isInstagramInstalled(activity)){
			
			Intent share = new Intent(Intent.ACTION_SEND);
			   share.setPackage("com.instagram.android");
			   share.setType("image/jpeg");
			   
			   String hashtug=Model.INSTANCE.getProfileProxy().getTwitter().getHashtag(); 
			   
			   // FileProvider turns the file into a content URI for this fixed authority; the file
			   // must lie in a path that provider shares, or getUriForFile throws.
			   Uri photoUri = FileProvider.getUriForFile(activity, "com.appstem.mammoth.fileprovider", file);
			   share.putExtra(android.content.Intent.EXTRA_TEXT,hashtug);
			   share.putExtra(Intent.EXTRA_STREAM, photoUri);
			   activity.startActivity(share);
			}
			
		}
	
	public static boolean isInstagramInstalled(Context cnt){
		PackageManager pm = cnt.getPackageManager();

		return pm.getLaunchIntentForPackage("com.instagram.android")==null?false:true;
	}

	/**
	 * Tries the app-specific URI first; only if no activity handles it is pureUrl opened, and a
	 * failure of that second start is not caught.
	 */
	private static void openSocNetwork(Context cnt, String uri, String pureUrl) {
		try {
			cnt.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (ActivityNotFoundException e) {
			cnt.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pureUrl)));
		}
	}
	
	public static void openEmailAgent(Context cnt, String subject, String text, String... emails) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emails);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		cnt.startActivity(emailIntent);
	}

	/**
	 * ACTION_DIAL only fills the number into the dialer; the user still places the call.
	 */
	public static void openCallScreen(Context cnt, String phone) {
		try {
			Intent phIntent = new Intent(Intent.ACTION_DIAL);
			phIntent.setData(Uri.parse("tel:" + phone));
			cnt.startActivity(phIntent);
		} catch (ActivityNotFoundException e) {
			L.i("Call failed with error: " + e.toString());
		}
	}

	public static void openBrowser(Context cnt, String url) throws ActivityNotFoundException {
		if (!url.startsWith(HTTP) && !url.startsWith(HTTPS)) url = HTTP + url;
		cnt.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

}
