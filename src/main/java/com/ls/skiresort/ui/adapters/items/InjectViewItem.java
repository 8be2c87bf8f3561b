package com.ls.skiresort.ui.adapters.items;

import android.view.View;

/**
 * Puts a view built elsewhere into the report list as a row of its own.
 */
public class InjectViewItem implements ReportItem {

    public static final int TYPE = 10;

    private final View mViewToInject;

    public InjectViewItem(View viewToInject) {
        mViewToInject = viewToInject;
    }

    public View getViewToInject() {
        return mViewToInject;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
