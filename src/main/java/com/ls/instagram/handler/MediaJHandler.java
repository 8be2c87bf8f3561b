/*
 * Parses a media list JSON response into MediaItemFull objects. The constructor first runs the
 * base class's meta and pagination handling, then walks the data array. For each entry it fills an
 * item from its fields and nested comments, likes, images, caption, location and user. Optional
 * fields sit in their own try blocks, so their absence is only logged. A missing required field
 * drops that one item, and the loop goes on. getResult attaches the collected list to the Response
 * chosen by handleMeta.
 */
package com.ls.instagram.handler;

import com.ls.instagram.domain.BaseUser;
import com.ls.instagram.domain.Caption;
import com.ls.instagram.domain.Comment;
import com.ls.instagram.domain.ImageInfo;
import com.ls.instagram.domain.Like;
import com.ls.instagram.domain.Location;
import com.ls.instagram.domain.MediaItemFull;
import com.ls.instagram.domain.User;
import com.ls.instagram.ws.Response;
import com.ls.logger.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaJHandler extends ResponseJHandler {

	/**
	 * Items keep the order of the data array; only items whose required fields all parsed are
	 * added.
	 */
	private List<MediaItemFull> mediaRecents = new ArrayList<MediaItemFull>();
	
	public MediaJHandler(JSONObject jObject) {
		super();
		handleMeta(jObject);
		handlePagination(jObject);
		handleResult(jObject);
	}
	
	@Override
	public Response getResult() {
		// result comes from handleMeta, so the list is put on whichever Response object it chose.
		result.setData(mediaRecents);
		return result;
	}

	private void handleResult(JSONObject jObject) {
		// A missing or non-array data field leaves the list empty.
		try {
			JSONArray data = jObject.getJSONArray("data");
			handleData(data);
		} catch (JSONException e) {
			L.e(e.getMessage());
		}
	}

	private void handleData(JSONArray data) {
		for (int i = 0; i < data.length(); i++) {
			try {
				MediaItemFull mediaItem = new MediaItemFull();
				JSONObject jObject = data.getJSONObject(i);
				
				// attribution, tags and type are optional: a failure is logged and the item keeps
				// its defaults.
				try {
					String attribution = jObject.getString("attribution");
					mediaItem.setAttribution(attribution);
				} catch (JSONException e3) {
					L.e(e3.getMessage());
				}

				try {
					JSONArray tags = jObject.getJSONArray("tags");
					handleTags(tags, mediaItem);
				} catch (JSONException e3) {
					L.e(e3.getMessage());
				}
				
				try {
					String type = jObject.getString("type");
					mediaItem.setType(type);
				} catch (JSONException e2) {
					L.e(e2.getMessage());
				}
				
				// handleLocation catches its own errors, so a bad location never drops the item.
				handleLocation(jObject, mediaItem);
				// From here comments, filter, created_time, link and likes are required; any
				// JSONException, including one from a single malformed comment or like, jumps to
				// the outer catch and the item is not added.
				JSONObject json = jObject.getJSONObject("comments");
				mediaItem.setCommentsCount(json.getInt("count"));	
				JSONArray jsonArray = json.getJSONArray("data");
				handleComments(jsonArray, mediaItem);
				
				String str = jObject.getString("filter");
				mediaItem.setFilter(str);
				long longValue = jObject.getLong("created_time");
				mediaItem.setCreatedTime(longValue);
				str = jObject.getString("link");
				mediaItem.setLink(str);
				
				json = jObject.getJSONObject("likes");
				mediaItem.setLikesCount(json.getInt("count"));
				jsonArray = json.getJSONArray("data");
				handleLikes(jsonArray, mediaItem);
				
				// Sizes are read in order inside one try block: if thumbnail is missing,
				// low_resolution is already set but standard_resolution is not.
				try {
					JSONObject jsonObject = jObject.getJSONObject("images");
					
					ImageInfo imageInfo = new ImageInfo();
					json = jsonObject.getJSONObject("low_resolution");
					handleImage(json, imageInfo);
					mediaItem.setLowResolution(imageInfo);
					
					imageInfo = new ImageInfo();
					json = jsonObject.getJSONObject("thumbnail");
					handleImage(json, imageInfo);
					mediaItem.setThumbnail(imageInfo);

					imageInfo = new ImageInfo();
					json = jsonObject.getJSONObject("standard_resolution");
					handleImage(json, imageInfo);
					mediaItem.setStandardResolution(imageInfo);
					
				} catch (JSONException e1) {
					L.e(e1.getMessage());
				}
				
				// The caption is optional; a missing or JSON null caption makes getJSONObject
				// throw, so the caption stays unset.
				try {
					Caption caption = new Caption();
					json = jObject.getJSONObject("caption");
					handleComment(json, caption);
					mediaItem.setCaption(caption);
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
				
				boolean userHasLiked;
				try {
					userHasLiked = jObject.getBoolean("user_has_liked");
					mediaItem.setUserHasLiked(userHasLiked);
				} catch (JSONException e1) {
					L.e(e1.getMessage());
				}

				// id and user are required, so an item missing either one is dropped after all the
				// earlier parsing.
				str = jObject.getString("id");
				mediaItem.setId(str);
				
				json = jObject.getJSONObject("user");
				handleUser(json, mediaItem);
				
				mediaRecents.add(mediaItem);
			} catch (JSONException e) {
				L.e(e.getMessage());
			}
		}
	}

	/**
	 * Appends to the list the item already holds, so the item must supply a non-null tags list.
	 */
	private void handleTags(JSONArray jsonArray, MediaItemFull mediaItem) throws JSONException {
		List<String> tags = mediaItem.getTags();
		for (int i = 0; i < jsonArray.length(); i++) {
			tags.add(jsonArray.getString(i));
		}
	}

	private void handleLocation(JSONObject jObject, MediaItemFull mediaItem) {
		JSONObject json;
		try {
			json = jObject.getJSONObject("location");
			// getJSONObject throws rather than returning null for a missing location, so the outer
			// catch handles that case.
			if(json == null){
				return ;
			}
			Location location = new  Location();
			location.setLatitude(json.getDouble("latitude"));
			location.setLongitude(json.getDouble("longitude"));
			location.setId(json.getLong("id"));
			try {
				location.setStreetAddress(json.getString("street_address"));
			} catch (JSONException e) {
				L.e(e.getMessage());
			}
			// name is required; if it is missing, the location is not set even though its
			// coordinates were read.
			location.setName(json.getString("name"));
			mediaItem.setLocation(location);
		} catch (JSONException e) {
			L.e(e.getMessage());
		}
	}

	private void handleComments(JSONArray jsonArray, MediaItemFull mediaItem) throws JSONException {
		List<Comment> comments = mediaItem.getComments();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject comment = jsonArray.getJSONObject(i);
			
			Comment curComment = new Comment();
			handleComment(comment, curComment);
			comments.add(curComment);
		}
	}
	
	/**
	 * Also fills a Caption, which handleData passes here as a Comment; created_time, text, from
	 * and id are all required.
	 */
	private void handleComment(JSONObject comment, Comment curComment) throws JSONException {
		curComment.setCreatedTime(comment.getLong("created_time"));
		String string = comment.getString("text");
		curComment.setText(string);
		JSONObject jsonObject = comment.getJSONObject("from");
		BaseUser from = new BaseUser();
		handleFrom(jsonObject, from);
		curComment.setUser(from);
		curComment.setId(comment.getLong("id"));
	}

	/**
	 * Fills the four user fields shared by comment authors and likes; any missing field throws to
	 * the caller.
	 */
	private void handleFrom(JSONObject jsonObject,BaseUser from) throws JSONException {
		String string = jsonObject.getString("username");
		from.setUsername(string);
		string = jsonObject.getString("profile_picture");
		from.setProfilePicture(string);
		string = jsonObject.getString("id");
		from.setId(string);
		string = jsonObject.getString("full_name");
		from.setFullName(string);
	}

	private void handleLikes(JSONArray jsonArray, MediaItemFull mediaItem) throws JSONException {
		List<Like> likes = mediaItem.getLikes();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jObject = jsonArray.getJSONObject(i);
			
			Like like = new  Like();
			// A Like is filled through handleFrom, so it is accepted here as a BaseUser.
			handleFrom(jObject, like);
			likes.add(like);
			
		}
	}

	/**
	 * url, width and height are all required; a failure leaves this ImageInfo partly filled and
	 * unattached.
	 */
	private void handleImage(JSONObject json, ImageInfo imageInfo) throws JSONException {
		String string = json.getString("url");
		imageInfo.setUrl(string);
		int intValue = json.getInt("width");
		imageInfo.setWidth(intValue);
		intValue = json.getInt("height");
		imageInfo.setHeight(intValue);
	}

	private void handleUser(JSONObject json, MediaItemFull mediaItem) throws JSONException {
		User user = new User();
		String string = json.getString("username");
		user.setUsername(string);
		string = json.getString("profile_picture");
		user.setProfilePicture(string);
		string = json.getString("id");
		user.setId(string);
		string = json.getString("full_name");
		user.setFullName(string);
		
		mediaItem.setUser(user);
	}

}
