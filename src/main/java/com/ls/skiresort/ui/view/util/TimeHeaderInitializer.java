/*
 * Adds a single TimeHeaderView to a list or grid and later updates its timestamp. Each init method
 * inflates a fresh header into mHeader before adding it, so updateHeaderTime affects only the most
 * recently created header. It does nothing until one exists.
 */
package com.ls.skiresort.ui.view.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.ls.skiresort.R;
import com.ls.skiresort.ui.utils.HeaderGridView;
import com.ls.skiresort.ui.view.TimeHeaderView;

public class TimeHeaderInitializer {
    private TimeHeaderView mHeader;

    /**
     * The header is added only when the list already has exactly one header view, so it becomes
     * the second. With zero, two or more headers nothing is added and mHeader keeps its previous
     * value.
     */
    public void initNotificationsHeader(ListView listView, int titleResId){
        if(listView.getHeaderViewsCount() == 1){
            Context context = listView.getContext();
            int padding = (int)context.getResources().getDimension(R.dimen.padding10);
            initHeaderView(context, titleResId).setPadding(padding, padding, padding, padding);
            listView.addHeaderView(mHeader);
        }
    }

    /**
     * The grid gets the header only when it has none, so repeated calls do not stack headers.
     * Unlike the list variant, no padding is applied.
     */
    public void initHeader(HeaderGridView gridView, int titleResId){
        if(gridView.getHeaderViewCount() == 0){
            initHeaderView(gridView.getContext(), titleResId);
            gridView.addHeaderView(mHeader);
        }
    }

    /**
     * Inflated with a null parent and cast to TimeHeaderView, so the layout's root must be that
     * type or the cast throws.
     */
    private TimeHeaderView initHeaderView(Context context, int titleResid){
        mHeader = (TimeHeaderView)LayoutInflater.from(context).inflate(R.layout.view_time_header, null);
        mHeader.setTitle(titleResid);
        return mHeader;
    }

    public void updateHeaderTime(long timestamp){
        if(mHeader != null){
            mHeader.setTime(timestamp);
        }
    }
}
