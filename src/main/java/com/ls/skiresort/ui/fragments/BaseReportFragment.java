/*
 * Fragment that calls its child fragment manager while building its view, then returns whatever
 * view the base Fragment class creates.
 */
package com.ls.skiresort.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class BaseReportFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getChildFragmentManager();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
