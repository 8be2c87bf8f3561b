/*
 * Parses numbers and flags from text through one shared double parser, and whole numbers that fit
 * a long take an exact path first.
 */
package com.ls.utils;

/**
 * Reads numbers and flags from feed text. Null, blank or unreadable text gives 0 or false.
 */
public final class TextUtil {

    private TextUtil() {
    }

    public static Integer getInteger(String text) {
        // Goes through double, so "3.9" gives 3, and values past the int range saturate at
        // Integer.MAX_VALUE or MIN_VALUE.
        return (int) getDouble(text);
    }

    public static Long getLong(String text) {
        if (isBlank(text)) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            // Text such as "12.5" or "1e3" is not a long, so the double path truncates it: "1e3"
            // gives 1000.
            return (long) getDouble(text);
        }
    }

    public static Float getFloat(String text) {
        return (float) getDouble(text);
    }

    /**
     * "true" in any case and "1" give true.
     */
    public static boolean getBoolean(String text) {
        return !isBlank(text) && (Boolean.parseBoolean(text.trim()) || "1".equals(text.trim()));
    }

    private static double getDouble(String text) {
        if (isBlank(text)) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }
}
