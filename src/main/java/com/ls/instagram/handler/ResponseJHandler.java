/*
 * Base for JSON response handlers: handleMeta picks a Response from the meta code and copies the
 * server's error type and message onto it, and handlePagination attaches next-page data.
 * Subclasses call these in their constructors and add their own data in getResult.
 */
package com.ls.instagram.handler;

import com.ls.instagram.ws.Pagination;
import com.ls.instagram.ws.Response;
import com.ls.logger.L;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseJHandler {
	/**
	 * Starts as UNKNOWN; handleMeta replaces it with the Response for the meta code, and keeps
	 * UNKNOWN if there is no code.
	 */
	protected Response result = Response.UNKNOWN;
	private Pagination pagination;

	public abstract Response getResult();

	public void handleMeta(JSONObject jObject) {
		JSONObject meta;
		// The constants are shared, so an error type that an earlier request left is cleared.
		result.setErrorType(null);
		try {
			meta = jObject.getJSONObject("meta");
			int code;
			try {
				code = meta.getInt("code");
				// The Response comes from getResponseByCode, so setCode and the later setters
				// change that shared object.
				result = Response.getResponseByCode(code);
				result.setCode(code);
			} catch (JSONException e1) {
				L.e(e1.getMessage());
			}
			
			try {
				String errorType = meta.getString("error_type");
				result.setServerErrorType(errorType);
			} catch (JSONException e) {
				// Cleared explicitly so a value from an earlier response does not remain on the
				// shared object.
				result.setServerErrorType(null);
				L.e(e.getMessage());
			}

			try {
				String errorMessage = meta.getString("error_message");
				result.setServerErrorMessage(errorMessage);
			} catch (JSONException e) {
				result.setServerErrorMessage(null);
				L.e(e.getMessage());
			}

		} catch (JSONException e) {
			L.e(e.getMessage());
		}
	}

	public void handlePagination(JSONObject jObject) {
		JSONObject jsonObject;
		try {
			jsonObject = jObject.getJSONObject("pagination");
			pagination = new Pagination();

			try {
				pagination.setNextUrl(jsonObject.getString("next_url"));
			} catch (JSONException e) {
				L.e(e.getMessage());
			}
			
			try {
				pagination.setNextMaxId(jsonObject.getString("next_max_id"));
			} catch (JSONException e) {
				L.e(e.getMessage());
			}
			
			try {
				pagination.setNextMinId(jsonObject.getString("next_min_id"));
			} catch (JSONException e) {
				L.e(e.getMessage());
			}

			result.setPagination(pagination);
		} catch (JSONException e) {
			// Without a pagination block, the pagination on both this handler and the result is
			// cleared.
			pagination = null;
			result.setPagination(null);
			L.e(e.getMessage());
		}
	}

}
