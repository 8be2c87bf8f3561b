/*
 * Forwards messages to android.util.Log, using the calling class's name as the tag and putting the
 * calling method's name in brackets before the text. Each method first checks CURRENT_STATE: e
 * logs for ALL or ERROR, while d, v and i log for ALL or INFO. For example, L.d("x") called from
 * onCreate in com.ls.Foo logs the tag "com.ls.Foo" with the message "[onCreate] x".
 */
package com.ls.logger;

import android.util.Log;

public class L {

    /**
     * Fixed at ALL, so all four methods log. The stack capture runs only after this gate passes.
     */
    public static final LogState CURRENT_STATE = LogState.ALL;

    private enum LogState {
        INFO, ERROR, ALL
    }

    public static void e(String message) {

        switch (CURRENT_STATE) {
            case ALL:
            case ERROR:
                // Element 1 is the caller of this method; it supplies the tag and method name.
                StackTraceElement[] cause = new Throwable().getStackTrace();
                Log.e(cause[1].getClassName(), "[" + cause[1].getMethodName() + "] " + message);
                break;
        }

    }

    public static void d(String message) {

        switch (CURRENT_STATE) {
            case ALL:
            case INFO:
                StackTraceElement[] cause2 = new Throwable().getStackTrace();
                Log.d(cause2[1].getClassName(), "[" + cause2[1].getMethodName() + "] " + message);
                break;
        }

    }

    public static void v(String message) {

        switch (CURRENT_STATE) {
            case ALL:
            case INFO:
                StackTraceElement[] cause2 = new Throwable().getStackTrace();
                Log.v(cause2[1].getClassName(), "[" + cause2[1].getMethodName() + "] " + message);
                break;
        }

    }

    public static void i(String message) {

        switch (CURRENT_STATE) {
            case ALL:
            case INFO:
                StackTraceElement[] cause2 = new Throwable().getStackTrace();
                Log.i(cause2[1].getClassName(), "[" + cause2[1].getMethodName() + "] " + message);
                break;
        }

    }


}
