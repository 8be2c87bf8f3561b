/*
 * Static helpers with no state that convert between bytes and lower-case hex text, between string
 * lists and JSON array text, and from free text to a number a dialler can use; the private
 * constructor means the class is never instantiated.
 */
package com.ls.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class ConvertUtils {

    /**
     * Index i holds the hex digit for the value i, so each 4-bit value picks its character
     * directly.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ConvertUtils() {
    }

    /**
     * Two lower-case hex digits per byte; null gives null.
     */
    public static String convertToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // A byte is signed, so the shift copies the sign bit and the mask keeps only the high
            // nibble: 0xAF (-81) gives 0xA, then 0xF, so "af".
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Reverse of convertToHexString; null, empty or odd-length text gives null.
     */
    public static byte[] convertHexStringToByteArray(String hex) {
        if (hex == null || hex.length() == 0 || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair parses to 0..255 and the cast wraps values over 127, so "ff" gives -1; a
            // pair that is not hex throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String toJson(List<String> items) {
        return new JSONArray(items).toString();
    }

    /**
     * Reverse of toJson; null or malformed text gives an empty list.
     */
    public static List<String> fromJson(String json) {
        List<String> items = new ArrayList<>();
        if (json == null) {
            return items;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                items.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Keeps the characters a dialler takes: digits, '+', '*' and '#'.
     */
    public static String toNumber(String text) {
        StringBuilder number = new StringBuilder();
        // text must not be null; "+1 (555) 01-23" gives "+15550123".
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c) || c == '+' || c == '*' || c == '#') {
                number.append(c);
            }
        }
        return number.toString();
    }
}
