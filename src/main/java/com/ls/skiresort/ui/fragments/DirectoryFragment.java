/*
 * Shows the resort directory as an expandable list, with one group per department listing that
 * department's items. Data is read from ProfileProxy when the activity is created. Pull-to-refresh
 * is switched off, so the content comes only from stored profile data. Every group starts
 * expanded, and when there is only one group it cannot be collapsed.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.directory.Department;
import com.ls.skiresort.domain.profile.directory.DepartmentItem;
import com.ls.skiresort.ui.adapters.DirectoryAdapter;
import com.ls.skiresort.ui.utils.SwipeRefresher;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DirectoryFragment extends TabFragment {

    public static final String TAG = DirectoryFragment.class.getName();

    @Override
    public String onCreateTabTitle(Context context) {
        return context.getString(R.string.DIRECTORY);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_directory, container, false);
    }


    @Override
    public SwipeRefresher onCreateSwipeRefresher(View view) {
        // The refresher is built by the parent class and then disabled here; initView also calls
        // disableSwipe.
        SwipeRefresher swipeRefresher = super.onCreateSwipeRefresher(view);
        swipeRefresher.disableSwipe();
        return swipeRefresher;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onTabOpen() {
    }

    void initView() {
        final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

        disableSwipe();
        ExpandableListView directoryList = (ExpandableListView) getView().findViewById(R.id.listDirectory);
        // The empty view is attached before the adapter, so it shows when the directory has no
        // departments.
        setEmptyView(directoryList);

        Map<String, List<DepartmentItem>> data = getDirectory(profileProxy);
        DirectoryAdapter adapter = new DirectoryAdapter(getActivity(), data);

        directoryList.setAdapter(adapter);

        // With a single group, clicks must not collapse it
        if (data.size() == 1) {
            // Returning true consumes the group click, so the default expand/collapse never runs.
            directoryList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
        }

        // Expands every group by index, from 0 to getGroupCount() - 1.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            directoryList.expandGroup(i);
        }
    }

    private Map<String, List<DepartmentItem>> getDirectory(ProfileProxy profileProxy) {
        // A LinkedHashMap keeps groups in the order getDepartments returns them. If two
        // departments share a title, the later one's items replace the earlier one's, and the
        // group keeps its first position.
        Map<String, List<DepartmentItem>> dataMap = new LinkedHashMap<>();
        for (Department department : profileProxy.getDepartments()) {
            List<DepartmentItem> items = profileProxy.getDepartmentItemss(department.getId());
            dataMap.put(department.getTitle(), items);
        }
        return dataMap;
    }
}
