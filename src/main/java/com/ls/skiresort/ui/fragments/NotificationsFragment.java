/*
 * Shows stored notifications in a list with a time header, lets the user open a notification's
 * page in BrowserActivity, and lets a long press start a delete mode run through a support action
 * mode. loadNotifications reads and sorts the notifications on a background thread and hands them
 * to the UI thread. On the UI thread, updateList does a one-time setup of adapter, header and
 * listeners, and later calls only swap the data. A refresh downloads beacons and notifications,
 * clears the notification count and tab badges, and reloads the list on success. mActionMode being
 * non-null is the only marker of delete mode, and the listeners and action-mode callback all
 * branch on it.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.events.EventsProxy;
import com.ls.skiresort.domain.events.Notification;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.RequestCallback;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.ui.BrowserActivity;
import com.ls.skiresort.ui.TabsActivity;
import com.ls.skiresort.ui.adapters.NotificationsAdapter;
import com.ls.skiresort.ui.view.empty.NotificationsEmptyView;
import com.ls.skiresort.ui.view.util.TimeHeaderInitializer;
import com.ls.utils.NetworkHelper;

import java.util.Collections;
import java.util.List;

public class NotificationsFragment extends TabFragment {

    public final static String TAG = NotificationsFragment.class.getName();

    /**
     * Stays null until the first load reaches updateList; initView and onDestroy set it back to
     * null, which makes the next updateList redo the full setup.
     */
    private NotificationsAdapter mNotificationsAdapter;
    private TimeHeaderInitializer mHeaderInitializer;
    /**
     * Set by setDeleteMode and cleared when the action mode ends; isDeleteMode reads nothing else.
     */
    private ActionMode mActionMode;

    /**
     * A beacon opens its landing page URL and any other notification opens its URL. Nothing opens
     * when that URL is empty. In delete mode a tap only updates the selection.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

            if (isDeleteMode()) {
                // The row id, not the position i, is what the adapter's selection is keyed by.
                mNotificationsAdapter.setNewSelection((int) id);
                return;
            }
            Notification notification = mNotificationsAdapter.getItem(i);
            if (notification.isBeacon() && !TextUtils.isEmpty(notification.getLandingPageUrl())) {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("extra.title", notification.getTitle());
                intent.putExtra("extra.url", notification.getLandingPageUrl());
                startActivity(intent);
            }
            if (!notification.isBeacon() && !TextUtils.isEmpty(notification.getUrl())) {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("extra.title", notification.getTitle());
                intent.putExtra("extra.url", notification.getUrl());
                startActivity(intent);
            }
        }
    };

    private AdapterView.OnItemLongClickListener mLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long id) {
            // When delete mode is already on, returning false leaves the long press unconsumed.
            if (!isDeleteMode()) {
                setDeleteMode();
                mNotificationsAdapter.setNewSelection((int) id);
                return true;
            } else {
                return false;
            }
        }
    };

    private ActionMode.Callback mCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.delete_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the action mode the menu did not change.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.action_delete) {
                // The checked items are collected before removeAllSelected runs, and setNormalMode
                // comes last so the action mode ends after both.
                removeNotifications(mNotificationsAdapter.getCurrentCheckedItems());
                mNotificationsAdapter.removeAllSelected();
                setNormalMode();
                return true;
            }
            return false;
        }

        // Removes the items from the events store on a new thread with no completion callback; the
        // adapter has already dropped them from the screen.
        private void removeNotifications(final List<Notification> currentCheckedItems) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Model.INSTANCE.getEventsProxy().removeNotifications(currentCheckedItems);
                }
            }).start();
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Runs however the action mode ends, including the back key or its close button, so
            // the fragment leaves delete mode and drops the selection in each case.
            mActionMode = null;
            mNotificationsAdapter.clearSelection();
        }
    };

    @Override
    public String onCreateTabTitle(Context context) {
        return context.getString(R.string.NOTIFICATIONS);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_notifications, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyView((AbsListView) getView().findViewById(R.id.pullRefreshListNotifications));
        initView();
    }

    @Override
    public void onDestroy() {
        mNotificationsAdapter = null;
        // "Notifications" is the same tag that onRefreshSuccess cancels before each download.
        RequestManager.client().cancel("Notifications");
        super.onDestroy();
    }

    void initView() {
        // A fresh header initializer plus a null adapter makes the coming updateList rebuild
        // header, adapter and listeners.
        mHeaderInitializer = new TimeHeaderInitializer();
        mNotificationsAdapter = null;
        loadNotifications();
    }

    @Override
    void onTabOpen() {}

    @Override
    public void onResume() {
        super.onResume();
        // A refresh already under way is not started a second time.
        if (isRefreshing()) return;
        if (PullSettings.needRefreshNotificationScreen()) {
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    @Override
    void onRefreshSuccess() {
        // Only an automatic refresh clears the notifications flag; a manual pull leaves it as it
        // was.
        if (!isManualRefresh()) PullSettings.setNotificationScreen(false);
        RequestManager.client().cancel("Notifications");
        RequestManager.client().cancel("Beacons");
        // Beacons load with no callback; only the notifications response drives the screen.
        TTApi.loadAndSaveBeaconsAsync();
        TTApi.loadAndSaveNotificationsAsync(new RequestCallback<List<Notification>>() {
            @Override
            public void onResponse(ServerResponse<List<Notification>> response) {
                // The host must be a TabsActivity, since resetTabBadges is called on it.
                final TabsActivity activity = (TabsActivity) getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The count is cleared and badges reset even when the download failed;
                            // only the list reload depends on success.
                            Model.INSTANCE.getEventsProxy().clearNotificationsCount(getActivity());
                            activity.resetTabBadges();
                            hideSwipeProgress();
                            if (response.isSuccessufl()) {
                                loadNotifications();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected View onCreateEmptyView() {
        NotificationsEmptyView emptyView = new NotificationsEmptyView(getActivity().getBaseContext());
        // The empty view shows the same header title and last-update time as the list header.
        emptyView.initHeader(R.string.PUSH_NOTIFICATIONS, Model.INSTANCE.getEventsProxy().getLastNotificationsUpdateTime());
        return emptyView;
    }

    private void loadNotifications() {
        // The spinner is hidden before the read starts, so it does not stay up during the local
        // load either.
        hideSwipeProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Notification> notifications = Model.INSTANCE.getEventsProxy().getNotifications();
                // The list is sorted by Notification's own natural order before it reaches the
                // adapter.
                Collections.sort(notifications);
                if (getActivity() != null) {
                    onNotificationsLoaded(notifications);
                }
            }
        }).start();
    }

    private void onNotificationsLoaded(final List<Notification> notifications) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view can be gone by the time this runs, in which case the loaded list is
                // discarded.
                if (getView() != null) {
                    updateList(notifications);
                }
            }
        });
    }

    private void updateList(final List<Notification> notifications) {
        ListView list = (ListView) getView().findViewById(R.id.pullRefreshListNotifications);
        // Header, adapter and both listeners are attached only here; updateHeader also runs only
        // in this branch.
        if (mNotificationsAdapter == null) {
            mNotificationsAdapter = new NotificationsAdapter(getActivity().getBaseContext(), notifications);
            mHeaderInitializer.initNotificationsHeader(list, R.string.PUSH_NOTIFICATIONS);
            updateHeader();
            list.setAdapter(mNotificationsAdapter);
            list.setOnItemClickListener(mItemClickListener);
            list.setOnItemLongClickListener(mLongClickListener);
        } else {
            // Later loads replace the adapter's data while keeping the header, listeners and
            // selection callbacks in place.
            mNotificationsAdapter.setData(notifications);
        }
    }

    private void setDeleteMode() {
        FragmentActivity activity = getActivity();
        // Outside an AppCompatActivity no action mode starts and mActionMode stays null, so
        // isDeleteMode stays false.
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity compatActivity = (AppCompatActivity) activity;
            mActionMode = compatActivity.startSupportActionMode(mCallback);
        }
    }

    private void setNormalMode() {
        if (isDeleteMode()) {
            // finish() also triggers onDestroyActionMode, which resets the same state.
            mActionMode.finish();
            mActionMode = null;
            mNotificationsAdapter.clearSelection();
        }
    }

    private boolean isDeleteMode() {
        return mActionMode != null;
    }

    private void updateHeader() {
        EventsProxy eventsProxy = Model.INSTANCE.getEventsProxy();
        mHeaderInitializer.updateHeaderTime(eventsProxy.getLastNotificationsUpdateTime());
    }

}
