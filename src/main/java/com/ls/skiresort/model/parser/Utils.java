package com.ls.skiresort.model.parser;

import com.ls.skiresort.R;

public final class Utils {

    private Utils() {
    }

    /**
     * Small icon of the app's notifications.
     */
    public static int getNotificationIconId() {
        return R.drawable.ic_launcher;
    }
}
