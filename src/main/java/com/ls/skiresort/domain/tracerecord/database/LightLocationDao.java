/*
 * Location DAO for LightLocationVO rows, with one query for the highest speed whose SQL text comes
 * from string resources.
 */
package com.ls.skiresort.domain.tracerecord.database;

import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.utils.CursorParser;

public class LightLocationDao extends BaseLocationDao {
	@Override
	protected LightLocationVO newInstance() {
		return new LightLocationVO();
	}
	
	@Override
	public void saveOrUpdate(LightLocationVO entity) {
		throw new UnsupportedOperationException("Update method isn't supported because of id field leak");
	}

	public float selectMaxSpeed() {
		final String sql = App.getContext().getString(R.string.select_max_speed_from_location);

		// -1 is returned when the query yields no rows.
		float result = -1;
		getFacade().open();
		try {
			CursorParser cursorParser = new CursorParser(getFacade().query(sql, null));
			// The loop overwrites result on each row, so with several rows the value read from the
			// last row is returned.
			for(boolean notEmpty = cursorParser.moveToFirst(); notEmpty; notEmpty = cursorParser.moveToNext()) {
				result = cursorParser.readFloat();
			}
			cursorParser.close();
		} finally {
			getFacade().close();
		}
		return result;
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[]{ "tracking_time" };
	}	
}
