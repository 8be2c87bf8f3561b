/*
 * Reads and writes the lift, trail and defined-area records of resort maps through their DAOs, and
 * keeps a few map display settings in a private shared-preferences file named by KEY. Most
 * database methods look up the facade registered under a DAO's database name, open it, run the DAO
 * calls and close it in a finally block, so the connection is released even when a query throws.
 * The two multi-table writers, clearLiftsTrails and update, also wrap their DAO calls in a
 * transaction that is marked successful only after every write has finished. The preference
 * accessors are static and keyed by map id or a fixed key, and clear() wipes all of them at once.
 */
package com.ls.skiresort.domain.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.requests.vo.DetailVO;
import com.ls.skiresort.App;
import com.ls.skiresort.comparator.AreaTitlesComparator;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.ui.view.OperationsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ResortMapProxy {



    private static final String KEY = "resort-M-map";

    private static final String REPORT_PAL_SUB_CAT = "reportPalSubCat_";

    private static final String MAP_TUTORIALS = "map_tutorials";

    public Map<String, List<DetailVO>> sortTitles(Map<String, List<DetailVO>> data) {
        List<String> areasSortingOrder = Model.INSTANCE.getProfileProxy().getDefinedAreasSortingOrder();
        // The TreeMap orders area titles with a comparator built from the profile's defined
        // sorting order, and putAll copies every entry into that order; if the comparator ranks
        // two titles as equal, the TreeMap keeps only one of them.
        Map<String, List<DetailVO>> sortedData = new TreeMap<String, List<DetailVO>>(new AreaTitlesComparator(areasSortingOrder));
        sortedData.putAll(data);
        return sortedData;
    }

    public OperationsView.DataObject getOperationsViewData() {
        LiftDao dao = new LiftDao();
        return dao.selectOperationsViewData();
    }

    public List<Lift> getLifts() {
        List<Lift> lifts = new ArrayList<Lift>();
        LiftDao dao = new LiftDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());

        try {
            facade.open();
            lifts.addAll(dao.getLifts());
        } finally {
            // Closing in finally releases the facade even when the DAO query throws, and the list
            // is returned only after a normal close.
            facade.close();
        }

        return lifts;
    }

    public List<Trail> getTrails() {
        TrailDao dao = new TrailDao();
        return dao.getTrails();

    }

    public List<Trail> getParks() {
        TrailDao dao = new TrailDao();
        return dao.getParks();

    }

    public List<DefinedAreaVO> getDefinedAreas() {
        List<DefinedAreaVO> areas = new ArrayList<DefinedAreaVO>();
        DefinedAreaDao dao = new DefinedAreaDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());

        try {
            facade.open();
            areas.addAll(dao.getDefinedAreas());
        } finally {
            facade.close();
        }

        return areas;
    }

    public ResortMap getResortMap(String mapID) {
        ResortMap map = new ResortMap();

        LiftDao liftsDao = new LiftDao();
        TrailDao trailsDao = new TrailDao();
        DefinedAreaDao areasDao = new DefinedAreaDao();

        // One facade, found by the lift DAO's database name, is opened once and serves all three
        // DAO reads before the single close.
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(liftsDao.getDatabaseName());

        try {
            facade.open();

            List<Lift> lifts = liftsDao.getLifts(mapID);
            map.lifts.addAll(lifts);

            List<Trail> trails = trailsDao.getTrails(mapID);
            map.trails.addAll(trails);

            List<DefinedAreaVO> areas = areasDao.getDefinedAreas(mapID);
            map.definedAreas.addAll(areas);
        } finally {
            facade.close();
        }


        return map;
    }

    public Lift getLift(long id) {
        LiftDao dao = new LiftDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());

        try {
            facade.open();
            return dao.getDefinedArea(id);
        } finally {
            facade.close();
        }
    }

    public Trail getTrail(long id) {
        TrailDao dao = new TrailDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());

        try {
            facade.open();
            return dao.getDefinedArea(id);
        } finally {
            facade.close();
        }
    }

    public void clearLiftsTrails() {
        LiftDao liftsDao = new LiftDao();
        TrailDao trailsDao = new TrailDao();

        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(liftsDao.getDatabaseName());

        try {
            facade.open();
            facade.beginTransactions();

            liftsDao.clearData();
            trailsDao.clearData();

            facade.setTransactionSuccesfull();
        } finally {
            facade.endTransactions();
            facade.close();
        }
    }

    public void update(String mapID, ResortMap map) {
        // A null map returns before any facade is opened, so nothing is cleared or written.
        if (map == null) return;
        LiftDao liftsDao = new LiftDao();
        TrailDao trailsDao = new TrailDao();
        DefinedAreaDao areasDao = new DefinedAreaDao();

        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(liftsDao.getDatabaseName());

        try {
            facade.open();
            facade.beginTransactions();

            // Lifts and trails are merged into existing rows by their DAOs, while defined areas
            // are deleted for this map and then reinserted one by one, each stamped with mapID
            // first so it lands under the right map.
            liftsDao.updateData(mapID, map.lifts);
            trailsDao.updateData(mapID, map.trails);

            List<DefinedAreaVO> areas = map.definedAreas;
            areasDao.clearData(mapID);
            for (DefinedAreaVO area : areas) {
                area.setMapId(mapID);
                areasDao.saveData(area);
            }
            // This call must stay the last step in the try: if any DAO call throws, it is skipped
            // and the finally block ends the transaction without it being marked successful.
            facade.setTransactionSuccesfull();
        } finally {
            facade.endTransactions();
            facade.close();
        }
    }

    public void clear() {
        // Removes every key in the KEY preferences file, including the report sub-category of
        // every map and the tutorial flag; commit writes synchronously.
        SharedPreferences preferneces = App.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
        Editor editor = preferneces.edit();
        editor.clear();
        editor.commit();
    }


    public static int getReportPalSubCat(String mapId) {
        SharedPreferences preferneces = App.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);

        // The key is the prefix plus the map id, so map "7" reads "reportPalSubCat_7"; a map with
        // nothing stored yields 0.
        return preferneces.getInt(REPORT_PAL_SUB_CAT + mapId, 0);
    }

    public static void setReportPalSubCat(String mapId, int subCat) {
        SharedPreferences preferneces = App.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);

        Editor editor = preferneces.edit();
        editor.putInt(REPORT_PAL_SUB_CAT + mapId, subCat);
        editor.commit();

    }

    public static void setMapTutorialShowed(boolean b) {
        SharedPreferences preferneces = App.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
        Editor editor = preferneces.edit();

        editor.putBoolean(MAP_TUTORIALS, b);
        editor.commit();
    }

    public static boolean isMapTutorialShowed() {
        SharedPreferences preferneces = App.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);

        // Reads false until setMapTutorialShowed(true) has been committed, and again after
        // clear().
        return preferneces.getBoolean(MAP_TUTORIALS, false);
    }
}
