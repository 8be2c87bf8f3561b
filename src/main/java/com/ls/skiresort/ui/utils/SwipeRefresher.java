/*
 * Wraps a SwipeRefreshLayout, and optionally a second one that hosts a list's empty view, so that
 * both share one color scheme, refresh listener, progress state and enabled state. Content goes in
 * through setContentView, which adds the view and then applies the colors and the listener.
 * setEmptyView does the same for the second layout and hands it to the list as its empty view.
 * Progress and enabled calls always reach the main layout, and reach the second one only once it
 * holds an empty view.
 */
package com.ls.skiresort.ui.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefresher {

    private View mEmptyView;
    private SwipeRefreshLayout mEmptyViewLayout;
    private SwipeRefreshLayout mRefreshLayout;
    private SwipeRefreshLayout.OnRefreshListener mListener;
    /**
     * Context of the main layout, used to inflate content by resource id.
     */
    private Context mContext;

    public SwipeRefresher(SwipeRefreshLayout refreshLayout) {
        if (refreshLayout == null){
            throw new IllegalArgumentException("SwipeRefreshLayout can not be null !");
        }
        this.mRefreshLayout = refreshLayout;
        mContext = refreshLayout.getContext();
    }

    public SwipeRefresher(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout emptyViewLayout) {
        this(refreshLayout);
        this.mEmptyViewLayout = emptyViewLayout;
    }

    public SwipeRefresher(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        this(refreshLayout);
        this.mListener = listener;
    }

    public SwipeRefresher(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout emptyViewLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        this(refreshLayout, emptyViewLayout);
        this.mListener = listener;
    }

    public void setContentView(int layout) {
        // The parent is passed only so the layout's root gets matching layout params; attachToRoot
        // is false because the view is added once, in the call below.
        View contentView = LayoutInflater.from(mContext).inflate(layout, mRefreshLayout, false);
        setContentView(contentView);
    }

    public void setContentView(View contentView) {
        setContentView(contentView, contentView.getLayoutParams());
    }

    public void setContentView(View contentView, ViewGroup.LayoutParams params) {
        setContentView(mRefreshLayout, contentView, params);
    }

    /**
     * Shared by content and empty-view setup: adds the view with the given params, or with the
     * layout's defaults when they are null, then reapplies the swipe options so the listener is
     * installed on whichever layout received content.
     */
    private void setContentView(SwipeRefreshLayout layout, View contentView, ViewGroup.LayoutParams params) {
        if (params != null) {
            layout.addView(contentView, params);
        } else {
            layout.addView(contentView);
        }
        initSwipeOptions(layout);
    }

    public void setEmptyView(final AbsListView view, View emptyView) {
        if (mEmptyViewLayout == null){
            throw new IllegalArgumentException("EmptyViewLayout can not be null !");
        }

        // Empty views must be removed because we add every time new one
        if (mEmptyView != null){
            mEmptyViewLayout.removeView(mEmptyView);
        }
        setContentView(mEmptyViewLayout, emptyView, emptyView.getLayoutParams());
        // The list shows the whole wrapper layout when empty, so a pull gesture still works on the
        // empty state.
        view.setEmptyView(mEmptyViewLayout);
        mEmptyView = emptyView;
    }

    // ====================================
    //        Swipe layout customization
    // ====================================

    public void initSwipeOptions() {
        initSwipeOptions(mRefreshLayout);
    }

    /**
     * Runs on every content add; without a listener from the constructor, the layout keeps
     * whatever listener it already had.
     */
    private void initSwipeOptions(SwipeRefreshLayout refreshLayout){
        if (refreshLayout != null) {
            setAppearance(refreshLayout);
        }
        if (mListener != null){
            refreshLayout.setOnRefreshListener(mListener);
        }
    }

    private void setAppearance(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorScheme(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
                );
    }

    public void showSwipeProgress() {
        setRefreshing(mRefreshLayout, true);
        // The empty-view layout is touched whenever it holds an empty view, whether or not the
        // list is currently showing it.
        if (hasEmptyView()) {
            setRefreshing(mEmptyViewLayout, true);
        }
    }

    public void hideSwipeProgress() {
        setRefreshing(mRefreshLayout, false);
        if (hasEmptyView()) {
            setRefreshing(mEmptyViewLayout, false);
        }
    }

    /**
     * Posted to the layout's message queue rather than applied directly, so the change runs later
     * on the UI thread; isRefreshing called right after showSwipeProgress can still report the old
     * state.
     */
    private void setRefreshing(final SwipeRefreshLayout view, final boolean refreshing) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setRefreshing(refreshing);
            }
        });
    }

    public boolean isRefreshing() {
        return mRefreshLayout.isRefreshing();
    }

    public void enableSwipe() {
        mRefreshLayout.setEnabled(true);
        if (hasEmptyView()) {
            mEmptyViewLayout.setEnabled(true);
        }
    }

    public void disableSwipe() {
        mRefreshLayout.setEnabled(false);
        if (hasEmptyView()) {
            mEmptyViewLayout.setEnabled(false);
        }
    }

    /**
     * True only after setEmptyView has run; a second layout passed to a constructor is left
     * untouched until then.
     */
    private boolean hasEmptyView() {
        return mEmptyViewLayout != null && mEmptyView != null;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public SwipeRefreshLayout getEmptyViewLayout() {
        return mEmptyViewLayout;
    }
}
