/*
 * DAO for transform table info records in transform_info_table. saveInfo stores one record through
 * the inherited saveData, and newInstance supplies empty objects to the base class.
 */
package com.ls.skiresort.database.dao;

import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;

public class MapTransformTableInfoDAO
    extends BaseMapTransformDAO<MapTransformTableInfoVO> {

  @Override
  protected MapTransformTableInfoVO newInstance() {
    return new MapTransformTableInfoVO();
  }

  public void saveInfo(MapTransformTableInfoVO data) {
    saveData(data);
  }

  @Override
  protected String getTableName() {
    return "transform_info_table";
  }
}
