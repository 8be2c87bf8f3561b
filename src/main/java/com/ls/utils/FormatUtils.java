/*
 * Formats millisecond durations as zero-padded clock text; hours are not wrapped at 24.
 */
package com.ls.utils;

import java.util.concurrent.TimeUnit;

public class FormatUtils {

    /**
     * Minutes wrap at 60 but hours do not; 90061000 ms gives "25:01" here and "25:01:01" in
     * getRunTimeFormatted.
     */
    public static String getSessionTimeFormatted(long timeMilis) {
        return  String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(timeMilis),
                TimeUnit.MILLISECONDS.toMinutes(timeMilis) % 60
        );
    }

    public static String getRunTimeFormatted(long timeMilis) {
        return  String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(timeMilis),
                TimeUnit.MILLISECONDS.toMinutes(timeMilis) % 60,
                TimeUnit.MILLISECONDS.toSeconds(timeMilis) % 60
        );
    }
}
