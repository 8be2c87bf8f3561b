/*
 * Upserts, reads and deletes Lift rows, and runs one summary query for the operations view.
 * updateData stamps a map id on each lift and, depending on the profile's feed type, matches
 * existing rows by my_id or by heading. A match rewrites only a few columns; with no match the
 * whole lift is inserted through saveData. Reads either filter on map_id, take the first row with
 * a given _id, or group the table by heading and fa.
 */
package com.ls.skiresort.domain.map;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.ui.view.OperationsView;
import com.ls.utils.CursorParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Lifts live in table_lift of the trail_tap database. The default search condition matches by
 * _id.
 */
public class LiftDao extends AbstractEntityDAO<Lift, Integer> {

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    /**
     * Every lift gets mapId set first, so a non-empty mapId limits the match to this map; the
     * profile is fetched once per batch.
     */
    protected void updateData(String mapId, List<Lift> liftList){
        Profile profile = Model.INSTANCE.getProfileProxy().getProfile();
        for (Lift lift : liftList) {
            lift.setMapId(mapId);
            if (profile.isCommonFeedType()){
                updateById(lift);
            } else {
                updateByHeading(lift);
            }
        }
    }

    /**
     * With an empty or null map id the match is on my_id alone across all maps, otherwise on my_id
     * and map_id. A null myID makes toString throw NullPointerException.
     */
    public void updateById(Lift lift){
        ILAPIDBFacade facade = getFacade();
        String[] searchCondArgs;
        String searchCond;
        if (TextUtils.isEmpty(lift.getMapId())){
            searchCondArgs = new String[] {lift.getMyID().toString()};
            searchCond = "my_id = ?";
        } else {
            searchCondArgs = new String[] {lift.getMyID().toString(), lift.getMapId()};
            searchCond = "my_id = ?" + " AND " + "map_id = ?";
        }
        // An existing match gets only fa, heading, status and status_colour rewritten, leaving x,
        // y, file, scale and _id as stored; with no match the full lift is inserted.
        if (facade.containsRecord(getTableName(), searchCond, searchCondArgs, null)){
            ContentValues values = new ContentValues();
            values.put("fa", lift.getFa());
            values.put("heading", lift.getHeading());
            values.put("status", lift.getStatus());
            values.put("status_colour", lift.getStatusColour());
            facade.update(getTableName(), searchCond, searchCondArgs, values);
        } else {
            saveData(lift);
        }
    }

    public void updateByHeading(Lift lift){
        ILAPIDBFacade facade = getFacade();
        // A null heading is bound as empty text, so it matches rows stored with an empty heading;
        // mapId is bound as given.
        String heading = lift.getHeading() == null ? "" : lift.getHeading();
        String[] searchCondArgs = new String[]{heading, lift.getMapId()};
        String searchCond = "heading = ?" + " and " + "map_id = ?";
        if (facade.containsRecord(getTableName(), searchCond, searchCondArgs, null)){
            ContentValues values = new ContentValues();
            values.put("fa", lift.getFa());
            // Heading is the match key here, so my_id is updated in its place.
            values.put("my_id", lift.getMyID());
            values.put("status", lift.getStatus());
            values.put("status_colour", lift.getStatusColour());
            facade.update(getTableName(), searchCond, searchCondArgs, values);
        } else {
            saveData(lift);
        }
    }

    /**
     * Returns the first lift whose _id equals areaId, or null when none exists.
     */
    public Lift getDefinedArea(long areaId) {
        Lift result = null;
        List<Lift> liftList = getData("_id = " + areaId, null);
        if (liftList.size() > 0) {
            result = liftList.get(0);
        }
        return result;
    }

    @Override
    public long saveData(Lift entities) {
        return super.saveData(entities);
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[] {"_id"};
    }

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Integer entityId) {
        return new String[] {entityId.toString()};
    }

    @Override
    protected Lift newInstance() {
        return new Lift();
    }

    @Override
    protected String getTableName() {
        return "table_lift";
    }

    public List<Lift> getLifts(String mapId) {
        return getData("map_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(mapId)), null);
    }

    public void clearData(String mapId) {
        String condition = "map_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(mapId));
        getFacade().delete(getTableName(), condition);
    }

    /**
     * Returns one row per distinct heading and fa pair across every map; the other columns of each
     * group come from a row the database picks.
     */
    public List<Lift> getLifts() {

        List<Lift> result = new ArrayList<Lift>();
        String query = "SELECT * FROM "
                + getTableName() + " GROUP BY "
                + "heading" + ", " + "fa";

        Cursor data = getFacade().query(query, null);
        boolean isEndReached = data.moveToFirst();
        while (isEndReached) {
            Lift profile = new Lift();
            profile.initialize(data);
            result.add(profile);
            isEndReached = data.moveToNext();
        }
        data.close();

        return result;
    }

    /**
     * Picks the summary SQL from string resources, using a separate query for the BBMR and
     * BBMR_SUMMER resort types. It reads six integers from the first row into the DataObject as
     * strings; with no row, the DataObject is returned as constructed.
     */
    public OperationsView.DataObject selectOperationsViewData(){
        OperationsView.DataObject result = new OperationsView.DataObject();
        String queryStr;
        if (LocalConfig.ResortType.BBMR == LocalConfig.getResortType() || LocalConfig.ResortType.BBMR_SUMMER == LocalConfig.getResortType()) {
            queryStr = App.getContext().getString(R.string.select_operation_view_data_bbmr);
        } else {
            queryStr = App.getContext().getString(R.string.select_operation_view_data);
        }
        getFacade().open();
        try {
            CursorParser parser = new CursorParser(getFacade().query(queryStr, null));
            if (parser.moveToFirst()){
                // The six readInt results are assigned in this order, so the query's columns must
                // come as trailsTotal, trails, parksTotal, parks, liftsTotal, lifts.
                result.trailsTotal = Integer.toString(parser.readInt());
                result.trails = Integer.toString(parser.readInt());
                result.parksTotal = Integer.toString(parser.readInt());
                result.parks = Integer.toString(parser.readInt());
                result.liftsTotal = Integer.toString(parser.readInt());
                result.lifts = Integer.toString(parser.readInt());
            }
            parser.close();
        } finally {
            getFacade().close();
        }
        return result;
    }

}
