package com.ls.skiresort.domain.events;

import com.ls.database.AbstractEntityDAO;
import com.ls.skiresort.domain.simulation.CentralTimer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventsDao extends AbstractEntityDAO<EventVO, Long> {

	@Override
	protected String getTableName() {
		return "table_events";
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] { "_id" };
	}

	@Override
	protected EventVO newInstance() {
		return new EventVO();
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
	protected String getDatabaseName() {
		return "trail_tap";
	}

	public List<EventVO> getAll(Date dateFrom, Date dateTo){
		List<EventVO> ret = new ArrayList<>();
		String condition = "dtstart > " + dateFrom.getTime() + " and dtstart <= " + dateTo.getTime();
		ret = getData(condition, null);
		return ret;
	}

	public List<EventVO> getAllStartedFromToday(){
		List<EventVO> ret = new ArrayList<>();
		String condition = "dtstart > " + CentralTimer.currentTimeMillis();
		ret = getData(condition, null);
		return ret;
	}

	@Override
	public List<EventVO> getAll() {
		List<EventVO> ret = new ArrayList<>();
		ret = getData(null, null);
		return ret;
	}
}
