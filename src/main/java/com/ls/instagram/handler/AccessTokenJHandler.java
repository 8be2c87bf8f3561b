/*
 * Turns an access-token JSON response into an AuthUser: the constructor reads the meta block, then
 * the token and the nested user object, and getResult wraps the user in a Response. A JSON failure
 * is logged and leaves the later fields unset.
 */
package com.ls.instagram.handler;

import com.ls.instagram.domain.AuthUser;
import com.ls.instagram.ws.Response;
import com.ls.logger.L;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenJHandler extends ResponseJHandler {
	private AuthUser authUser = new AuthUser();
	
	public AccessTokenJHandler(JSONObject jObject){
		super();
		try {
			handleMeta(jObject);
			handleResult(jObject);
		} catch (JSONException e) {
			L.e(e.getMessage());
		}
	}

	@Override
	public Response getResult() {
		// A token forces Code200 whatever the meta code said; without one, the result chosen by
		// handleMeta stays.
		if(authUser.getAccessToken() != null){
			result = Response.Code200;
		}
		result.setData(authUser);
		
		return result ;
	}

	private void handleResult(JSONObject jObject) throws JSONException {
		String string = jObject.getString("access_token");
		authUser.setAccessToken(string);
		
		// Read only after the token succeeds, so a missing token also leaves all user fields
		// unset.
		JSONObject json = jObject.getJSONObject("user");
		handleUser(json);
	}

	private void handleUser(JSONObject json) throws JSONException {
		String string = json.getString("id");
		authUser.setId(string);
		
		string = json.getString("username");
		authUser.setUsername(string);
		
		string = json.getString("full_name");
		authUser.setFullName(string);
		
		string = json.getString("profile_picture");
		authUser.setProfilePicture(string);
	}

}
