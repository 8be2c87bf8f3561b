/*
 * Base DAO for map transform records keyed by the pair (id, map_id). Lookups by id alone throw
 * UnsupportedOperationException. The map-aware variants build the condition "id = ? AND map_id =
 * ?" with its two string arguments and pass it to the inherited query and containsRecord methods.
 * Subclasses supply only the table name and new instances.
 */
package com.ls.skiresort.database.dao;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.database.model.BaseMapTransformVO;

import java.util.List;

public abstract class BaseMapTransformDAO<ClassToSave extends BaseMapTransformVO> extends
    AbstractEntityDAO<ClassToSave, Integer> {

  @Override
  protected String getSearchCondition() {
    throw new UnsupportedOperationException("This method isn't supported");
  }

  @Override
  protected String[] getSearchConditionArguments(Integer arg) {
    throw new UnsupportedOperationException("This method isn't supported");
  }

  private String[] getSearchArgumentsForItemWithMapId(BaseMapTransformVO item) {
    return getSearchArgumentsForItemWithMapId(item.getId(), item.getMapId());
  }

  private String[] getSearchArgumentsForItemWithMapId(int id, String mapId) {
    // Argument order must follow the placeholders, id first and map_id second; for example, id 7
    // and map "x" give {"7", "x"}.
    return new String[]{ Integer.toString(id), mapId };
  }

  @Override
  public ILAPIDBFacade getFacade() {
    // Public so callers in other packages, such as MapDataLoader, can open, close and run
    // transactions on the facade.
    return super.getFacade();
  }

  @Override
  public boolean containsData(ClassToSave data) {
    // A record counts as present only when both its id and its map id match.
    return getFacade().containsRecord(getTableName(), getSearchConditionWithMapId(),
        getSearchArgumentsForItemWithMapId(data), getKeyColumns());
  }

  @Override
  public List<ClassToSave> getData(Integer arg) {
    throw new UnsupportedOperationException("This method isn't supported");
  }

  public List<ClassToSave> getData(int arg, String mapId) {
    return getData(getSearchConditionWithMapId(), getSearchArgumentsForItemWithMapId(arg, mapId));
  }

  public List<ClassToSave> getDataSafe(int arg, String mapId) {
    return getDataSafe(getSearchConditionWithMapId(), getSearchArgumentsForItemWithMapId(arg, mapId));
  }

  /**
   * The int map id becomes decimal text for the single placeholder; for example, 3 becomes "3".
   */
  public List<ClassToSave> getAllForMap(int mapId) {
    final String MAP_ID_SEARCH_CONDITION = "map_id = ?";
    return getData(MAP_ID_SEARCH_CONDITION, new String[]{ Integer.toString(mapId) });
  }

  public List<ClassToSave> getAllForMapSafe(String mapId) {
    final String MAP_ID_SEARCH_CONDITION = "map_id = ?";
    return getDataSafe(MAP_ID_SEARCH_CONDITION, new String[]{ mapId });
  }

  private String getSearchConditionWithMapId() {
    return "id = ? AND map_id = ?";
  }

  @Override
  protected String getDatabaseName() {
    return "skiresort_db";
  }

  @Override
  protected String[] getKeyColumns() {
    // These match the two columns in the search condition, forming the composite key.
    return new String[]{ "id", "map_id" };
  }
}
