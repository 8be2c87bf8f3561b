/*
 * Keeps the on/off state of each display layer for each map, seeding defaults into the database
 * and caching the rows in memory. setDefaultFilterValues writes eleven rows for every map the
 * profile knows that has none yet. getFilterState and updateFilterState load the cache from the
 * DAO on first use, then read or change it. updateFilters writes the cache back, and clerFilters
 * empties it so the next read reloads from the database.
 */
package com.ls.skiresort.domain.mapfilter;

import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MapFilterProxy {

    private MapFilterDao mapFilterDao = new MapFilterDao();

    /**
     * In-memory cache of all filter rows, where empty means not loaded yet, so an empty table is
     * queried again on every call.
     */
    private List<MapFilterVO> states = new ArrayList<MapFilterVO>();

    public void setDefaultFilterValues(){


        List<String> storedIds = getStoredMapIds();

        List<String> ids =  Model.INSTANCE.getProfileProxy()
                                              .getProfile()
                                              .getAllExistedMapIds(App.getContext());

        List <MapFilterVO> filters = new ArrayList<MapFilterVO>();

        for(String id : ids){

            // A map with any stored row is skipped entirely. With maps A and B where only A is
            // stored, just B's 11 rows are saved.
            if(storedIds.contains(id)){
                continue;
            }

            filters.add(getDefaultMapFilterVO(id, MapPagerAdapter.LAYERS.NOVICE));
            filters.add(getDefaultMapFilterVO(id, MapPagerAdapter.LAYERS.ADVANCED_NOVICE));
            filters.add(getDefaultMapFilterVO(id, MapPagerAdapter.LAYERS.INTERMEDIATE));
            filters.add(getDefaultMapFilterVO(id, MapPagerAdapter.LAYERS.ADVANCED_INTERMEDIATE));
            filters.add(getDefaultMapFilterVO(id, MapPagerAdapter.LAYERS.ADVANCED));
            filters.add(getDefaultMapFilterVO(id, MapPagerAdapter.LAYERS.EXPERT));
            filters.add(getDefaultMapFilterVO(id, MapPagerAdapter.LAYERS.GROOMED));
            filters.add(getDefaultMapFilterVO(id, MapPagerAdapter.LAYERS.PHOTOS));
            filters.add(getDefaultMapFilterVO(id, MapPagerAdapter.LAYERS.VIDEOS));
            filters.add(getDefaultMapFilterVO(id, MapPagerAdapter.LAYERS.CAMS));
            filters.add(getDefaultMapFilterVO(id, MapPagerAdapter.LAYERS.PANORAMAS));
        }

        mapFilterDao.saveDataSafe(filters);
    }

    private MapFilterVO getDefaultMapFilterVO(String mapId, MapPagerAdapter.LAYERS layers){

         MapFilterVO vo = new MapFilterVO();
         vo.setMapId(mapId);
         vo.setLayers(layers);

         // Groomed starts unchecked, and every other layer starts checked.
         if (MapPagerAdapter.LAYERS.GROOMED == layers) {
             vo.setChecked(false);
         } else {
             vo.setChecked(true);
         }
         return vo;
    }

    public boolean getFilterState(String mapId, MapPagerAdapter.LAYERS layer){

        if (0 == states.size()) {
            states = mapFilterDao.getAllSafe();
        }

        for (MapFilterVO stateItem : states)
        {
            if (stateItem.getLayers() == layer && stateItem.getMapId().equals(mapId))
            {
                return stateItem.isChecked();
            }
        }
        // When no row matches, including for a map that was never seeded, the layer reads as
        // unchecked.
        return false;
    }

    public void updateFilterState ( String mapId , MapPagerAdapter.LAYERS layer
                                                                    , boolean isChecked) {

        if (0 == states.size()) {
            states = mapFilterDao.getAllSafe();
        }

        for (MapFilterVO stateItem : states)
        {
            if (stateItem.getLayers() == layer && stateItem.getMapId().equals(mapId))
            {
                // Only the cached item changes, and nothing is persisted until updateFilters is
                // called.
                stateItem.setChecked(isChecked);
                break;
            }
        }
    }

    public List<String> getStoredMapIds(){

        return mapFilterDao.getStoredMapIds();
    }

    public void updateFilters(){
        mapFilterDao.saveOrUpdateDataSafe(states);
    }

    public void clerFilters(){
        states.clear();
    }
}
