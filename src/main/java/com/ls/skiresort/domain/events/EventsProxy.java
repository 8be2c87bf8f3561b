package com.ls.skiresort.domain.events;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class EventsProxy {

    private final static String PREF_NAME = "EventsProxy.prefs";
    private final static String UPDATE_NOTIFICATIONS_TIME = "UPDATE_NOTIFICATIONS_TIME";
    private static final String NEW_NOTIFICATIONS_PREF = "NEW_NOTIFICATIONS_PREF";
    private static final String NEW_NOTIFICATIONS = "NEW_NOTIFICATIONS";
    private static final String NEW_BEACONS_NOTIFICATIONS = "NEW_BEACONS_NOTIFICATIONS";

    private static final SharedPreferences prefs = App.getContext().getSharedPreferences(EventsProxy.PREF_NAME, Context.MODE_PRIVATE);

    public long getLastNotificationsUpdateTime() {
        return prefs.getLong(EventsProxy.UPDATE_NOTIFICATIONS_TIME, System.currentTimeMillis());
    }

    public void setLastNotificationsUpdateTime(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(EventsProxy.UPDATE_NOTIFICATIONS_TIME, time);
        editor.commit();
    }

    public void save(List<EventVO> data) {
        EventsDao dao = new EventsDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());

        try {
            db.open();
            db.beginTransactions();
            dao.clearData();
            dao.saveData(data);
            db.setTransactionSuccesfull();
        } finally {
            db.endTransactions();
            db.close();
        }
    }

    public void saveNotification(Notification notification) {
        NotificationDao dao = new NotificationDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());

        try {
            db.open();
            db.beginTransactions();
            dao.saveOrUpdate(notification);
            setLastNotificationsUpdateTime(System.currentTimeMillis());
            db.setTransactionSuccesfull();
        } finally {
            db.endTransactions();
            db.close();
        }
    }

    public void saveNotifications(List<Notification> data) {
        NotificationDao dao = new NotificationDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());

        try {
            db.open();
            db.beginTransactions();
            dao.saveData(data);

            setLastNotificationsUpdateTime(System.currentTimeMillis());
            db.setTransactionSuccesfull();
        } finally {
            db.endTransactions();
            db.close();
        }

    }

    public void addNotification(Notification notification) {
        NotificationDao dao = new NotificationDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
        boolean createNewNotificationForBeacon = Model.INSTANCE.getDebugProxy().getDebugOptions().ismCreateNewBeaconNotification();
        try {
            db.open();
            db.beginTransactions();
            if (createNewNotificationForBeacon) {
                dao.saveDataSafe(notification);
            } else {
                dao.update(notification);
            }
            setLastNotificationsUpdateTime(System.currentTimeMillis());
            db.setTransactionSuccesfull();
        } finally {
            db.endTransactions();
            db.close();
        }
    }

    public List<EventVO> getEvents(Date dateFrom, Date dateTo) {
        List<EventVO> ret = new ArrayList<>();

        EventsDao dao = new EventsDao();
		ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
		try {
			db.open();
			ret = dao.getAll(dateFrom, dateTo);
		} finally{
			db.close();
		}
		return ret;
	}
	
	public List<EventVO> getEvents() {
		List<EventVO> ret = new ArrayList<>();
		
		EventsDao dao = new EventsDao();
		ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
		try {
			db.open();
			ret = dao.getAll();
		} finally{
			db.close();
		}
		return ret;
	}

    public List<Notification> getNotifications() {

        List<Notification> notifications = new ArrayList<>();

        NotificationDao notificationDao = new NotificationDao();
        notifications.addAll(notificationDao.getAllSafe());

        return notifications;
    }

    public void removeNotifications(List<Notification> notifications) {
        NotificationDao notificationDao = new NotificationDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(notificationDao.getDatabaseName());
        try {
            db.open();

            db.beginTransactions();
            for (Notification notification : notifications) {
                notificationDao.deleteData(notification.getId());
            }
            db.setTransactionSuccesfull();

        } finally {
            db.endTransactions();
            db.close();
        }
    }

    public void clearNotifications() {
        NotificationDao notificationDao = new NotificationDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(notificationDao.getDatabaseName());
        try {
            db.open();

            db.beginTransactions();
            notificationDao.clearData();
            db.setTransactionSuccesfull();

        } finally {
            db.endTransactions();
            db.close();
        }
    }

    public void clearNotBeaconNotifications() {
        NotificationDao notificationDao = new NotificationDao();
        notificationDao.clearNotBeaconNotifications();
    }

    public int getBeaconNotificationsCount() {
        NotificationDao notificationDao = new NotificationDao();
        return notificationDao.getBeaconNotificationsCount();
    }

    public int getNewNotificationsCount(final Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(NEW_NOTIFICATIONS_PREF, Context.MODE_PRIVATE);
        int newNotificationsCount = sharedPreferences.getInt(NEW_NOTIFICATIONS, 0);
        int newNotificationsCountForBeacons = sharedPreferences.getStringSet(NEW_BEACONS_NOTIFICATIONS, new HashSet<String>()).size();
        return newNotificationsCount + newNotificationsCountForBeacons;
    }

    public void setNewNotificationsCount(final Context context, int newNotificationsCount){
        SharedPreferences sharedPreferences = context.getSharedPreferences(NEW_NOTIFICATIONS_PREF, Context.MODE_PRIVATE);
        int currentNewNotificationsCount = sharedPreferences.getInt(NEW_NOTIFICATIONS, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(NEW_NOTIFICATIONS, currentNewNotificationsCount + newNotificationsCount);
        editor.apply();
    }

    public void resetNewNotificationsCount(final Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(NEW_NOTIFICATIONS_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(NEW_NOTIFICATIONS, 0);
        editor.apply();
    }

    public void setBeaconsNotificationsCount(final Context context, String notificationId){
        SharedPreferences sharedPreferences = context.getSharedPreferences(NEW_NOTIFICATIONS_PREF, Context.MODE_PRIVATE);
        // copy: the set returned by getStringSet must not be modified in place
        Set<String> notifications = new HashSet<>(sharedPreferences.getStringSet(NEW_BEACONS_NOTIFICATIONS, new HashSet<String>()));
        notifications.add(notificationId);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(NEW_BEACONS_NOTIFICATIONS, notifications);
        editor.apply();
    }

    public void clearNotificationsCount(final Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(NEW_NOTIFICATIONS_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public List<Notification> getTestNotifications() {
        List<Notification> ret = new ArrayList<>();

        long currentTime = System.currentTimeMillis();

        Notification notification1 = new Notification();

        final Notification notification = new Notification();
        notification.setDescription("High Winds. Heavy snowfall for the Night");
        notification.setDate(currentTime - TimeUnit.HOURS.toMillis(172));

        ret.add(notification);

        return ret;
    }

}
