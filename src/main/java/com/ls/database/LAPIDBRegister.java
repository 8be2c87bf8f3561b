package com.ls.database;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the app's databases, looked up by file name. Registering a name again replaces the
 * earlier entry.
 */
public class LAPIDBRegister {

    private static final LAPIDBRegister INSTANCE = new LAPIDBRegister();

    private final Map<String, LAPIDBFacade> facades = new HashMap<>();

    private LAPIDBRegister() {
    }

    public static LAPIDBRegister getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context, DBInfo info) {
        LAPIDBFacade previous = facades.put(info.getDatabaseName(), new LAPIDBFacade(context, info));
        if (previous != null) {
            previous.shutdown();
        }
    }

    /**
     * @throws IllegalStateException when no database of that name is registered.
     */
    public synchronized ILAPIDBFacade lookup(String databaseName) {
        LAPIDBFacade facade = facades.get(databaseName);
        if (facade == null) {
            throw new IllegalStateException("Database is not registered: " + databaseName);
        }
        return facade;
    }

    Context getContext(String databaseName) {
        return ((LAPIDBFacade) lookup(databaseName)).getContext();
    }
}
