/*
 * Registers a default-importance notification channel with the system and returns it.
 */
package com.ls.utils;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationUtils {

    private static final String EXTRA_CHANNEL_ID = "android.intent.extra.CHANNEL_ID";

    @TargetApi(26)
    public static NotificationChannel createCHannel(CharSequence name, String description, String idChannel, Context context) {
        // Channels exist only from API 26, so older devices get null and callers must handle it.
        if (Build.VERSION.SDK_INT < 26) {
            return null;
        } else {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(idChannel, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // Registering an id that already exists does not add a second channel.
            notificationManager.createNotificationChannel(channel);
            return channel;
        }
    }
}
