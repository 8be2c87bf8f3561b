package com.ls.database;

import java.util.List;

/**
 * Describes one database for {@link LAPIDBRegister}: its file name, version, the statements that
 * create it and the task that migrates it from an older version.
 */
public interface DBInfo {

    /**
     * Statements run in this order when the database file is created.
     */
    List<String> getTableCreationQueries();

    List<String> getTableNameList();

    String getDatabaseName();

    int getDatabaseVersion();

    IMigrationTask getMigrationTask();
}
