/*
 * Lists the resort's terrain parks in an expandable list, one group per area, with all groups
 * opened. getAreas builds one empty Area for each defined area id from the resort map proxy in
 * Model.INSTANCE and adds each park trail to the area its getFa value names. getParks then
 * regroups the areas by name and sorts each group. sortTitles orders the groups before they reach
 * DetailAdapter. A refresh runs only while PullSettings flags the parks screen, and the list is
 * rebuilt after the map details download succeeds.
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
import com.ls.requests.vo.ParkDetailVO;
import com.ls.skiresort.R;
import com.ls.skiresort.comparator.DetailComparator;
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
import java.util.List;
import java.util.Map;

public class ParksFragment extends TabFragment {

    public final static String TAG = ParksFragment.class.getName();

    private ExpandableListView listView;

    @Override
    public String onCreateTabTitle(Context context) {
        return context.getString(R.string.PARKS);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_map_details, container, false);
        listView = (ExpandableListView) view.findViewById(R.id.pullRefreshExpandableListView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast holds because ExpandableListView extends AbsListView. updateView then shows the
        // map data the proxy already holds, before any download.
        setEmptyView((AbsListView) getView().findViewById(R.id.pullRefreshExpandableListView));
        updateView();
    }

    @Override
    public void onDestroy() {
        // "MapDetails" is the tag onRefreshSuccess uses, and LiftsFragment uses it as well.
        RequestManager.client().cancel("MapDetails");
        super.onDestroy();
    }

    @Override
    public void onTabOpen() {
        // Unlike onResume, a tab open first asks needToRefresh; when it says no, the parks flag is
        // not checked.
        if (!needToRefresh()) return;
        if (PullSettings.needRefreshParksScreen()) {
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
        if (PullSettings.needRefreshParksScreen()) {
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
        // Only an automatic refresh clears the parks flag; a manual pull leaves it unchanged.
        if (!isManualRefresh()) PullSettings.setParksScreen(false);
        RequestManager.client().cancel("MapDetails");
        TTApi.loadAndSaveMapDetailsAsync(new RequestCallback<ResortMap>() {
            @Override
            public void onResponse(final ServerResponse<ResortMap> response) {
                // With the fragment detached, getActivity() is null and the response is dropped
                // without touching the list.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner is hidden whatever the outcome; the list is rebuilt only
                            // on success.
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

    /**
     * A new DetailAdapter is built from current proxy data on each call, and every group is
     * expanded; with no groups the loop never runs.
     */
    void updateView() {
        Map<String, List<DetailVO>> data = Model.INSTANCE.getResortMapProxy().sortTitles(getParks());
        DetailAdapter adapter = new DetailAdapter(getActivity(), data);
        listView.setAdapter(adapter);

        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Regroups the areas under their names. A name is added only when its first park arrives, so
     * areas without parks are left out, and areas sharing a name share one list. Example: area 3
     * "East" with parks Y and X and area 4 "West" with none yield only {"East": [Y, X]}, which
     * DetailComparator then sorts.
     */
    private Map<String, List<DetailVO>> getParks() {
        Map<Integer, Area<ParkDetailVO>> structuredData = getAreas();
        Map<String,List<DetailVO>> data = new HashMap<>();

        for (Map.Entry<Integer, Area<ParkDetailVO>> entry : structuredData.entrySet()) {
            Area<ParkDetailVO> area = entry.getValue();

            for (ParkDetailVO vo : area.items) {
                List<DetailVO> list = data.get(area.name);
                if (list == null) {
                    list = new ArrayList<>();
                    list.add(vo);
                    data.put(area.name, list);
                } else {
                    list.add(vo);
                }
            }
        }

        for (Map.Entry<String, List<DetailVO>> entry : data.entrySet()) {
            Collections.sort(entry.getValue(), new DetailComparator());
        }

        return data;
    }

    private Map<Integer, Area<ParkDetailVO>> getAreas(){
        Map<Integer, Area<ParkDetailVO>> data = new HashMap<>();

        ResortMapProxy resortMapProxy = Model.INSTANCE.getResortMapProxy();

        for (DefinedAreaVO vo : resortMapProxy.getDefinedAreas()) {
            // A repeated area id keeps only the name put last.
            data.put(vo.getId(), new Area<ParkDetailVO>(vo.getName()));
        }

        for (Trail trail : resortMapProxy.getParks()) {
            Area<ParkDetailVO> area = data.get(trail.getFa());
            // Only a getFa value with no defined area skips a trail; unlike the lifts screen, a
            // null status is still copied into the row.
            if (area != null) {
                ParkDetailVO vo = new ParkDetailVO();
                vo.setState(trail.getStatus());
                vo.setName(trail.getHeading());
                area.items.add(vo);
            }
        }

        return data;
    }

}
