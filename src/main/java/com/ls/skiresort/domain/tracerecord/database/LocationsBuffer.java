/*
 * Buffers incoming locations in memory and writes them to the database in batches through
 * ExtendedLocationDao. Each addLocation checks two triggers: more than 5 minutes since the last
 * flush, or more than 50 buffered points.
 */
package com.ls.skiresort.domain.tracerecord.database;

import com.ls.logger.L;
import com.ls.skiresort.domain.simulation.CentralTimer;

import java.util.LinkedList;
import java.util.List;

public class LocationsBuffer {
	/**
	 * 1000 * 60 * 5 = 300000 ms.
	 */
	private static final long FLUSH_LOCATION_TIMESTAMP = 1000 * 60 * 5;
	/**
	 * The test is strictly greater than, so the size trigger fires when the 51st point arrives.
	 */
	private static final long FLUSH_LOCATION_MIN_COUNT = 50;
	
	/**
	 * Starts at 0, so the first addLocation flushes at once unless CentralTimer reports a time
	 * under 300000 ms.
	 */
	private long flushTimestamp;

	private final List<ExtendedLocationVO> locations = new LinkedList<ExtendedLocationVO>();
	
	private ExtendedLocationDao dao = new ExtendedLocationDao();
	
	public synchronized void addLocation(ExtendedLocationVO location) {
		locations.add(location);
		checkFlushTriggers();
	}
	
	public synchronized void flush() {
		L.d("Performing data flush, point count:" + locations.size());
		// The timestamp is taken before the save, and the list is cleared only after the save
		// returns, so points stay buffered if the save throws.
		flushTimestamp = CentralTimer.currentTimeMillis();
		dao.saveDataSafeTranzaction(locations);
		locations.clear();
	}
	
	private void checkFlushTriggers() {
		if(CentralTimer.currentTimeMillis() - flushTimestamp > FLUSH_LOCATION_TIMESTAMP ||
				locations.size() > FLUSH_LOCATION_MIN_COUNT) {
			flush();
		}
	}
}
