/*
 * Shows the deals tab as a web page, loading the deals redirect URL from the profile's features
 * under the same title as the native deals tab.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;

public class DealsWebFragment extends WebTabFragment {

    public static final String TAG = DealsWebFragment.class.getName();

    @Override
    public String onCreateTabTitle(Context context) {
        return context.getString(R.string.DEALS);
    }

    @Override
    String getUrl() {
        return Model.INSTANCE.getProfileProxy().getFeatures().getDealsRedirect().getUrl();
    }
}
