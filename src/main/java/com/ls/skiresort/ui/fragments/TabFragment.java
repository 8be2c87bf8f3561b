/*
 * Base for tab pages that defers opening until the fragment has an activity, routes swipe and
 * manual refreshes through one online check, and tracks whether a refresh was already pulled.
 * openTab calls onTabOpen at once when attached; otherwise a flag makes the next onResume run it,
 * as setRefreshAfterInitialization also does. Subclasses put their loading in onRefreshSuccess and
 * use needToRefresh to skip work after a pull.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.ls.skiresort.R;
import com.ls.skiresort.ui.utils.SwipeRefreshFragment;
import com.ls.skiresort.ui.view.empty.DefaultEmptyView;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;

public abstract class TabFragment extends SwipeRefreshFragment {

    /**
     * Set when the view is torn down, so the next onResume can stop a spinner left running by a
     * refresh that outlived the view.
     */
    private boolean mIsViewDestroyed = false;
    private boolean mWasPulled = false;
    private boolean mRefreshAfterInitialization = false;
    private boolean mTriedToOpen = false;

    public final void openTab() {
        if (getActivity() == null) {
            mTriedToOpen = true;
        } else {
            onTabOpen();
        }
    }

    abstract void onTabOpen();

    public abstract String onCreateTabTitle(Context context);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsViewDestroyed = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mIsViewDestroyed && isRefreshing()) {
            hideSwipeProgress();
        }

        mIsViewDestroyed = false;

        // Either pending request runs onTabOpen once, then both flags clear so later resumes do
        // not repeat it.
        if (mTriedToOpen || mRefreshAfterInitialization) {
            onTabOpen();
            mTriedToOpen = false;
            mRefreshAfterInitialization = false;
        }
    }

    @Override
    public final void onSwipeRefresh() {
        doRefresh();
    }

    @Override
    public final void onManualRefresh() {
        doRefresh();
    }

    private void doRefresh() {
        // Marked before the online check, so even an offline attempt counts as pulled for
        // needToRefresh.
        mWasPulled = true;

        if (!NetworkHelper.isOnline(getActivity())) {
            PopUpHelper.showToast(getActivity().getBaseContext(), R.string.internet_not_found);
            hideSwipeProgress();
        } else {
            onRefreshSuccess();
        }
    }

    /**
     * Hook reached only when the device is online; the default does nothing.
     */
    void onRefreshSuccess() {

    };

    @Override
    public void showSwipeProgress() {
        super.showSwipeProgress();
        mWasPulled = true;
    }

    void setEmptyView(AbsListView list) {
        setEmptyView(list, onCreateEmptyView());
    }

    protected View onCreateEmptyView() {
        return new DefaultEmptyView(getActivity().getBaseContext());
    }

    public void showNoInternetMessage() {
        PopUpHelper.showToast(getActivity().getBaseContext(), R.string.internet_not_found);
        mWasPulled = true;
    }

    public boolean onBackKeyPressed() {
        return false;
    }

    /**
     * False while a refresh runs or once any refresh, progress display or no-internet message has
     * set mWasPulled; nothing in this class clears that flag.
     */
    public boolean needToRefresh() {
        return !isRefreshing() && !wasPulled();
    }

    public boolean wasPulled() {
        return mWasPulled;
    }

    public void setRefreshAfterInitialization(boolean refreshAfterInitialization ) {
        mRefreshAfterInitialization = refreshAfterInitialization;
    }

}
