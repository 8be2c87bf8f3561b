/*
 * Replaces the stored wall posts with a new list and reads them back through WallDao. save opens
 * the DAO's database facade, deletes all rows, inserts the list and closes the facade in a finally
 * block.
 */
package com.ls.skiresort.domain.wall;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.domain.events.WallDao;

import java.util.ArrayList;
import java.util.List;

public class WallProxy {

    public void save(List<WallVO> items) {
        WallDao wallDao = new WallDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(wallDao.getDatabaseName());
        try {
            facade.open();

            wallDao.clearData();
            wallDao.saveData(items);
        } finally {
            facade.close();
        }
    }

    public List<WallVO> getWallItems() {
        List<WallVO> wallVOs = new ArrayList<WallVO>();
        WallDao wallDao = new WallDao();
        // Reads without opening the facade here, and copies the rows into a new list that the
        // caller may change.
        wallVOs.addAll(wallDao.getAllSafe());
        return wallVOs;
    }
}
