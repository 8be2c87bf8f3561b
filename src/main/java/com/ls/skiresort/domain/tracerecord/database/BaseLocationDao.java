/*
 * Shared data access for location rows, where every query and delete selects a time window on
 * tracking_time rather than a single key. A window is given as a start and a length and becomes
 * the pair start and start + length for an inclusive BETWEEN. Each Safe variant opens the facade,
 * calls its plain counterpart and closes the facade in finally, so the plain methods expect an
 * already open facade. Subclasses supply the concrete row object through newInstance, and
 * single-key lookup and saveOrUpdate are refused.
 */
package com.ls.skiresort.domain.tracerecord.database;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;

import java.util.List;

public abstract class BaseLocationDao extends AbstractEntityDAO<LightLocationVO, Long> {
	@Override
	protected String[] getSearchConditionArguments(Long entityKey) {
		// Lookup by a single key is refused because rows here are only addressed by time range
		// through getDataForPeriod.
		throw new  UnsupportedOperationException("this method isn't supported");
	}
	
	/**
	 * Both bounds are inclusive, so a row at exactly periodStart + periodLength matches this
	 * window and also one starting at that instant. Example: start 1000 and length 500 give the
	 * arguments "1000" and "1500".
	 */
	public List<LightLocationVO> getDataForPeriod(long periodStart, long periodLength) {
		String searchCondition = getSearchCondition();
		String[] args = new String[2];
		args[0] = Long.toString(periodStart);
		args[1] = Long.toString(periodStart + periodLength);
		return getData(searchCondition, args);
	}
	
	/**
	 * close sits in finally, so the facade is closed even when the query throws.
	 */
	public List<LightLocationVO> getDataForPeriodSafe(long periodStart, long periodLength) {
		ILAPIDBFacade facade = getFacade();
		try {
			facade.open();
			return getDataForPeriod(periodStart, periodLength);
		} finally {
			facade.close();
		}
	}

	public int deleteLocationsForPeriodSafe(long periodStart, long periodLength) {
		ILAPIDBFacade facade = getFacade();
		try {
			facade.open();
			return deleteLocationsForPeriod(periodStart, periodLength);
		} finally {
			facade.close();
		}
	}
	/**
	 * Uses the same condition and bounds as getDataForPeriod, so it removes exactly the rows that
	 * query would return, and returns the facade's delete result.
	 */
	public int deleteLocationsForPeriod(long periodStart, long periodLength) {
		return getFacade().delete(getTableName(), getSearchCondition(),
				new String[]{ Long.toString(periodStart), Long.toString(periodStart + periodLength) });
	}

	/**this method is not supplied because of id field class leak
	 */
	@Override
	public void saveOrUpdate(LightLocationVO entity) {
		throw new UnsupportedOperationException("Update method isn't supported because of id field leak");
	}
	
	@Override
	public String getDatabaseName() {
		return "com.trailtap.trace_record_db";
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[]{ "tracking_time" };
	}
	
	@Override
	protected String getSearchCondition() {
		return "tracking_time BETWEEN ? and ?";
	}
	
	@Override
	protected String getTableName() {
		return "locations";
	}
}
