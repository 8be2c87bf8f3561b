/*
 * Shared message strings and Toast shortcuts, each showing its toast for Toast.LENGTH_LONG unless
 * a duration is passed.
 */
package com.ls.utils;

import android.content.Context;
import android.widget.Toast;

import com.ls.skiresort.App;
import com.ls.skiresort.R;

/**
 * Class for displaying cooked strings
 */
public class PopUpHelper {

    /**
     * These constants are read from resources when the class loads, so App.getContext() must
     * already return a context, and the text stays in the locale active at that moment.
     */
    public static final String NO_INFO = App.getContext().getString(R.string.msg_no_information_found);
    public static final String NOT_AT_RESORT = App.getContext().getString(R.string.msg_you_must_be_at_the_resort);
    public static final String NO_INTERNET = App.getContext().getString(R.string.msg_no_internet_found);
    public static final String LOADING = App.getContext().getString(R.string.msg_loading_please_wait);
    public static final String REFRESHING_WALL = App.getContext().getString(R.string.msg_refreshing_wall);
    public static final String YOU_MUST_BE_RECORDING = App.getContext().getString(R.string.you_must_be_recording);
    public static final String YOU_MUST_BE_LOGGED_IN = App.getContext().getString(R.string.you_must_be_logged_in);
    public static final String INTERNET_NOT_FOUND = App.getContext().getString(R.string.internet_not_found);


    private static final int DEFAULT_TIME = Toast.LENGTH_LONG;

    public static void showToast(String message) {
        Toast toast = Toast.makeText(App.getContext(), message, DEFAULT_TIME);
        toast.show();
    }

    public static void showToast(Context cnt, String message) {
        Toast toast = Toast.makeText(cnt, message, DEFAULT_TIME);
        toast.show();
    }
    /**
     * times goes to Toast as the duration, so it takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG,
     * not a repeat count.
     */
    public static void showToast(Context cnt, String message,int times) {
        Toast toast = Toast.makeText(cnt, message,  times);
        toast.show();
    }

    public static void showToast(Context cnt, int id) {
        // id must be a string resource id; it is resolved through cnt's resources before showing.
        Toast toast = Toast.makeText(cnt, cnt.getResources().getString(id), DEFAULT_TIME);
        toast.show();
    }

}
