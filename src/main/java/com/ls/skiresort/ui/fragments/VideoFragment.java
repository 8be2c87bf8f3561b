/*
 * Shows stored videos in a header grid with a last-update time, loading the list off the main
 * thread through UpdateTask. On first view setup a subclass of the task builds the adapter and
 * restores the scroll position saved by onSaveInstanceState; later successful network loads run a
 * plain task that swaps data into the existing adapter and refreshes the header time. Opening the
 * tab starts a network load only when needToRefresh and the videos pull setting both allow it and
 * the device is online.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.video.Video;
import com.ls.skiresort.domain.video.VideosProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.RequestCallback;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.ui.adapters.VideosAdapter;
import com.ls.skiresort.ui.utils.HeaderGridView;
import com.ls.skiresort.ui.view.empty.LastUpdateEmptyView;
import com.ls.skiresort.ui.view.util.TimeHeaderInitializer;
import com.ls.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends TabFragment {

    public static final String TAG = "com.ls.skiresort.ui.fragments.VideoFragment";

    private VideosAdapter mAdapter;
    private TimeHeaderInitializer mHeaderInitializer;

    /**
     * Taken from the shared model once, at construction, and used for both the video list and the
     * last-update time.
     */
    private final VideosProxy mVideoProxy = Model.INSTANCE.getVideosProxy();

    @Override
    public String onCreateTabTitle(Context context) {
        return context.getString(R.string.VIDEOS);
    }

    @Override
    public void onDestroy() {
        RequestManager.client().cancel("Videos");
        super.onDestroy();
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_videos, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving can happen when no view exists; then no position is stored.
        if (getView() == null) {
            return;
        }
        HeaderGridView grid = (HeaderGridView) getView().findViewById(R.id.gridVideos);
        // The last visible position, not the first, is saved, so restore scrolls until that item
        // comes into view.
        int position = grid.getLastVisiblePosition();
        outState.putInt(Extras.VIDEO_FRAGMENT_OPEN_POSITION.value(), position);
    }

    /**
     * Initializes the view and restores the saved scroll position.
     */
    void initView(final Bundle savedInstanceState) {
        mHeaderInitializer = new TimeHeaderInitializer();
        final HeaderGridView gridVideos = (HeaderGridView) getView().findViewById(R.id.gridVideos);
        setEmptyView(gridVideos);
        mHeaderInitializer.initHeader(gridVideos, R.string.VIDEOS);
        updateHeader();
        // Swiping is off from before the background load until the adapter is set.
        new UpdateTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                disableSwipe();
            }

            @Override
            protected void onPostExecute(Void result) {
                // The base onPostExecute runs first; on a fresh fragment mAdapter is still null so
                // it returns early, and the new adapter below receives the loaded list. If an
                // earlier view left an adapter, that one gets the data too before being replaced.
                super.onPostExecute(result);
                if (getView() == null) {
                    return;
                }
                mAdapter = new VideosAdapter(getActivity(), videoList);
                gridVideos.setAdapter(mAdapter);
                if (savedInstanceState != null) {
                    int position = savedInstanceState.getInt(Extras.VIDEO_FRAGMENT_OPEN_POSITION
                            .value(), -1);
                    gridVideos.smoothScrollToPosition(position);
                }
                enableSwipe();
            }
        }.execute();
    }

    @Override
    public void onTabOpen() {
        if (!needToRefresh()) return;

        if (PullSettings.needRefreshVideosScreen()) {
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
        // Only automatic refreshes clear the videos pull setting; a manual refresh leaves it as it
        // was.
        if (!isManualRefresh()) {
            PullSettings.setVideosScreen(false);
        }

        // Any older Videos load still in flight is dropped before the new one starts.
        RequestManager.client().cancel("Videos");
        TTApi.loadAndSaveVideosAsynck(new RequestCallback<List<Video>>() {
            @Override
            public void onResponse(final ServerResponse<List<Video>> response) {
                if (getActivity() == null) return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideSwipeProgress();

                        if (!response.isSuccessufl()) return;

                        // A plain UpdateTask reads the freshly saved videos from the proxy and
                        // pushes them into the existing adapter.
                        new UpdateTask().execute();
                    }
                });

            }
        });
    }

    @Override
    protected View onCreateEmptyView() {
        LastUpdateEmptyView emptyView = new LastUpdateEmptyView(getActivity().getBaseContext());
        // The update time is read when the empty view is built, so it shows the value at that
        // moment.
        emptyView.initHeader(R.string.VIDEOS, mVideoProxy.getLastUpdateTime());
        return emptyView;
    }

    private void updateHeader() {
        mHeaderInitializer.updateHeaderTime(mVideoProxy.getLastUpdateTime());
    }

    private class UpdateTask extends AsyncTask<Void, Void, Void> {

        /**
         * Filled in the background and read on the main thread in onPostExecute; each task gets
         * its own list.
         */
        final List<Video> videoList = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            videoList.addAll(mVideoProxy.getAllVideos());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Skips when the view is gone or no adapter exists yet, as during the first load
            // started by initView.
            if (getView() == null || mAdapter == null) return;
            mAdapter.setData(videoList);
            mAdapter.notifyDataSetChanged();
            updateHeader();
        }
    }
}
