/*
 * Holds one app's configuration values: names, feed type, map zoom bounds, map ids, several ids, a
 * feedback address, an API key and a stored units type. Most members are plain getters and
 * setters. getAllExistedMapIds filters the map id list through AppSettings.doesMapExists using the
 * caller's Context. getUnitsType prefers the user's units choice from the track settings reached
 * through Model.INSTANCE, unless that choice is AUTODETECT. The nested UnitsType enum turns
 * integer ids into constants.
 */
package com.ls.skiresort.domain.profile;

import android.content.Context;

import com.ls.skiresort.AppSettings;
import com.ls.skiresort.config.Model;

import java.util.ArrayList;
import java.util.List;

public class Profile {
	private String appName;
	private String packageName;
	private String feedType;
	private String clientId;
	private int mapMinZoomLevel;
	private int mapMaxZoomLevel;
	/**
	 * Starts as an empty mutable list, so callers can append straight through getAllMapIds, as
	 * ProfileContainer.initProfile does. setMapIds stores the given reference in place of this
	 * list.
	 */
	private List<String> mapIds = new ArrayList<>();
	private String snocountryId;
	private String resortId;
	private String dealsIconId;
	private String feedbackEmail;
	private float defaultMapZoomLevel;
	private String googleApiKey;
	/**
	 * Value set through setUnitsType. getServerUnitsType returns it unchanged, while getUnitsType
	 * may override it with the user's choice.
	 */
	private UnitsType unitsType;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setFeedType(String feedType) {
		this.feedType = feedType;
	}

	public String getFeedType() {
		return feedType;
	}

	@SuppressWarnings("unused")
	public boolean isCommonFeedType(){
		// A null feed type counts as not common instead of throwing. The comparison is
		// case-sensitive, so "Common" gives false.
		if(feedType == null)
			return false;
		else
			return feedType.equals("common");
	}

	public int getMapMinZoomLevel() {
		return mapMinZoomLevel;
	}

	public void setMapMinZoomLevel(int mapMinZoomLevel) {
		this.mapMinZoomLevel = mapMinZoomLevel;
	}

	public int getMapMaxZoomLevel() {
		return mapMaxZoomLevel;
	}

	public void setMapMaxZoomLevel(int mapMaxZoomLevel) {
		this.mapMaxZoomLevel = mapMaxZoomLevel;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * Returns the live list rather than a copy, so adding to or removing from the result changes
	 * this profile's ids.
	 */
	public List<String> getAllMapIds() {
		return mapIds;
	}

	/**
	 * Builds a new list that keeps the original order and any duplicates, holding only ids for
	 * which AppSettings.doesMapExists returns true. It is empty when mapIds is empty or no map is
	 * found.
	 */
	public List<String> getAllExistedMapIds(Context context) {
		List<String> existedMapIds=new ArrayList<>();

		for(String nextMapId:mapIds) {
			if(AppSettings.doesMapExists(context,nextMapId)) {
				existedMapIds.add(nextMapId);
			}
		}

		return existedMapIds;
	}

	@SuppressWarnings("unused")
	public void setMapIds(List<String> mapIds) {
		this.mapIds = mapIds;
	}

	public String getSnocountryId() {
		return snocountryId;
	}

	public void setSnocountryId(String snocountryId) {
		this.snocountryId = snocountryId;
	}

	public String getResortId() {
		return resortId;
	}

	public void setResortId(String resortId) {
		this.resortId = resortId;
	}

	public String getDealsIconId() {
		return dealsIconId;
	}

	public void setDealsIconId(String dealsIconId) {
		this.dealsIconId = dealsIconId;
	}

	public String getFeedbackEmail() {
		return feedbackEmail;
	}

	@SuppressWarnings("unused")
	public void setFeedbackEmail(String feedbackEmail) {
		this.feedbackEmail = feedbackEmail;
	}

	@SuppressWarnings("unused")
	public float getDefaultMapZoomLevel() {
		return defaultMapZoomLevel;
	}

	@SuppressWarnings("unused")
	public void setDefaultMapZoomLevel(float defaultMapZoomLevel) {
		this.defaultMapZoomLevel = defaultMapZoomLevel;
	}

	public String getGoogleApiKey() {
		return googleApiKey;
	}

	@SuppressWarnings("unused")
	public void setGoogleApiKey(String googleApiKey) {
		this.googleApiKey = googleApiKey;
	}

	/**
	 * The user setting is read on every call, so results can change between calls. Example: user
	 * METRIC with stored IMPERIAL returns METRIC. User AUTODETECT returns the stored unitsType,
	 * which is null if setUnitsType was never called.
	 */
	public UnitsType getUnitsType() {
		UnitsType userSelectedUnitType=Model.INSTANCE.getTrackSettingsProxy().getSettings().getUserSelectedMetricSystem();

		if(userSelectedUnitType!=UnitsType.AUTODETECT) {
			return userSelectedUnitType;
		}

		return unitsType;
	}

	public UnitsType getServerUnitsType() {
		return unitsType;
	}

	public void setUnitsType(UnitsType type) {
		this.unitsType = type;
	}

	/**
	 * AUTODETECT has no Id constant, so valueOf(int) never produces it.
	 */
	public enum UnitsType {
		IMPERIAL,
		METRIC,
		AUTODETECT;

		/**
		 * Overloads the enum's built-in valueOf(String). Ids 0 and 1 map to IMPERIAL and METRIC.
		 * Any other id, such as 5 or -1, falls back to IMPERIAL.
		 */
		public static UnitsType valueOf(int id) {
			switch (id) {
				case Id.IMPERIAL:
					return IMPERIAL;
				case Id.METRIC:
					return METRIC;
			}

			return IMPERIAL;
		}

		/**
		 * These are compile-time constants, which lets them serve as case labels in the switch
		 * above.
		 */
		public static class Id {
			public static final int IMPERIAL = 0;
			public static final int METRIC = 1;
		}
	}
}
