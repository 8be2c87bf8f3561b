/*
 * Runs on a background thread to rebuild the stored transform data. It opens the row DAO's facade
 * and empties both tables, then works inside a transaction. For each map id the profile proxy
 * reports, it loads that map's bundled SAX details into the resort map proxy and fetches the map's
 * transform table. The fetch command calls back into this task, so each row is saved as it is
 * parsed. The table info is saved afterwards, stamped with the central timer's time. The parse
 * callbacks set a loaded flag, which is written to preferences on error and again at the end.
 */
package com.ls.skiresort.database;

import android.os.AsyncTask;

import com.ls.checkin.AppPref;
import com.ls.logger.L;
import com.ls.skiresort.App;
import com.ls.skiresort.AppSettings;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.dao.MapTransformTableInfoDAO;
import com.ls.skiresort.database.dao.MapTransformTableRowDAO;
import com.ls.skiresort.domain.profile.ProfileContainer;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.model.wscommands.GetMapTransformTableWSCommand;
import com.ls.skiresort.model.xml.getmap.local.ResortMapHandler;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.model.xml.getmaptransformtable.TransformTableDataParseListener;

import java.util.Date;

import javax.xml.parsers.SAXParserFactory;

/**
 * Background task that replaces all stored transform data with freshly fetched tables for every
 * known map, and stores the trails and lifts each bundled map draws. It is its own parse listener,
 * so rows are saved as they are parsed.
 */
public class MapDataLoader
    extends AsyncTask<Void, Void, Void>
    implements TransformTableDataParseListener {

  /**
   * Written by the callbacks, so after the loop it holds the outcome of the last finish or error
   * reported: a later map that finishes sets it back to true after an earlier error.
   */
  private boolean                  mIsPlistParsed;
  /**
   * The map id that onRowParsed saves rows under. parsePlist sets it before each fetch, so rows
   * are tagged correctly only if they arrive during that map's command.
   */
  private String                   mParsingMapId = ProfileContainer.DEFAULT_MAP_ID;
  /**
   * Opening, closing and transactions all go through this DAO's facade; the info DAO is used
   * without calling these on its own facade.
   */
  final private MapTransformTableRowDAO  transformRowDao  = new MapTransformTableRowDAO();
  final private MapTransformTableInfoDAO transformInfoDao = new MapTransformTableInfoDAO();

  @Override
  public Void doInBackground(Void... params) {
    // Opened before the try, so the close in finally always matches an open.
    transformRowDao.getFacade().open();
    try {
      clearData();
      // Both tables are emptied once before the transaction and again inside it.
      transformRowDao.getFacade().beginTransactions();

      transformRowDao.clearData();
      transformInfoDao.clearData();
      parsePlistFiles();

      AppPref.setPlistLoaded(App.getContext(), mIsPlistParsed);
      // Success is marked just before the end. If an exception escapes earlier, this transaction
      // is not ended here, and only the close in finally runs.
      transformRowDao.getFacade().setTransactionSuccesfull();
      transformRowDao.getFacade().endTransactions();
    } finally {
      transformRowDao.getFacade().close();
    }
    return null;
  }

  @Override
  public void onTableDataParseStarted() {

  }

  @Override
  public void onRowParsed(int rowIndex, byte[] data) {
    // The parser's row index becomes the record id, so each row is keyed by (id, map_id).
    transformRowDao.saveRow(rowIndex, data, mParsingMapId);
  }

  @Override
  public void onErrorOccurred(Exception e) {
    // Success is not marked before this end. Starting a new transaction straight away lets the
    // remaining maps keep writing inside one.
    mIsPlistParsed = false;
    AppPref.setPlistLoaded(App.getContext(), mIsPlistParsed);
    transformRowDao.getFacade().endTransactions();
    transformRowDao.getFacade().beginTransactions();
  }

  @Override
  public void onTableDataParseFinished() {
    mIsPlistParsed = true;
  }

  private void parsePlistFiles() {
    // For each map, the bundled details come first and the transform table second. A failure in
    // the details does not stop the table fetch.
    for (String mapId : Model.INSTANCE.getProfileProxy().getAllExistedMapIds()) {
      parseMapDetails(mapId);
      parsePlist(mapId);
    }
  }

  /**
   * Stores the bundled trails and lifts of the map with their SVG file, position and scale, which
   * the network map details merge into without changing them.
   */
  private void parseMapDetails(String mapId) {
    ResortMapHandler handler = new ResortMapHandler();
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      // The asset path comes from AppSettings for this map. A missing asset or a parse error is
      // caught below and only logged.
      factory.newSAXParser().parse(App.getContext().getAssets().open(AppSettings.getMapDetailsPath(mapId)), handler);
      Model.INSTANCE.getResortMapProxy().update(mapId, handler.getResult());
    } catch (Exception e) {
      L.e("Map details of " + mapId + " not loaded: " + e);
    }
  }

  private void parsePlist(String mapId) {
    // This must be set before doExecute, because rows are saved with it during the command.
    mParsingMapId = mapId;
    GetMapTransformTableWSCommand command = new GetMapTransformTableWSCommand(mapId);
    command.setDataParserListener(MapDataLoader.this);
    Object data = command.doExecute().getData();
    // Info is saved only when the command returns an info object. Any other result leaves the map
    // without an info record, but rows already saved stay.
    if (data instanceof MapTransformTableInfoVO) {
      MapTransformTableInfoVO transformTableInfo = (MapTransformTableInfoVO) data;
      transformTableInfo.setTimestamp(new Date(CentralTimer.currentTimeMillis()));
      transformTableInfo.setMapId(mapId);
      transformInfoDao.saveInfo(transformTableInfo);
    }
  }

  private void clearData() {
    transformRowDao.clearData();
    transformInfoDao.clearData();
  }
}
