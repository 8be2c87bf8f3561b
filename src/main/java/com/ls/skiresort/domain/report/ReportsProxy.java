/*
 * Gives the rest of the app access to stored reports and to two resort-wide text settings. Each
 * database method looks up the trail_tap facade, opens it, runs one ReportsDao call and closes it
 * in a finally block, so a failed query still closes the connection. The resort status and
 * operating hours live in a private SharedPreferences file rather than in the database.
 */
package com.ls.skiresort.domain.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.App;
import com.ls.skiresort.domain.profile.LocalConfig;

import java.util.ArrayList;
import java.util.List;

public class ReportsProxy {

    private static final String PREF_RESORT_STATUS = "resortStatus_";
    private static final String PREF_OPERATING_HOURS = "operatingHours_";
    public static final String PREFS_NAME = "preferences.Reports.Prefs";
    private final SharedPreferences settings;


    public ReportsProxy() {
        Context context = App.getContext();
        this.settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public List<Report> getReports(String mapId, String resortName) {
        List<Report> result = new ArrayList<>();
        ReportsDao dao = new ReportsDao();

        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
        try {
            db.open();
            result = dao.getReports(mapId, resortName);
        } finally {
            db.close();
        }

        return result;
    }

    /**
     * Returns null when no reports are stored. Otherwise it returns the first report, unless the
     * resort type is HOMEWOOD and a report named Upper Mountain exists, in which case that report
     * is returned.
     */
    public Report getReport() {
        Report result = null;

        List<Report> reports = getReports();
        if (!reports.isEmpty()) {
            result = reports.get(0);

            if (LocalConfig.ResortType.HOMEWOOD.equals(LocalConfig.getResortType())) {
                for (Report r : reports) {
                    if ("Upper Mountain".equals(r.getName())) {
                        result = r;
                        break;
                    }
                }
            }
        }

        return result;
    }

    public void save(List<Report> reports) {
        ReportsDao dao = new ReportsDao();

        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
        try {
            db.open();
            // Clearing and inserting share one transaction. setTransactionSuccesfull is reached
            // only if every saveData call returns without throwing, and endTransactions and close
            // run either way.
            db.beginTransactions();

            // The table is emptied first, so after a save it holds exactly the given list, and it
            // is left empty when the list is empty.
            dao.clearData();

            for (Report tmp : reports) {
                dao.saveData(tmp);
            }

            db.setTransactionSuccesfull();
        } finally {
            db.endTransactions();
            db.close();
        }
    }

    public List<Report> getReports() {
        List<Report> result = new ArrayList<>();
        ReportsDao dao = new ReportsDao();

        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
        try {
            db.open();
            result = dao.getAll();
        } finally {
            db.close();
        }

        return result;
    }

    public void setOperatingHours(String operatingHours) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(PREF_OPERATING_HOURS, operatingHours);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }

    public void setResortStatus(String resortStatus) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(PREF_RESORT_STATUS, resortStatus);
        editor.commit();
    }

    public String getOperatingHours() {
        // Returns "-" until a value has been saved.
        return this.settings.getString(PREF_OPERATING_HOURS, "-");
    }

    public String getResortStatus() {
        return this.settings.getString(PREF_RESORT_STATUS, "-");
    }
}
