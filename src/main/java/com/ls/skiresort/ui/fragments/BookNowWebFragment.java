/*
 * Web tab titled with the book-now string that loads the URL stored under the summer activities
 * feature of the profile's feature settings.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;

public class BookNowWebFragment extends WebTabFragment{

    public static final String TAG = "com.ls.skiresort.ui.fragments.BookNowWebFragment";

    @Override
    public String onCreateTabTitle(Context context) {
        return context.getString(R.string.book_now);
    }

    @Override
    String getUrl() {
        return Model.INSTANCE.getProfileProxy().getFeatures().getSummerActivities().getUrl();
    }
}
