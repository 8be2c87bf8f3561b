/*
 * DAO for transform row records in transrorm_values_table. saveRow wraps a row index and its bytes
 * in a value object, tags it with the map id and saves it under the key (row index, map id).
 */
package com.ls.skiresort.database.dao;

import com.ls.skiresort.database.model.MapTransformTableRowVO;

public class MapTransformTableRowDAO
    extends BaseMapTransformDAO<MapTransformTableRowVO> {

  public void saveRow(int rowId, byte[] data, String mapId) {
    MapTransformTableRowVO vo = new MapTransformTableRowVO(rowId, data);
    // The constructor takes only id and data, so the map id must be set before saving to complete
    // the key.
    vo.setMapId(mapId);
    saveData(vo);
  }

  @Override
  protected MapTransformTableRowVO newInstance() {
    return new MapTransformTableRowVO();
  }

  @Override
  protected String getTableName() {
    return "transrorm_values_table";
  }
}
