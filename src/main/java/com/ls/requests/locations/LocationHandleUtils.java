/*
 * Turns a JSON array of friend location records into LocationVO objects. getUserFriendsLocation
 * parses the text and throws JSONException on malformed input. getUserFriendsLocationHandler wraps
 * it in a JsonHandler that logs such errors instead of throwing and appends each parsed batch to
 * one list, which getResult returns.
 */
package com.ls.requests.locations;

import com.ls.json.JsonHelper;
import com.ls.logger.L;
import com.ls.skiresort.model.util.JsonHandler;
import com.ls.utils.TextParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationHandleUtils {

	public JsonHandler<List<LocationVO>> getUserFriendsLocationHandler() {
		return new JsonHandler<List<LocationVO>>() {
			List<LocationVO> result = new ArrayList<LocationVO>();

			@Override
			public void parse(String responce) {
				try {
					result.addAll(getUserFriendsLocation(responce));
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
			}

			@Override
			public List<LocationVO> getResult() {
				return result;
			}

		};
	}

	public List<LocationVO> getUserFriendsLocation(String responce) throws JSONException {
		List<LocationVO> result = new ArrayList<LocationVO>();
		JSONArray ja = new JSONArray(responce);
		int n = ja.length();
		for (int i = 0; i < n; i++) {
			JSONObject json = ja.getJSONObject(i);
			LocationVO loc = new LocationVO();

			float altitude = TextParser.getFloat(JsonHelper.getValue(json, "altitude"));
			// created_at is kept as raw text; LocationVO.getDate parses it when a time in
			// milliseconds is needed.
			String created_at = JsonHelper.getValue(json, "created_at");
			long facebook_id = TextParser.getLong(JsonHelper.getValue(json, "facebook_id"));
			// The JSON keys are lat and long; TextParser yields floats, which setLat and setLongt
			// widen to double.
			float latitude = TextParser.getFloat(JsonHelper.getValue(json, "lat"));
			float longitude = TextParser.getFloat(JsonHelper.getValue(json, "long"));

			loc.setAltitude(altitude);
			loc.setCreatedAt(created_at);
			loc.setFacebookId(facebook_id);
			loc.setLat(latitude);
			loc.setLongt(longitude);

			result.add(loc);
		}

		return result;
	}

}
