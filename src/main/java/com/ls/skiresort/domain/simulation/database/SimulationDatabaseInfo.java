/*
 * Describes the simulation database to the database layer: its name, version 2, its single
 * locations table, and itself as the migration task.
 */
package com.ls.skiresort.domain.simulation.database;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.ls.database.DBInfo;
import com.ls.database.IMigrationTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SimulationDatabaseInfo implements DBInfo, IMigrationTask {

    private static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "simulation_database";
    private Resources resources;

    public SimulationDatabaseInfo(final Context context) {
        this.resources = context.getResources();
    }

    @Override
    public List<String> getTableCreationQueries() {
       // Returns no creation statements; DatabaseUtils fills this database by copying a whole file
       // over it.
       return new LinkedList<>();
    }

    @Override
    public List<String> getTableNameList() {
        final List<String> list = new ArrayList<>();
        list.add(SimulationLocationDao.LOCATION_TABLE_NAME);

        return list;
    }

    @Override
    public String getDatabaseName() {
        return DATABASE_NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public IMigrationTask getMigrationTask() {
        return this;
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

}
