/*
 * Treats the stored powder settings as a single row: getSettings returns the first stored Powder,
 * or a new one with defaults when none exists, and save writes through the DAO.
 */
package com.ls.skiresort.domain.profile;

import java.util.List;

public class PowderProxy {
    private PowderDao powderDao = new PowderDao();


    public Powder getSettings() {
        List<Powder> powders = powderDao.getAllSafe();
        Powder powder = new Powder();
        if (!powders.isEmpty()) {
            powder = powders.get(0);
        }

        return powder;
    }

    public void save(Powder powder) {
        powderDao.saveOrUpdateSafe(powder);
    }

    public void clearPowder() {
        powderDao.deleteAllSafe();
    }
}
