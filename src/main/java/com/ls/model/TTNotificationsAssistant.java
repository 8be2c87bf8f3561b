/*
 * Builds the app's default notification channel from the app-name and channel-description string
 * resources, handing them with CHANNEL_ID to NotificationUtils.createCHannel and returning its
 * result.
 */
package com.ls.model;

import android.app.NotificationChannel;
import android.content.Context;

import com.ls.skiresort.R;
import com.ls.utils.NotificationUtils;

public class TTNotificationsAssistant {
    /**
     * Every channel this class creates is given this same id.
     */
    public static final String CHANNEL_ID = "com.treeline.com.appstem.mammoth";

    public static NotificationChannel createDefaultNotificationChannel(Context context) {

        NotificationChannel channel = NotificationUtils.createCHannel(
                context.getString(R.string.app_name),
                context.getString(R.string.notifcation_channel_description),
                CHANNEL_ID,
                context
        );

        return channel;
    }


}
