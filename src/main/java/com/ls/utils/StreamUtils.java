package com.ls.utils;

import com.ls.json.JsonHelper;

import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Reads the whole stream as text and closes it.
     */
    public static String convertIStoString(InputStream is) throws IOException {
        return JsonHelper.convertStreamToString(is);
    }

    /**
     * Closes the stream; null or an already failed stream is ignored.
     */
    public static void closeIS(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
