/*
 * Wraps each panorama DAO call in opening and closing the database facade registered under the
 * DAO's database name. It also replaces a map's panoramas within one transaction.
 */
package com.ls.skiresort.domain.panorama;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;

import java.util.ArrayList;
import java.util.List;

public class PanoramasProxy {

    public void save(String mapId, List<Panorama> panoramas) {

        PanoramaDao dao = new PanoramaDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());

        try {

            facade.open();
            // The delete and all the inserts share one transaction. setTransactionSuccesfull is
            // reached only if every save returns without throwing, and the finally block ends the
            // transaction and closes the facade either way.
            facade.beginTransactions();

            dao.clearData(mapId);

            for (Panorama panorama: panoramas) {
                // Every panorama is given mapId, overwriting any map id it came with.
                panorama.setMapId(mapId);

                dao.saveData(panorama);
            }
            facade.setTransactionSuccesfull();

        } finally {
            facade.endTransactions();
            facade.close();
        }

    }

    public Panorama getPanorama (long panoramaId) {
        Panorama panorama = null;

        PanoramaDao dao = new PanoramaDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());

        try {

            facade.open();
            panorama = dao.getPanorama(panoramaId);
        } finally {
            facade.close();
        }

        return  panorama;
    }

    public List<Panorama> getAllPanoramas(String mapId) {
        List<Panorama> panoramas = new ArrayList<Panorama>();

        PanoramaDao dao = new PanoramaDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());

        try {

            facade.open();

            panoramas = dao.getPanoramas(mapId);
        } finally {
            facade.close();
        }

        return panoramas;
    }
}
