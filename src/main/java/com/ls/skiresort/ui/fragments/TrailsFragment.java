/*
 * Shows the resort's trails in an expandable list grouped by area name, with every group expanded.
 * On open or resume, when the trails pull setting asks for it, it either shows a no-internet
 * message or starts a refresh; the refresh fetches and stores map details and, on success,
 * rebuilds the list from the shared resort map proxy. getAreas joins trails to defined areas by
 * id, getTrails turns those into name-keyed sorted lists, and updateView hands them to the
 * adapter.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.ls.requests.vo.DetailVO;
import com.ls.requests.vo.TrailDetailVO;
import com.ls.skiresort.R;
import com.ls.skiresort.comparator.TrailComparator;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.map.Area;
import com.ls.skiresort.domain.map.DefinedAreaVO;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.map.Trail;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.RequestCallback;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.ui.adapters.DetailAdapter;
import com.ls.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TrailsFragment extends TabFragment {

    public static final String TAG = "com.ls.skiresort.ui.fragments.TrailsFragment";

    private ExpandableListView listView;

    @Override
    public String onCreateTabTitle(Context context) {
        return context.getString(R.string.TRAILS);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_map_details, container, false);
        // Kept so updateView can replace the adapter after each successful load.
        listView = (ExpandableListView) view.findViewById(R.id.pullRefreshExpandableListView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyView((AbsListView) getView().findViewById(R.id.pullRefreshExpandableListView));
        // Fills the list from data already held by the proxy, without waiting for a network load.
        updateView();
    }

    @Override
    public void onDestroy() {
        // Cancels any in-flight request tagged MapDetails before the fragment goes away.
        RequestManager.client().cancel("MapDetails");
        super.onDestroy();
    }

    @Override
    public void onTabOpen() {
        // Skips the check entirely while a refresh is running or once one has been pulled.
        if (!needToRefresh()) return;

        if (PullSettings.needRefreshTrailsScreen()) {
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }

    }
    @Override
    public void onResume() {
        super.onResume();

        // Unlike onTabOpen, this does not consult needToRefresh, so the pull setting and network
        // state alone decide whether a resume starts a refresh.
        if (PullSettings.needRefreshTrailsScreen()) {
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
        // Only automatic refreshes clear the trails pull setting; a manual refresh leaves it as it
        // was.
        if (!isManualRefresh()) {
            PullSettings.setTrailsScreen(false);
        }

        // Any older MapDetails load still in flight is dropped before the new one starts.
        RequestManager.client().cancel("MapDetails");
        TTApi.loadAndSaveMapDetailsAsync(new RequestCallback<ResortMap>() {
            @Override
            public void onResponse(final ServerResponse<ResortMap> response) {
                // The callback may arrive after detach. UI work is posted to the main thread only
                // while attached; a failed response only stops the spinner.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideSwipeProgress();
                            if (response.isSuccessufl()) {
                                updateView();
                            }
                        }
                    });
                }
            }
        });
    }

    void updateView() {
        // The proxy's sortTitles receives the name-keyed map, and its result is what the adapter
        // shows.
        Map<String, List<DetailVO>> trails = Model.INSTANCE.getResortMapProxy().sortTitles(
                getTrails());
        DetailAdapter adapter = new DetailAdapter(getActivity(), trails);
        listView.setAdapter(adapter);
        // Every group is expanded after the adapter is set, so all trails are visible without
        // tapping a group.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    private Map<String, List<DetailVO>> getTrails() {
        // Keyed by area name, not id: two areas both named North, say ids 1 and 3, share one list,
        // so their trails end up together.
        Map<String, List<DetailVO>> trails = new HashMap<String, List<DetailVO>>();
        Iterator<Map.Entry<Integer, Area<TrailDetailVO>>> itAreas = getAreas().entrySet().iterator();
        while (itAreas.hasNext()) {
            Map.Entry<Integer, Area<TrailDetailVO>> areaEntry = itAreas.next();
            Area<TrailDetailVO> area = areaEntry.getValue();
            // Each area is sorted here, and each merged list again below, since appending two
            // sorted areas under one name leaves the combined list unsorted.
            Collections.sort(area.items, new TrailComparator());

            Iterator<TrailDetailVO> itTrails = area.items.iterator();
            while (itTrails.hasNext()) {
                TrailDetailVO detailVO = itTrails.next();
                List<DetailVO> arr = trails.get(area.name);
                // A list is created on an area's first trail, so an area with no trails gets no
                // group at all.
                if (arr == null) {
                    arr = new ArrayList<DetailVO>();
                    arr.add(detailVO);
                    trails.put(area.name, arr);
                } else {
                    arr.add(detailVO);
                }
            }
        }
		Iterator<Map.Entry<String, List<DetailVO>>> it = trails.entrySet().iterator();
		while (it.hasNext()) {
			Collections.sort(it.next().getValue(),new TrailComparator());
		}
        return trails;
       
    }

    /**
     * Builds an empty Area for each defined area keyed by its id, then fills it with trails whose
     * getFa value matches that id.
     */
    private Map<Integer, Area<TrailDetailVO>> getAreas() {
        Map<Integer, Area<TrailDetailVO>> areas = new HashMap<Integer, Area<TrailDetailVO>>();
        ResortMapProxy resortMapProxy = Model.INSTANCE.getResortMapProxy();
        for (DefinedAreaVO areaVO : resortMapProxy.getDefinedAreas()) {
            areas.put(areaVO.getId(), new Area<TrailDetailVO>(areaVO.getName()));
        }
        for (Trail trail : resortMapProxy.getTrails()) {
            Area<TrailDetailVO> area = areas.get(trail.getFa());
            // Trails with no matching area or a null status are dropped. Groomed is true only when
            // getGroomed returns exactly 1, so 0 and 2 both give false.
            if (area != null && trail.getStatus() != null) {
                TrailDetailVO detailVO = new TrailDetailVO();
                detailVO.setDifficulty(trail.getDifficulty());
                detailVO.setGroomed(trail.getGroomed() == 1);
                detailVO.setState(trail.getStatus());
                detailVO.setName(trail.getHeading());
                area.items.add(detailVO);
            }
        }
        return areas;
    }

}
