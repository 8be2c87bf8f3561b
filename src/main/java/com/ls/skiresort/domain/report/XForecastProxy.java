/*
 * Stores and loads the forecast list in the trail_tap database through XForecastDao. Each call
 * opens the facade and closes it in a finally block.
 */
package com.ls.skiresort.domain.report;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;

import java.util.ArrayList;
import java.util.List;

public class XForecastProxy {

    /**
     * Empties the forecast table without opening a transaction, unlike save.
     */
    public void delete() {
        XForecastDao dao = new XForecastDao();

        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());

        try {
            db.open();
            dao.clearData();
        } finally {
            db.close();
        }
    }

    /**
     * A null list throws at size(), but the finally block still ends the transaction and closes
     * the database.
     */
    public void save(List<Forecast> list) {
        XForecastDao dao = new XForecastDao();

        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
        try {
            db.open();
            db.beginTransactions();

            // The stored forecast is replaced only when new data is present.
            if (list.size() > 0) {
                dao.clearData();

                for (Forecast f : list) {
                    dao.saveData(f);
                }
            }

            db.setTransactionSuccesfull();
        } finally {
            db.endTransactions();
            db.close();
        }
    }

    public List<Forecast> getForecast() {
        List<Forecast> result = new ArrayList<Forecast>();

        XForecastDao dao = new XForecastDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
        try {
            db.open();
            // The empty list created above is replaced by every stored row the DAO returns.
            result = dao.getAll();
        } finally {
            db.close();
        }
        return result;
    }
}
