/*
 * Groups a resort map's trails into lists keyed by their difficulty string, plus a groomed list,
 * and converts raster coordinates into view coordinates. The constructor fills mTrails through
 * initialize, and the lookup methods only read it afterwards. getTrail and getLift ask the shared
 * model's map proxy rather than the ResortMap held here.
 */
package com.ls.skiresort.model.helper;

import android.util.Log;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.map.Lift;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.Trail;
import com.ls.skiresort.domain.profile.LocalConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapHelper implements MapConstants {

	public static final float VICO_MAP_WIDTH = 760;
	public static final float VICO_MAP_HEIGHT = 460;

	/**
	 * These are static and mutable: the constructor rewrites them for one resort type, which
	 * shifts translateX and translateY for every instance from then on.
	 */
	public static float MAP_OBJECT_OFFSET_X = 217.5f;
	public static float MAP_OBJECT_OFFSET_Y = 65.5f;

	boolean debug = false;

    private LocalConfig.ResortType resortType = LocalConfig.getResortType();

	private final Map<String, ArrayList<TrailInfoVO>> mTrails;
	private final ResortMap mapVO;
	
	public MapHelper(ResortMap mapVO) {
        if(LocalConfig.ResortType.HOMEWOOD == resortType){
            MAP_OBJECT_OFFSET_X = 217.5f;
            MAP_OBJECT_OFFSET_Y = 35f;
        }
		mTrails = new HashMap<String, ArrayList<TrailInfoVO>>();
		this.mapVO = mapVO;
		initialize();
	}

	private void initialize() {

		if (mapVO == null) {
			return;
		}

		// Null trails and trails with a blank difficulty are skipped, so they appear in no list,
		// the groomed list included.
		for (Trail trail : mapVO.getTrails()) {
			if (trail == null) {
				continue;
			}
			String difficulty = trail.getDifficulty();
			if (difficulty == null || difficulty.trim().length() == 0) {
				continue;
			}
			
			TrailInfoVO trailInfoVO = new TrailInfoVO(trail.getId(), trail.getFile(), trail.getX(), trail.getY(), trail.getScale());
			
			ArrayList<TrailInfoVO> collection = mTrails.get(difficulty);
			
			if (collection == null) {
				collection = new ArrayList<TrailInfoVO>();
				mTrails.put(difficulty, collection);
			}
			collection.add(trailInfoVO);
			
			Integer groomed = trail.getGroomed();
			// A groomed trail is added twice, to its difficulty list and to the groomed list, and
			// both hold the same TrailInfoVO.
			if ( groomed != null && groomed == 1) {
				addGroomedTrail(trailInfoVO);
			}

			if (debug) {
				break;
			}

		}
	}
	
	public boolean hasTrails(String difficult) {
		ArrayList<TrailInfoVO> collection = mTrails.get(difficult);
		return collection != null && !collection.isEmpty();
	}

	private void addGroomedTrail(TrailInfoVO infoVO) {
		ArrayList<TrailInfoVO> list = mTrails.get(GROOMED_TRAILS);
		if (list == null) {
			list = new ArrayList<TrailInfoVO>();
			mTrails.put(GROOMED_TRAILS, list);
		}
		list.add(infoVO);
	}
	
	public Trail getTrail(Object id) {
		try {
			// The id must be a Long; any other type, or a failure inside the proxy, is logged and
			// yields null.
			return Model.INSTANCE.getResortMapProxy().getTrail((Long) id);
		} catch (Exception e) {
			Log.e("MapHelper", "Exception e: " + e);
		}
		return null;
	}

	public Lift getLift(Object id) {
		try {
			return Model.INSTANCE.getResortMapProxy().getLift((Long) id);
		} catch (Exception e) {
			Log.e("MapHelper", "Exception e: " + e);
		}
		return null;
	}

	public float translateX(int mapWidth, float rasterX) {
            // Shifts by the offset, then scales by view size over the 760 reference width; for
            // example, mapWidth 1520 and rasterX 317.5 give 1520/760 * (317.5 - 217.5) = 200.
            return mapWidth / VICO_MAP_WIDTH * (rasterX - MAP_OBJECT_OFFSET_X);
	}
	public float translateY(int mapHeight, float rasterY) {
            return mapHeight / VICO_MAP_HEIGHT * (rasterY - MAP_OBJECT_OFFSET_Y);
	}
	
	public ArrayList<TrailInfoVO> getTrails(String difficulty) {
		if (difficulty == null || difficulty.trim().length() == 0) {
			throw new IllegalArgumentException("Parameter is not valid");
		}
		ArrayList<TrailInfoVO> result;
		ArrayList<TrailInfoVO> trailInfoPrimary = mTrails.get(difficulty);
		if(trailInfoPrimary!= null){
			// Returns a copy, so callers can change the list without touching the grouped data; an
			// unknown key gives an empty list.
			result = new ArrayList<TrailInfoVO>(trailInfoPrimary);
		}else{
			result =  new ArrayList<TrailInfoVO>();
		}
		return result;
	}

	public List<Lift> getLifts() {
		if ( mapVO == null ) {
			return null;
		}
		return mapVO.getLifts();
	}

	
}
