package com.ls.utils;

/**
 * Reads numbers and flags from JSON values given as text; empty or unreadable text gives 0, or the
 * given default for flags.
 */
public final class TextParser {

    private TextParser() {
    }

    public static int getInteger(String text) {
        return TextUtil.getInteger(text);
    }

    public static long getLong(String text) {
        return TextUtil.getLong(text);
    }

    public static float getFloat(String text) {
        return TextUtil.getFloat(text);
    }

    public static boolean getBoolean(String text, boolean defaultValue) {
        if (text == null || text.trim().length() == 0) {
            return defaultValue;
        }
        return TextUtil.getBoolean(text);
    }
}
