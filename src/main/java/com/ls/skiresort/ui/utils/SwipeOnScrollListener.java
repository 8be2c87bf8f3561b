package com.ls.skiresort.ui.utils;

import android.view.View;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Lets a pull refresh only while the list is scrolled to its very top, so scrolling up inside a
 * long list scrolls it instead of starting a refresh.
 */
public class SwipeOnScrollListener implements AbsListView.OnScrollListener {

    private final SwipeRefreshLayout mRefreshLayout;

    public SwipeOnScrollListener(SwipeRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View firstChild = view.getChildAt(0);
        boolean atTop = firstVisibleItem == 0
                && (firstChild == null || firstChild.getTop() >= view.getPaddingTop());
        mRefreshLayout.setEnabled(atTop);
    }
}
