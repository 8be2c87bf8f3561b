/*
 * Data access for trail rows in table "table_trail" of database "trail_tap", built on the generic
 * entity DAO that uses the key column and search condition below for lookups by _id. updateData
 * merges incoming trails into stored rows: when the profile uses the common feed type a trail is
 * matched by my_id (and map_id when set), otherwise by heading and map_id. A matched row has only
 * its status-related columns overwritten, and an unmatched trail is inserted whole through
 * saveData.
 */
package com.ls.skiresort.domain.map;

import android.content.ContentValues;
import android.text.TextUtils;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;

import java.util.List;

public class TrailDao extends AbstractEntityDAO<Trail, Integer> {

	@Override
	protected String[] getSearchConditionArguments(Integer id) {

		// The id is passed as the single argument bound to the "_id = ?" condition; a null id
		// throws a NullPointerException here.
		return new String[] { id.toString() };
	}

	@Override
	protected String getTableName() {
		return "table_trail";
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] { "_id" };
	}

	@Override
	protected String getDatabaseName() {
		return "trail_tap";
	}

	@Override
	protected String getSearchCondition() {
		return "_id = ?";
	}

	@Override
	protected Trail newInstance() {
		return new Trail();
	}

	protected void updateData(String mapId, List<Trail> trails) {
		Profile profile = Model.INSTANCE.getProfileProxy().getProfile();
		for (Trail trail : trails) {
			// Each trail is stamped with mapId before matching, so both lookups and any insert use
			// it; this changes the caller's Trail objects.
			trail.setMapId(mapId);
			if (profile.isCommonFeedType()) {
				updateById(trail);
			} else {
				updateByHeading(trail);
			}
		}
	}

	public void updateById(Trail newData) {
		ILAPIDBFacade facade = getFacade();
		String condition = "";
		String[] arguments = null;
		// With no map id the match spans all maps: myID 12 gives "my_id = ?" with {"12"}, while
		// map "north" gives "my_id = ? AND map_id = ?" with {"12", "north"}. getMyID() must not be
		// null here.
		if (TextUtils.isEmpty(newData.getMapId())) {
			condition = "my_id = ?";
			arguments = new String[] { newData.getMyID().toString() };
		} else {
			condition = "my_id = ? AND map_id = ?";
			arguments = new String[] { newData.getMyID().toString(), newData.getMapId() };
		}
		if (facade.containsRecord(getTableName(), condition, arguments, null)) {
			// Only these columns change on a match, so map_id, my_id, coordinates, file and scale
			// keep their stored values.
			ContentValues values = new ContentValues();
			values.put("difficulty", newData.getDifficulty());
			values.put("fa", newData.getFa());
			values.put("heading", newData.getHeading());
			values.put("status", newData.getStatus());
			values.put("statusColour", newData.getStatusColour());

			values.put("groomed", newData.getGroomed());

			String specType = newData.getSpecialType();
			if (specType != null && specType.trim().length() > 0) {
				values.put("specialType", specType);
			}

			facade.update(getTableName(), condition, arguments, values);
		} else {
			saveData(newData);
		}

	}

	public void updateByHeading(Trail newData) {
		ILAPIDBFacade facade = getFacade();
		// A null heading is matched as an empty string; a match rewrites my_id from the incoming
		// trail, but heading, coordinates, file and scale stay as stored.
		String[] arguments = { newData.getHeading() == null ? "" : newData.getHeading(), newData.getMapId() };
		if (facade.containsRecord(getTableName(), "heading = ? and map_id = ? ", arguments, null)) {
			ContentValues values = new ContentValues();
			values.put("difficulty", newData.getDifficulty());
			values.put("fa", newData.getFa());
			values.put("my_id", newData.getMyID());
			values.put("status", newData.getStatus());
			values.put("statusColour", newData.getStatusColour());

			values.put("groomed", newData.getGroomed());

			String specType = newData.getSpecialType();
			if (specType != null && specType.trim().length() > 0) {
				values.put("specialType", specType);
			}
			facade.update(getTableName(), "heading = ? and map_id = ? ", arguments, values);
		} else {
			saveData(newData);
		}
	}

	public Trail getDefinedArea(long id) {
		// Returns the first row whose _id equals the given id, or null when no row matches.
		List<Trail> data = getData("_id = " + id, null);
		return data.size() > 0 ? data.get(0) : null;
	}

	public List<Trail> getTrails(String mapId) {
		// quotes are doubled so the id stays inside the SQL string literal
		return getData("map_id='" + String.valueOf(mapId).replace("'", "''") + "'", null);
	}

	@Override
	public long saveData(Trail trail) {
		return super.saveData(trail);
	}

	public void clearData(String mapId) {
		// Uses the same quote doubling as getTrails, so "o'hare" becomes map_id='o''hare'; a null
		// mapId becomes the text "null" through String.valueOf and matches only rows stored with
		// that literal value.
		String condition = "map_id='" + String.valueOf(mapId).replace("'", "''") + "'";
		getFacade().delete(getTableName(), condition);
	}

	public List<Trail> getTrails() {
		// The SQL text comes from the select_trails string resource and runs with no bound
		// arguments; getParks does the same with select_parks.
		String query = App.getContext().getString(R.string.select_trails);
		return getDataBySqlQuerySafe(query, null);

	}

	public List<Trail> getParks() {
		String query = App.getContext().getString(R.string.select_parks);
		return getDataBySqlQuerySafe(query, null);

	}
}
