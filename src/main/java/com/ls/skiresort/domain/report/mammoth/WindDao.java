/*
 * Gives access to table_wind in the "trail_tap" database, with rows keyed by _id, and adds a
 * lookup of all winds for one parent id.
 */
package com.ls.skiresort.domain.report.mammoth;

import com.ls.database.AbstractEntityDAO;

import java.util.List;

class WindDao extends AbstractEntityDAO<Wind, Long> {
	@Override
	protected String[] getSearchConditionArguments(Long id) {
		return new String[] { id.toString() };
	}

	@Override
	protected Wind newInstance() {
		return new Wind();
	}

	@Override
	public long saveData(Wind wind) {
		return super.saveData(wind);
	}

	/**
	 * The id goes straight into the where clause, e.g. 5 becomes "condition_id=5"; a long prints
	 * as digits and an optional sign only, so no bind arguments are passed.
	 */
	public List<Wind> getAll(long condition) {
		return getData(Wind.CONDITION_ID + "=" + condition, null);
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
		return Wind.TABLE_NAME;
	}

}
