/*
 * Shows who is at the resort as an expandable list with three groups (friends, pros and everyone),
 * under a header that shows the last Facebook data update time. Setup runs from onActivityCreated:
 * initView inflates the header, and initWhosHereView builds the adapter from CheckInFacade profile
 * data. Opening the tab may start a refresh. A successful refresh fetches the push token, runs
 * GetFacebookDataTask with it, and then redraws the header and the list from the new profile data.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ls.checkin.CheckInFacade;
import com.ls.checkin.GetFacebookDataTask;
import com.ls.requests.vo.PeopleTypeVO;
import com.ls.requests.vo.PeopleVO;
import com.ls.requests.vo.ProfileDataVO;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.adapters.WhosHereAdapter;
import com.ls.skiresort.ui.view.TimeHeaderView;
import com.ls.skiresort.ui.view.empty.LastUpdateEmptyView;
import com.ls.utils.DeviceUtils;
import com.ls.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhosHereFragment extends TabFragment {

    public static final String TAG = WhosHereFragment.class.getName();

    private ProfileProxy profileProxy;

    /**
     * Inflated once per initView call and attached as a list header only when the list has none
     * yet; updateWhosHereHeader later changes its time text.
     */
    private TimeHeaderView whosHereViewHeader;

    public WhosHereFragment() {
        profileProxy = Model.INSTANCE.getProfileProxy();
    }

    @Override
    public String onCreateTabTitle(Context context) {
        return context.getString(R.string.WHOS_HERE);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_whos_here, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    void initView(){
        // Inflated with no parent because it is attached later through addHeaderView rather than
        // added to a layout here.
        whosHereViewHeader = (TimeHeaderView) getActivity().getLayoutInflater().inflate(
                R.layout.view_time_header, null);
        initWhosHereView();
    }

    @Override
    public void onTabOpen() {
        // The base class check comes first; PullSettings then decides whether this screen's data
        // is stale.
        if (!needToRefresh()){
            return;
        }

        if(PullSettings.needRefreshWhosHereScreen()){
            // When offline, only the message is shown, so no progress spinner is left running
            // without a refresh behind it.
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
        // Only an automatic refresh clears the PullSettings flag, so later tab opens skip
        // refreshing until the flag is set again; a manual pull leaves the flag as it was.
        if(!isManualRefresh()){
            PullSettings.setWhosHereScreen(false);
        }
        /*update fb data*/
        GetFacebookDataTask task = new GetFacebookDataTask() {
            @Override
            protected void onPostExecute(Void aVoid) {
                // The task can finish after the fragment has left its activity; touching the views
                // then would fail, so the result is dropped.
                if (WhosHereFragment.this.getActivity() == null) {
                    return;
                }
                hideSwipeProgress();
                updateWhosHereHeader();
                updateWhosHereList();
            }
        };

        // The Facebook task needs both the device id and the push token, so it only starts inside
        // the token callback. The id is read first and captured for that callback.
        final String deviceUUID = DeviceUtils.getDeviceID(requireContext());
        DeviceUtils.getPushToken(requireContext(), new DeviceUtils.PushTokenListener() {
            @Override
            public void onPushTokenReceived(String pushToken) {
                task.execute(deviceUUID, pushToken);
            }
        });
    }

    @Override
    protected View onCreateEmptyView() {
        LastUpdateEmptyView view = new LastUpdateEmptyView(getActivity().getBaseContext());
        view.initHeader(R.string.WHOS_HERE, Model.INSTANCE.getFacebookProxy().getLastUpdateTime());
        return view;
    }

    private void initWhosHereView() {
        List<PeopleTypeVO> peopleList = getWhosHereList(CheckInFacade.INSTANCE.getProfileData());
        ExpandableListView lvWhosHere = (ExpandableListView) getView().findViewById(
                R.id.pullRefreshExpandableListWhosHere);
        WhosHereAdapter whosHereAdapter = new WhosHereAdapter(getActivity(), peopleList);
        // Guards against stacking a second header when this runs again on a list that already has
        // one.
        if (lvWhosHere.getHeaderViewsCount() == 0) {
            lvWhosHere.addHeaderView(whosHereViewHeader);
            initWhosHereHeader();
            updateWhosHereHeader();
        }
        lvWhosHere.setAdapter(whosHereAdapter);
        int count = peopleList.size();
        // Every group starts expanded. With the three groups from getWhosHereList, groups 0 to 2
        // are expanded.
        for (int i = 0; i < count; i++) {
            lvWhosHere.expandGroup(i);
        }
        // Returning true consumes group taps, so users cannot collapse the groups that were just
        // expanded.
        lvWhosHere.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
    }

    private void updateWhosHereList() {
        ExpandableListView lvWhosHere = (ExpandableListView) getView().findViewById(
                R.id.pullRefreshExpandableListWhosHere);
        WhosHereAdapter adapter = (WhosHereAdapter) lvWhosHere.getExpandableListAdapter();
        // No adapter means initWhosHereView has not run on this view yet, so there is nothing to
        // update.
        if (adapter == null) {
            return;
        }
        ProfileDataVO profileData = CheckInFacade.INSTANCE.getProfileData();
        List<PeopleTypeVO> list = getWhosHereList(profileData);
        adapter.setList(getWhosHereList(profileData));
        int count = list.size();
        // Replacing the adapter's list does not keep the groups expanded, so they are expanded
        // again here.
        for (int i = 0; i < count; i++) {
            lvWhosHere.expandGroup(i);
        }
    }

    private void initWhosHereHeader() {
        whosHereViewHeader.setTitle(R.string.whos_here);
    }

    private void updateWhosHereHeader() {
        long lastUpdatetime = Model.INSTANCE.getFacebookProxy().getLastUpdateTime();

        whosHereViewHeader.setTime(lastUpdatetime);
    }


    /**
     * Builds three groups in a fixed order: friends, pros, then all. Each label adds the count in
     * brackets, so five resort friends give the friends string followed by "(5)". Each group's
     * people are sorted by name.
     */
    private List<PeopleTypeVO> getWhosHereList(ProfileDataVO profileData) {

        List<PeopleTypeVO> list = new ArrayList<>();

        PeopleTypeVO friendsType = new PeopleTypeVO();
        int friendsQty = profileData.getResortFriendList().size();
        friendsType.setPeopleType(getString(R.string.friends) + "(" + friendsQty + ")");
        friendsType.getAllPeople().addAll(profileData.getResortFriendList());
        Collections.sort(friendsType.getAllPeople(), PeopleVO.getSortByNameComparator());
        list.add(friendsType);

        PeopleTypeVO prosType = new PeopleTypeVO();
        int prosQty = profileData.getResortProList().size();
        prosType.setPeopleType(getString(R.string.pros) + "(" + prosQty + ")");
        prosType.getAllPeople().addAll(profileData.getResortProList());
        Collections.sort(prosType.getAllPeople(), PeopleVO.getSortByNameComparator());
        list.add(prosType);

        PeopleTypeVO allType = new PeopleTypeVO();
        int allQty = profileData.getResortAllList().size();
        allType.setPeopleType(getString(R.string.all) + "(" + allQty + ")");
        allType.getAllPeople().addAll(profileData.getResortAllList());
        Collections.sort(allType.getAllPeople(), PeopleVO.getSortByNameComparator());
        list.add(allType);

        return list;
    }


}
