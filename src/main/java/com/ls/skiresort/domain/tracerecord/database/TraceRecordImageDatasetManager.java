/*
 * Splits a run's location list into per-map subtraces: each location is projected onto every
 * requested map, and consecutive points that land on the same map are grouped, with a new subtrace
 * started whenever the run leaves a map and comes back. The same pass collects run statistics:
 * distance, maximum speed and where it occurred, and the altitude range. initSubtraces, run
 * directly or on a new thread through initSubtracesAsynk, must finish before getSubtracesForMap
 * and the methods built on it, which throw IllegalStateException until results exist. cancel sets
 * a flag polled inside the loop, and the listener hears of success, failure or cancellation on the
 * generating thread.
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.Context;
import android.location.Location;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.lbs.MMLookup;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TraceRecordImageDatasetManager {

	private final List<String> mapIds;
	private final List<LightLocationVO> locations;
	/**
	 * When null, initSubtraces builds one from the map infos; it is released after each
	 * generation.
	 */
	private ITraceRecordMapLocaitonsTranslator translator;

	private Map<String, List<SubtraceVO>> mapSubtraces;
	private float distance;
	/**
	 * Counts only locations that landed on at least one map, not indexes into the location list.
	 */
	private long maxSpeedLocationPosition;
	private long runId;
	private int runOrder;

	private float maxSpeed;

	private boolean canceled;
	
	private float maxAltitude;
	private float minAltitude;
	
	private OnSubtracesGeneratedListener listener;

	public TraceRecordImageDatasetManager(List<LightLocationVO> runLocations, List<String> mapIds, Context context, ITraceRecordMapLocaitonsTranslator translator, long runId, int runOrder) {
		this.locations = Collections.unmodifiableList(runLocations);
		this.mapIds = Collections.unmodifiableList(mapIds);
		this.canceled = false;
		this.maxSpeed = 0;
		this.translator = translator;
		this.runId = runId;
		this.runOrder = runOrder;
	}
	
	public void cancel() {
		canceled = true;
	}
	
	public interface OnSubtracesGeneratedListener {
		void onSubtracesGaneratedSuccessfully(boolean success);
		void onSubtraceGenerationCanceled();
	}
	
	public OnSubtracesGeneratedListener getListener() {
    	return listener;
    }
	
	public void setListener(OnSubtracesGeneratedListener listener) {
    	this.listener = listener;
    }
	
	public void initSubtracesAsynk() {
		// Clearing the flag lets a previously cancelled manager be run again.
		canceled = false;
		new Thread(new Runnable() {

			@Override
			public void run() {
				initSubtraces();
			}
		}).start();
	}
	
	public final void initSubtraces() {
		if (locations == null || mapIds == null) {
			if (listener != null)
				listener.onSubtracesGaneratedSuccessfully(false);
			subtracesGenerated = false;
			return;
		}

		Map<String, List<SubtraceVO>> subtraces = new HashMap<String, List<SubtraceVO>>();

		for (String mapId : mapIds) {
			List<SubtraceVO> subtraceList = new LinkedList<SubtraceVO>();
			// Each map starts with one empty subtrace, so a map that receives no points still has
			// a list, which isEmptyRun relies on.
			subtraceList.add(new SubtraceVO());
			
			subtraces.put(mapId, subtraceList);
		}
		
		List<MapTransformTableInfoVO> allMapInfos = getMapInfos(mapIds);
		
		if (checkInitializationCancel())
			return;

		if (translator == null) {
			genarateTranslator(allMapInfos);
		}

		long position = 0;
		LightLocationVO lastlocation = null;
		float currentDistance = 0;
		float[] dist = new float[1];
		
		// minAltitude starts high so the first on-map location sets it; maxAltitude starts at the
		// field default of 0.
		minAltitude = Float.MAX_VALUE;
		
		for (LightLocationVO location : locations) {
			// Set when at least one map accepted this location; only then do position and the
			// statistics advance.
			boolean returnSubtraceInLast = false;
			for (MapTransformTableInfoVO map : allMapInfos) {
				if (checkInitializationCancel())
					return;
				
				PointD transformedPoint = translator.getLocationForMap(location, map.getMapId());
				// Points the translator cannot place, or that fail the lookup check, are skipped
				// for this map.
				if (transformedPoint != null && MMLookup.isNormalPoint(transformedPoint)) {
				    MapLocationVO mapLocation = new MapLocationVO(location);
					mapLocation.setTransformedLocation(transformedPoint);
					mapLocation.setPosition(position);

					List<SubtraceVO> subtraceList = subtraces.get(map.getMapId());
					SubtraceVO subtrace = subtraceList.get(subtraceList.size() - 1);
					// For example, positions 0 to 2 on map A, then 3 and 4 only on map B, then 5
					// on A: A's last subtrace ends at 2, so 5 is rejected and opens a new
					// subtrace.
					if (!subtrace.addLocation(mapLocation)) {
						subtrace = new SubtraceVO();
						subtraceList.add(subtrace);
						subtrace.addLocation(mapLocation);
					}

					returnSubtraceInLast = true;
				}
			}
			if (returnSubtraceInLast) {
				if (location.getSpeed() > maxSpeed) {
					maxSpeed = location.getSpeed();
					maxSpeedLocationPosition = position;
				}
				if (location.getAltitude() > maxAltitude)
					maxAltitude = (float) location.getAltitude();
				if (location.getAltitude() < minAltitude)
                    minAltitude = (float) location.getAltitude();
				// Distance is measured between consecutive on-map locations, so a stretch of
				// off-map points counts as one straight hop.
				if (lastlocation != null) {
					Location.distanceBetween(
							location.getLatitude(),
							location.getLongitude(),
							lastlocation.getLatitude(),
							lastlocation.getLongitude(),
							dist);
					currentDistance += dist[0];
				}
				position++;
				lastlocation = location;
			}
		}
		
		distance = currentDistance;

		// Dropping the translator, including one passed to the constructor, means a rerun rebuilds
		// it from the map infos.
		translator = null;
		
		for (Map.Entry<String, List<SubtraceVO>> entry : subtraces.entrySet()) {
			for (SubtraceVO subtrace : entry.getValue()) {
				// Every subtrace carries the run-wide maximum speed, not a per-subtrace value.
				subtrace.setMaxRunSpeed(maxSpeed);
			}
		}

		// Results are stored before the listener is called so the listener can read them.
		mapSubtraces = subtraces;
		if (listener != null)
			listener.onSubtracesGaneratedSuccessfully(true);
		subtracesGenerated = true;
	}
	
	private boolean checkInitializationCancel() {
		if (canceled) {
			if (listener != null)
				listener.onSubtraceGenerationCanceled();
			return true;
		}
		
		return false;
	}

	public boolean areSubtracesGenerated() {
		return subtracesGenerated;
	}
	
	private boolean subtracesGenerated;

	private void genarateTranslator(List<MapTransformTableInfoVO> allMapInfos) {
		translator = new TraceRecordMapLocationsTranslator2(locations, allMapInfos);
	}
	
	public List<SubtraceVO> getSubtracesForMap(String mapId) {
		if (mapSubtraces == null)
			throw new IllegalStateException("You have to init subtraces first.");
		return mapSubtraces.get(mapId);
	}

	public List<String> getMapIds() {
		return mapIds;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	public interface ITraceRecordMapLocaitonsTranslator {
		PointD getLocationForMap(LightLocationVO location, String mapId);
	}

	/**
	 * Among maps whose subtraces cover the position, picks the one nearest to currentMap in mapIds
	 * order; ties go to the earlier map. For mapIds [A, B, C] with current C and the position on A
	 * and B, the diffs are 2 and 1, so B wins. An unknown currentMap counts as index 0, and null
	 * is returned when no map covers the position.
	 */
	public String getMapForPosition(long position, String currentMap) {
		String bestMap = null;

		int minIndexDiff = mapIds.size();
		int currentMapIndex = Math.max(0, mapIds.indexOf(currentMap));

		int currentMapIndexIt = 0;
		for (String map : mapIds) {
			if (mapContainsPointWithPosition(map, position)) {
				int diff = Math.abs(currentMapIndexIt - currentMapIndex);
				if (diff < minIndexDiff) {
					bestMap = map;
					minIndexDiff = diff;
				}
			}
			currentMapIndexIt++;
		}

		return bestMap;
	}

	private boolean mapContainsPointWithPosition(String mapId, long position) {
		List<SubtraceVO> subtraces = getSubtracesForMap(mapId);
		if (subtraces != null)
			for (SubtraceVO subtrace : subtraces)
				if (subtrace.containsPointWithPosition(position))
					return true;
		return false;
	}
	
	/**
	 * Filters all known map infos down to the requested ids; the result follows the map data
	 * proxy's order, not the order of mapIds.
	 */
	public static List<MapTransformTableInfoVO> getMapInfos(List<String> mapIds) {
		List<MapTransformTableInfoVO> allMaps = Model.INSTANCE.getMapDataProxy().getAllMapsInfo();
		List<MapTransformTableInfoVO> returnValues = new LinkedList<MapTransformTableInfoVO>();
		
		for (MapTransformTableInfoVO map : allMaps)
			if (mapIds.contains(map.getMapId()))
				returnValues.add(map);
		
		return returnValues;
	}

	public static class SubtraceVO implements Comparable<SubtraceVO> {
		private final List<MapLocationVO> locations;
		/**
		 * -1 while the subtrace is empty, which also makes addLocation accept any position.
		 */
		private long lastItemPosition;

		private float maxRunSpeed;
		
		private static final long UNDEFINED_POSITION = -1;

		public SubtraceVO() {
			locations = new LinkedList<MapLocationVO>();
			lastItemPosition = UNDEFINED_POSITION;
		}

		public long getFirstItemPosition() {
			if (locations.isEmpty())
				return UNDEFINED_POSITION;
			else
				return locations.get(0).getPosition();
		}

		public long getLastItemPosition() {
			return lastItemPosition;
		}
		
		public List<MapLocationVO> getLocations() {
			return locations;
		}

		public boolean containsPointWithPosition(long position) {
			return  position >= getFirstItemPosition() &&
					position <= getLastItemPosition();
		}

		public MapLocationVO getFirstPoint() {
			if (!locations.isEmpty())
				return locations.get(0);
			return null;
		}

		public MapLocationVO getLastPoint() {
			if (!locations.isEmpty())
				return locations.get(locations.size() - 1);
			return null;
		}

		public MapLocationVO getPointForPosition(long position) {
			if (containsPointWithPosition(position)) {
				// Positions in a subtrace are consecutive, so the offset from the first position
				// is the list index, e.g. first 5 and position 7 give index 2.
				int index = (int) (position - getFirstItemPosition());
				return locations.get(index);
			}
			return null;
		}

		public float getMaxRunSpeed() {
			return maxRunSpeed;
		}

		protected void setMaxRunSpeed(float maxSpeed) {
			this.maxRunSpeed = maxSpeed;
		}
		
		/**
		 * A location is accepted only if its position directly follows the last one, or if the
		 * subtrace is still empty. For example, after positions 0, 1 and 2, only 3 is accepted.
		 * A new subtrace accepts any position, e.g. where a run comes back onto this map.
		 */
		public boolean addLocation(MapLocationVO location) {
			if (location.getPosition() != (lastItemPosition + 1) &&
				lastItemPosition != UNDEFINED_POSITION)
				return false;
			
			lastItemPosition = location.getPosition();
			locations.add(location);

			return true;
		}

		@Override
		public String toString() {
			return "SubtraceVO [lastItemPosition=" + lastItemPosition + " , firstItemPosition=" + getFirstItemPosition() + "]";
		}

		public int compareTo(SubtraceVO another) {
			// The long difference is reduced to its sign rather than cast, so large gaps cannot
			// overflow an int.
			long diff = this.getFirstItemPosition() - another.getFirstItemPosition();
			if (diff == 0)
				return 0;
			else if (diff > 0)
				return 1;
			else
				return -1;
		}
		
		public boolean isEmpty() {
			return (lastItemPosition == UNDEFINED_POSITION);
		}

	}

	public static class MapLocationVO implements Comparable<MapLocationVO> {
		private long position;
		private PointD transformedLocation;
		private final LightLocationVO location;

		public MapLocationVO(LightLocationVO location) {
			this.location = location;
		}

		public long getPosition() {
			return position;
		}

		public void setPosition(long position) {
			this.position = position;
		}

		public PointD getTransformedLocation() {
			return transformedLocation;
		}

		public void setTransformedLocation(PointD transformedLocation) {
			this.transformedLocation = transformedLocation;
		}

		public LightLocationVO getLocation() {
			return location;
		}

		@Override
		public int compareTo(MapLocationVO another) {
			// Ordering follows the wrapped LightLocationVO's own comparison.
			return this.location.compareTo(another.location);
		}
	}

	public long getRunId() {
		return runId;
	}

	public int getRunOrder() {
		return runOrder;
	}

	public long getMaxSpeedLocationPosition() {
		return maxSpeedLocationPosition;
	}

	public List<LightLocationVO> getLocations() {
		return locations;
	}

	public float getDistance() {
		return distance;
	}

	public float getMaxAltitude() {
		return maxAltitude;
	}

	public float getMinAltitude() {
		return minAltitude;
	}

	/**
	 * Spans the first and last of all run locations, including ones that landed on no map; 0 for
	 * an empty run.
	 */
	public long getRunDuration() {
		if (!locations.isEmpty()) {
			long start = locations.get(0).getTime();
			long end = locations.get(locations.size() - 1).getTime();		
			return end - start;
		} else {
			return 0L;
		}
		
	}

	public long getStartTime() {
		if (!locations.isEmpty()) {
			long start = locations.get(0).getTime();
			return start;
		} else {
			return 0L;
		}
	}

	/**
	 * True only when every requested map has nothing but empty subtraces; throws if called before
	 * generation.
	 */
	public boolean isEmptyRun() {
		for (String mapId : mapIds) {
			List<SubtraceVO> subtraces = getSubtracesForMap(mapId);
			for (SubtraceVO subtrace : subtraces) {
				if (!subtrace.isEmpty())
					return false;
			}
		}
		
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		for (String mapId : mapIds) {
			sb.append("\nMap:" + mapId);
			List<SubtraceVO> subtraces = getSubtracesForMap(mapId);
			for (SubtraceVO subtrace : subtraces) {
				sb.append("\n:" + subtrace.toString());
			}
		}
		
		return sb.toString();
	}
}
