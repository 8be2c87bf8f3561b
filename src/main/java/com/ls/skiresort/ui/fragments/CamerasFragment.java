/*
 * Shows resort webcams in a grid tab and rebuilds the grid from the cameras proxy's stored list.
 * Loading starts in onRefreshSuccess, which cancels older camera requests, zeroes a counter and
 * starts an async load-and-save. Each successful answer raises the counter on the UI thread and
 * calls updateView. updateView draws the grid only when cameras exist and the counter equals the
 * number of map ids in the profile, then zeroes the counter again. The camera memory cache is
 * cleared when the tab opens and when the fragment is destroyed.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.camera.CamerasProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.RequestCallback;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.ui.adapters.CamsAdapter;
import com.ls.skiresort.ui.utils.HeaderGridView;
import com.ls.skiresort.ui.view.empty.LastUpdateEmptyView;
import com.ls.skiresort.ui.view.util.TimeHeaderInitializer;
import com.ls.utils.NetworkHelper;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class CamerasFragment extends TabFragment {

    public static final String TAG = "com.ls.skiresort.ui.fragments.CamerasFragment";

    private TimeHeaderInitializer mHeaderInitializer;

    /**
     * Counts successful camera responses since the last reset; updateView compares it with
     * mapIdsAmount to decide when to redraw.
     */
    private int requestCounter=0;
    private final CamerasProxy mCamerasProxy;
    /**
     * Number of map ids in the profile, which is how many successful responses updateView waits
     * for. Example: with 2 map ids, the first success leaves the counter at 1 and nothing is
     * drawn; the second makes it 2, redraws the grid and resets it to 0.
     */
    private int mapIdsAmount = 0;

    public CamerasFragment() {
        mCamerasProxy = Model.INSTANCE.getCamerasProxy();
    }

    @Override
    public String onCreateTabTitle(Context context) {
        return context.getString(R.string.CAMS);
    }

    @Override
    public void onDestroy() {
        VolleyLoader.clearCamerasMemoryCache();
        // Cancels outstanding requests tagged Cameras on a background thread, not on the UI thread
        // during teardown.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                RequestManager.client().cancel(new Tag("Cameras"));
                return null;
            }
        }.execute();
        super.onDestroy();
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_cams, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be read before initView, because the first updateView compares the counter against
        // this value.
        mapIdsAmount = Model.INSTANCE.getProfileProxy().getAllExistedMapIds().size();
        initView();
    }

    void initView(){
        mHeaderInitializer = new TimeHeaderInitializer();
        HeaderGridView gridCams = (HeaderGridView) getActivity().findViewById(R.id.pullRefreshGridCams);
        setEmptyView(gridCams);
        requestCounter = mapIdsAmount; //we are ready if there is no cams
        updateView();
    }

    @Override
    public void onTabOpen() {
        VolleyLoader.clearCamerasMemoryCache();
        if (!needToRefresh()) {
            return;
        }

        // When offline only a message is shown; when online the spinner is shown and a refresh
        // starts.
        if (!NetworkHelper.isOnline(getActivity()))
            showNoInternetMessage();
        else {
            showSwipeProgress();
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike onTabOpen, this ignores needToRefresh and refreshes whenever the cams-screen
        // setting asks for it.
        if (PullSettings.needRefreshCamsScreen()) {
            if (!NetworkHelper.isOnline(getActivity()))
                showNoInternetMessage();
            else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    @Override
    void onRefreshSuccess() {
        // Automatic refreshes set the cams-screen setting to false, which onResume reads through
        // needRefreshCamsScreen; a manual pull-to-refresh leaves it unchanged.
        if (!isManualRefresh()) {
            PullSettings.setCamsScreen(false);
        }
        // Drops any earlier camera request still in flight, so only the newest load reports back,
        // and counts this load's answers from zero.
        RequestManager.client().cancel("Cameras");
        requestCounter = 0;
        TTApi.loadAndSaveCamerasAsync(new RequestCallback<List<Camera>>() {
            @Override
            public void onResponse(final ServerResponse<List<Camera>> response) {
                // The callback can arrive after the fragment has detached, so the activity is
                // checked before posting and again inside the runnable.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            // The spinner is hidden on every answer, but only successful answers
                            // count toward a redraw.
                            hideSwipeProgress();
                            if (response.isSuccessufl()) {
                                requestCounter++;
                                updateView();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected View onCreateEmptyView() {
        LastUpdateEmptyView emptyView = new LastUpdateEmptyView(getActivity().getBaseContext());
        emptyView.initHeader(R.string.CAMS,mCamerasProxy.getLastUpdateTime());
        return emptyView;
    }

    void updateView() {

        List<Camera> cameras = mCamerasProxy.getAllCameras();

        // With an empty camera list, or before enough answers have arrived, the grid and the
        // counter are left as they are.
        if (cameras.size() > 0 && requestCounter == mapIdsAmount) {

            HeaderGridView cameraGrid = (HeaderGridView) getActivity().findViewById(R.id.pullRefreshGridCams);
            mHeaderInitializer.initHeader(cameraGrid,R.string.CAMS);

            // The header time is written both before and after the new adapter is attached.
            updateHeader();

            cameraGrid.setAdapter(new CamsAdapter(getActivity(), cameras));

            updateHeader();

            // Resets the counter so that the next round of responses is counted from zero.
            requestCounter = 0;
        }

    }

    /**
     * Copies the proxy's last update timestamp into the grid header.
     */
    private void updateHeader(){
        long lastUpdate = mCamerasProxy.getLastUpdateTime();
        mHeaderInitializer.updateHeaderTime(lastUpdate);
    }

}
