/*
 * Parses a JSON array of notification objects into Notification records with a title, a
 * description, a URL and a millisecond timestamp. parse resets the list and walks the array
 * through handleRoot and handleNotification, and getResult returns the list from the last
 * successful parse.
 */
package com.ls.skiresort.domain.profile;

import com.ls.skiresort.domain.events.Notification;
import com.ls.skiresort.model.util.JsonHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsJHandler extends JsonHandler<List<Notification>> {

    private List<Notification> mNotifications = new ArrayList<Notification>();
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

    @Override
    public void parse(String source) {
        try {
            // The array is parsed before the list is reset, so malformed source keeps the earlier
            // result.
            JSONArray root = new JSONArray(source);

            mNotifications = new ArrayList<Notification>();

            handleRoot(root);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Notification> getResult() {
        return mNotifications;
    }

    private void handleRoot(JSONArray root) {
        for (int i = 0; i < root.length(); i++) {
            JSONObject notificationO = root.optJSONObject(i);

            if (notificationO == null || notificationO.length() == 0) {
                continue;
            }

            handleNotification(notificationO);
        }
    }

    private void handleNotification(JSONObject notificationO) {
        Notification notification = new Notification();

        try {
            // If the date text does not match mFormat, the ParseException is caught, the date
            // stays unset and the notification is still added.
            Date date = mFormat.parse(optString("date", notificationO, ""));
            notification.setDate(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        notification.setTitle(optString("title", notificationO));
        // The JSON "message" field becomes the description.
        notification.setDescription(optString("message", notificationO));
        notification.setUrl(optString("url", notificationO));

        mNotifications.add(notification);
    }
}
