/*
 * Connects PhotoboothSettings to table_photobooth_settings in the trail_tap database, keyed by
 * _id. PhotoboothProxy reads all rows through it and uses only the first.
 */
package com.ls.skiresort.domain.photo;

import com.ls.database.AbstractEntityDAO;

public class PhotoboothSettingsDao extends AbstractEntityDAO<PhotoboothSettings, Long> {

	@Override
	protected String[] getSearchConditionArguments(Long aLong) {
		// The key is passed as text for the ? in "_id = ?".
		return new String[] { aLong.toString() };
	}

	@Override
	protected PhotoboothSettings newInstance() {
		return new PhotoboothSettings();
	}

	@Override
	protected String getDatabaseName() {
		return "trail_tap";
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] { "_id" };
	}

	@Override
	protected String getSearchCondition() {
		return "_id = ?";
	}

	@Override
	protected String getTableName() {
		return "table_photobooth_settings";
	}

}
