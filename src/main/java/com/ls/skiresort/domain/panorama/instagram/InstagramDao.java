/*
 * Maps Instagram photo records to the "instagram" table of the trail_tap database, keyed by the
 * _id column. The overrides give the base DAO its table, key and lookup condition.
 * selectPhotosByDate runs a query kept as a string resource.
 */
package com.ls.skiresort.domain.panorama.instagram;

import com.ls.database.AbstractEntityDAO;
import com.ls.skiresort.R;

import java.util.List;

public class InstagramDao extends AbstractEntityDAO<InstagramPhotoVO, Long> {
    @Override
    protected String[] getSearchConditionArguments(Long aLong) {
        // Fills the single ? in getSearchCondition with the key as text; a null key throws here.
        return new String[]{aLong.toString()};
    }

    @Override
    protected InstagramPhotoVO newInstance() {
        return new InstagramPhotoVO();
    }

    public List<InstagramPhotoVO> selectPhotosByDate() {
        String sql = getSqlQuery(R.string.select_instagram_photos_by_date);
        return getDataBySqlQuerySafe(sql, null);
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String getTableName() {
        return "instagram";
    }

}
