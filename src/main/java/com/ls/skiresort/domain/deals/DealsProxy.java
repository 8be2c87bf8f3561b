/*
 * Serves as the entry point for deal storage. It reads deals newest id first or by id, upserts
 * incoming deals one at a time, and forwards count, clear and delete calls to a shared DealsDao.
 * Reads and upserts look up the facade by the DAO's database name and open and close it around
 * their work. The forwarded calls go straight to the DAO's own methods.
 */
package com.ls.skiresort.domain.deals;

import android.content.ContentValues;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DealsProxy {

    private DealsDao mDealsDao = new DealsDao();

    public List<Deals> getAllDeals() {
        List<Deals> allDeals = new ArrayList<>();

        DealsDao dealsDao = new DealsDao();
        // Descending _id puts the highest id first, e.g. 7, 5, 2.
        String sql = "SELECT * FROM " + dealsDao.getTableName() + " ORDER BY _id DESC";
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
        try {
            facade.open();
            allDeals = dealsDao.getDataBySqlQuerySafe(sql, null);

            return allDeals;
        } finally {
            facade.close();
        }
    }

    public Deals getDeals(long mId) {
        DealsDao dealsDao = new DealsDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
        try {
            facade.open();
            return dealsDao.getDeals(mId);
        } finally {
            facade.close();
        }
    }

    public void save(List<Deals> deals) {
        Iterator<Deals> itrDeals = deals.iterator();
        // Each deal is upserted on its own, with its own open and close, so no transaction spans
        // the list.
        while (itrDeals.hasNext()) {
            Deals mDeal = itrDeals.next();
            update(mDeal);
        }
    }

    public void update(Deals deals) {
        DealsDao dealsDao = new DealsDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
        facade.open();
        // update deal if present, otherwise insert it
        String where = "_id = ?";
        String[] args = new String[]{deals.getId() + ""};
        // Checks whether the row exists using the same parameterized id clause that the update
        // below uses.
        boolean replaceDeal = facade.containsRecord(dealsDao.getTableName(), where, args, null);

        if (replaceDeal) {
            ContentValues values = new ContentValues();
            // Only photo and url are replaced, so the stored isNew value survives, and a deal
            // already cleared by clearNewDeals stays cleared.
            values.put("photo", deals.getPhoto());
            values.put("url", deals.getUrl());

            facade.update(dealsDao.getTableName(), where, args, values);
        } else {
            // A deal not yet stored is written with all its columns, including its isNew flag.
            dealsDao.saveDataSafe(deals);
        }
        facade.close();
    }

    public int getNewDealsCount() {
        return mDealsDao.getNewDealsCountSafe();
    }

    public void clearNewDeals() {
        mDealsDao.clearNewDeals();
    }


    public void clearAllDeals() {
        mDealsDao.deleteAllSafe();
    }

    public void removeDealById(Long id) {
        mDealsDao.deleteDataSafe(id);
    }
}
