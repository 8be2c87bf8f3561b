/*
 * Reads stored transform info and rows for a map through the two DAOs, returning the first match
 * or null. It also keeps the selected map id in private shared preferences under two keys: a map
 * the user chose and a map reached by autoscroll. The user choice wins when present. Otherwise the
 * autoscrolled id is used, falling back to the first map id the profile proxy lists.
 */
package com.ls.skiresort.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.dao.MapTransformTableInfoDAO;
import com.ls.skiresort.database.dao.MapTransformTableRowDAO;
import com.ls.skiresort.database.model.MapTransformTableRowVO;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;

import java.util.List;

public class MapDataProxy {

  public static final String NAME = MapDataProxy.class.getSimpleName();

  private static final String PREFS_NAME = "com.ls.map.data.proxy";

  private static final String USER_SELECTED_MAP_ID = "user.selected.map.id";
  private static final String AUTOSCROLLED_MAP_ID = "autoscrolled.map.id";

  private final MapTransformTableInfoDAO transformInfoDao;
  private final MapTransformTableRowDAO transformRowDao;

  private final SharedPreferences prefs;

  public MapDataProxy() {
    super();
    prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    transformInfoDao = new MapTransformTableInfoDAO();
    transformRowDao = new MapTransformTableRowDAO();
  }

  public MapTransformTableInfoVO getMapTransformInfoForMap(String mapId) {
    MapTransformTableInfoVO result = null;
    // Only the first of the matching records is returned; an empty result gives null.
    List<MapTransformTableInfoVO> tempList = transformInfoDao.getAllForMapSafe(mapId);
    if (!tempList.isEmpty()) {
      result = tempList.get(0);
    }
    return result;
  }

  public List<MapTransformTableInfoVO> getAllMapsInfo() {
    return transformInfoDao.getAllSafe();
  }

  public MapTransformTableRowVO getRowForMap(int rowId, String mapId) {
    MapTransformTableRowVO result = null;
    // Matches on both row id and map id; null when nothing is stored.
    List<MapTransformTableRowVO> tempList = transformRowDao.getDataSafe(rowId, mapId);
    if (!tempList.isEmpty()) {
      result = tempList.get(0);
    }
    return result;
  }

  public String getSelectedMapId() {
    String selectedMap = getUserSelectedMapId();
    if (selectedMap == null) {
      selectedMap = getAutoscrolledMapId();
    }
    return selectedMap;
  }

  /**
   * If the user picks the map that is already the autoscrolled one, the user key is removed so
   * later autoscrolls take effect again. For example, autoscrolled "A" and user picks "A": the key
   * is removed and getSelectedMapId returns "A". An autoscroll writes only when it differs from
   * the current autoscrolled id.
   */
  public void setSelectedMapId(String mapId, boolean isUserChoise) {
    if (isUserChoise) {
      if (getAutoscrolledMapId().equals(mapId)) {
        saveStringForKey(USER_SELECTED_MAP_ID, null);
      } else {
        saveStringForKey(USER_SELECTED_MAP_ID, mapId);
      }
    } else {
      if (!getAutoscrolledMapId().equals(mapId)) {
        saveStringForKey(AUTOSCROLLED_MAP_ID, mapId);
      }
    }
  }

  private String getAutoscrolledMapId() {
    String result = prefs.getString(AUTOSCROLLED_MAP_ID, null);
    if (result == null) {
      List<String> availableMaps = Model.INSTANCE.getProfileProxy().getAllExistedMapIds();
      // The fallback is not written to preferences. If the profile proxy lists no maps, get(0)
      // throws IndexOutOfBoundsException.
      result = availableMaps.get(0);
    }
    return result;
  }

  private String getUserSelectedMapId() {
    return prefs.getString(USER_SELECTED_MAP_ID, null);
  }

  /**
   * A null value removes the key instead of storing it. commit writes synchronously, and its
   * result is not used by the callers shown.
   */
  private boolean saveStringForKey(String key, String value) {
    boolean result = false;
    if (value != null) {
      result = prefs.edit().putString(key, value).commit();
    } else {
      result = prefs.edit().remove(key).commit();
    }
    return result;
  }
}
