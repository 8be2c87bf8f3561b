package com.ls.utils;

public final class Base64 {

    private Base64() {
    }

    /**
     * @return the decoded bytes, or null when the characters are not Base64
     */
    public static byte[] decode(char[] data) {
        try {
            return android.util.Base64.decode(new String(data), android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
