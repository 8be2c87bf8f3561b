/*
 * Saves beacons in a transaction and returns stored beacons after filtering them in memory. The
 * writes open the facade and wrap the DAO's save-or-update call in a transaction, marking it
 * successful only after that call returns. The reads load every row through getAllSafe and drop
 * those flagged deleted, and getActiveBeacons also drops inactive ones.
 */
package com.ls.skiresort.domain.events;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;

import java.util.ArrayList;
import java.util.List;

/**
 * Beacon proxy class for handling beacon data
 */
public class BeaconProxy {

    public void saveBeacons(List<BeaconClass> beacons) {
        BeaconDao beaconDao = new BeaconDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(beaconDao.getDatabaseName());
        try {
            facade.open();
            facade.beginTransactions();
            // The whole list is saved inside a single transaction rather than one per beacon.
            beaconDao.saveOrUpdateDataSafe(beacons);
            facade.setTransactionSuccesfull();
        } finally {
            facade.endTransactions();
            facade.close();
        }
    }

    public void updateBeacons(BeaconClass bc) {
        BeaconDao beaconDao = new BeaconDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(beaconDao.getDatabaseName());
        try {
            facade.open();
            facade.beginTransactions();
            beaconDao.saveOrUpdateSafe(bc);
            facade.setTransactionSuccesfull();
        } finally {
            facade.endTransactions();
            facade.close();
        }
    }

    public List<BeaconClass> getBeacons() {
        BeaconDao beaconDao = new BeaconDao();
        List<BeaconClass> beaconsList = beaconDao.getAllSafe();
        List<BeaconClass> newList = new ArrayList<>();
        // Deleted beacons stay in the table with deleted set and are only hidden here, e.g. 3 rows
        // with 1 deleted give 2.
        for (BeaconClass bc : beaconsList)
            if (!bc.isDeleted())
                newList.add(bc);

        return newList;
    }

    public List<BeaconClass> getActiveBeacons() {
        BeaconDao beaconDao = new BeaconDao();
        List<BeaconClass> beaconsList = beaconDao.getAllSafe();
        List<BeaconClass> newList = new ArrayList<>();
        // A beacon is kept only if it is both not deleted and active.
        for (BeaconClass bc : beaconsList)
            if (!bc.isDeleted() && bc.isActive())
                newList.add(bc);

        return newList;
    }

}
