package com.ls.skiresort.domain.events;

import com.ls.database.AbstractEntityDAO;
import com.ls.skiresort.domain.wall.WallVO;

public class WallDao extends AbstractEntityDAO<WallVO, Long> {

	@Override
	protected String getTableName() {
		return "table_wall";
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] { "_id" };
	}

	@Override
	protected WallVO newInstance() {
		return new WallVO();
	}

	@Override
	protected String getSearchCondition() {
		return "_id = ?";
	}

	@Override
	protected String[] getSearchConditionArguments(Long key) {
		return new String[] { key.toString() };
	}

	@Override
	public String getDatabaseName() {
		return "trail_tap";
	}

}
