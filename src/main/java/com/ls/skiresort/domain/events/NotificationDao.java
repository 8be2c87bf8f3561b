package com.ls.skiresort.domain.events;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;

public class NotificationDao extends AbstractEntityDAO<Notification, Long> {

    @Override
    protected String getTableName() {
        return "table_notifications";
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[] { "_id" };
    }

    @Override
    protected Notification newInstance() {
        return new Notification();
    }

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long key) {
        return new String[] { key.toString() };
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    public void update(Notification notification){
        ILAPIDBFacade facade = getFacade();

        String condition = "_serverId = ?";
        String[] conditionValue = {"" + notification.getServerId()};

        if (facade.containsRecord(getTableName(), condition, conditionValue, null)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("date", System.currentTimeMillis());
            contentValues.put("title", notification.getTitle());
            contentValues.put("description", notification.getDescription());
            contentValues.put("landing_page_url", notification.getLandingPageUrl());
            contentValues.put("url", notification.getUrl());
            facade.update(getTableName(), condition, conditionValue, contentValues);
        } else {
            saveData(notification);
        }
    }

    public void clearNotBeaconNotifications(){
        ILAPIDBFacade facade = getFacade();
        facade.open();
        facade.delete(getTableName(), "is_beacon = 0");
        facade.close();
    }

    public int getBeaconNotificationsCount(){
        int ret = 0;
        final String sql = "select count(*) from " + getTableName() + " where is_beacon=1";

        ILAPIDBFacade db = getFacade();
        try {
            db.open();
            Cursor query = db.query(sql, null);
            query.moveToFirst();
            ret = query.getInt(0);
            query.close();
        }  finally {
            db.close();
        }

        return ret;
    }
}
