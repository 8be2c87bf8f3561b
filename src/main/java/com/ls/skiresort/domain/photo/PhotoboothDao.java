/*
 * Connects PhotoboothEntity to table_photobooth in the trail_tap database, with _id as the key.
 * Its lookup condition "_id = ?" is filled with the id as text by getSearchConditionArguments.
 */
package com.ls.skiresort.domain.photo;

import com.ls.database.AbstractEntityDAO;

public class PhotoboothDao extends AbstractEntityDAO<PhotoboothEntity, Long> {

	@Override
	protected String[] getSearchConditionArguments(Long aLong) {
		return new String[] { aLong.toString() };
	}

	@Override
	protected PhotoboothEntity newInstance() {
		return new PhotoboothEntity();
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
		return "table_photobooth";
	}

}
