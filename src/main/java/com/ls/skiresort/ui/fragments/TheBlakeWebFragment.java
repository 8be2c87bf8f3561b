/*
 * Web tab titled from a string resource, whose page address is the dining feature URL read from
 * the shared profile proxy each time getUrl is called.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;

public class TheBlakeWebFragment extends WebTabFragment {

    public static final String TAG = "com.ls.skiresort.ui.fragments.TheBlakeWebFragment";

    @Override
    public String onCreateTabTitle(Context context) {
        return context.getString(R.string.the_blake);
    }

    @Override
    String getUrl() {
        return Model.INSTANCE.getProfileProxy().getFeatures().getDining().getUrl();
    }
}
