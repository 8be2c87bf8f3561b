/*
 * Same header-over-body empty view as its parent, but the body shown under the header is the
 * incl_no_notifications layout.
 */
package com.ls.skiresort.ui.view.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ls.skiresort.R;

public class NotificationsEmptyView extends LastUpdateEmptyView {

    public NotificationsEmptyView(Context context) {
        super(context);
    }

    public NotificationsEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the parent constructor before this class's constructor body. It may therefore use
     * only the passed context and no fields of this class.
     */
    @Override
    protected View createBody(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.incl_no_notifications, null);
    }
}
