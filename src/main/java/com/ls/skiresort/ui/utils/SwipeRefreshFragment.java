package com.ls.skiresort.ui.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ls.skiresort.R;

/**
 * Base of every tab: a root with a pull-to-refresh layout for the content and a second one for
 * the list's empty view, both driven by one SwipeRefresher.
 * <p/>
 * A refresh reaches {@link #onRefresh()} in two ways. The user pulls the layout, which makes it a
 * manual refresh ({@link #onManualRefresh()}, {@link #isManualRefresh()} true). Or code calls
 * {@link #showSwipeProgress()} and then onRefresh() itself, which makes it an automatic one
 * ({@link #onSwipeRefresh()}, isManualRefresh() false).
 */
public abstract class SwipeRefreshFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefresher mSwipeRefresher;
    /**
     * Set by showSwipeProgress and consumed by the next onRefresh, which is then automatic.
     */
    private boolean mProgressShownByCode = false;
    private boolean mManualRefresh = false;

    /**
     * Returns the content that goes into the main refresh layout (passed as container), or null
     * when onCreateRootView already holds it.
     */
    public abstract View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Refresh started by code after showSwipeProgress.
     */
    public abstract void onSwipeRefresh();

    /**
     * Refresh started by the user's pull.
     */
    public abstract void onManualRefresh();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = onCreateRootView(inflater, container, savedInstanceState);
        // The refresher exists before the content is built, so the content may already set its
        // empty view.
        mSwipeRefresher = onCreateSwipeRefresher(root);
        View content = onCreateSwipingView(inflater, mSwipeRefresher.getRefreshLayout(), savedInstanceState);
        if (content != null) {
            mSwipeRefresher.setContentView(content);
        }
        return root;
    }

    /**
     * The default root holds "swipeContainer" for the content and "emptyViewContainer" for the
     * empty view.
     */
    public View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_swipe_refresh, container, false);
    }

    public SwipeRefresher onCreateSwipeRefresher(View root) {
        SwipeRefresher refresher = new SwipeRefresher(
                (SwipeRefreshLayout) root.findViewById(R.id.swipeContainer),
                (SwipeRefreshLayout) root.findViewById(R.id.emptyViewContainer), this);
        refresher.initSwipeOptions();
        return refresher;
    }

    @Override
    public void onRefresh() {
        mManualRefresh = !mProgressShownByCode;
        mProgressShownByCode = false;
        if (mManualRefresh) {
            onManualRefresh();
        } else {
            onSwipeRefresh();
        }
    }

    /**
     * True while the refresh being handled was started by the user's pull.
     */
    public boolean isManualRefresh() {
        return mManualRefresh;
    }

    public SwipeRefresher getSwipeRefresher() {
        return mSwipeRefresher;
    }

    public void setEmptyView(AbsListView list, View emptyView) {
        mSwipeRefresher.setEmptyView(list, emptyView);
    }

    public void showSwipeProgress() {
        mProgressShownByCode = true;
        if (mSwipeRefresher != null) {
            mSwipeRefresher.showSwipeProgress();
        }
    }

    public void hideSwipeProgress() {
        mProgressShownByCode = false;
        if (mSwipeRefresher != null) {
            mSwipeRefresher.hideSwipeProgress();
        }
    }

    public boolean isRefreshing() {
        return mSwipeRefresher != null && mSwipeRefresher.isRefreshing();
    }

    public void enableSwipe() {
        if (mSwipeRefresher != null) {
            mSwipeRefresher.enableSwipe();
        }
    }

    public void disableSwipe() {
        if (mSwipeRefresher != null) {
            mSwipeRefresher.disableSwipe();
        }
    }
}
