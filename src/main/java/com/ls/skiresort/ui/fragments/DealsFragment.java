/*
 * Shows deals as a vertical list of images, each in a padded frame that opens the deal's link in a
 * browser when tapped. The list is built from the deals stored in Model. onResume starts a reload
 * when PullSettings marks the deals screen stale. onRefreshSuccess downloads and saves deals
 * through TTApi, then refreshes the empty view, badges and list on the UI thread. setEmptyView
 * swaps the list for a placeholder when no deals are stored. A pending "DEALS" request is
 * cancelled before each new load and in onDestroy.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.deals.Deals;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.UrlFactory;
import com.ls.skiresort.model.http.okwrapper.RequestCallback;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.ui.TabsActivity;
import com.ls.skiresort.ui.view.StretchableImageView;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class DealsFragment extends TabFragment {
    public static final String TAG = DealsFragment.class.getName();

    /**
     * Filled by updateView and assigned in onCreateSwipingView, so setEmptyView and updateView
     * need the view to be created first.
     */
    private LinearLayout dealsHolder;
    private View popupEmptyData;

    @Override
    public String onCreateTabTitle(Context context) {
        return context.getString(R.string.DEALS);
    }

    @Override
    public void onDestroy() {
        // Cancelling by the "DEALS" tag stops a load started in onRefreshSuccess from outliving
        // the fragment.
        VolleyLoader.clearImagesMemoryCache();
        RequestManager.client().cancel("DEALS");
        super.onDestroy();
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_deals, container, false);
        dealsHolder = (LinearLayout) view.findViewById(R.id.layoutDealsHolder);
        popupEmptyData = view.findViewById(R.id.popupEmptyData);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    void initView() {
        ((ScrollView) getView().findViewById(R.id.pullRefreshScrollDeals)).setFillViewport(true);
        setEmptyView();
        updateView(dealsHolder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload starts only when the stale flag is set; offline, a message is shown instead of
        // starting a load.
        if (PullSettings.needRefreshDealsScreen()) {
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    void setEmptyView() {
        // With zero stored deals the holder is hidden and the placeholder shown; any other count
        // does the reverse.
        if (Model.INSTANCE.getDealsProxy().getAllDeals().size() == 0) {
            dealsHolder.setVisibility(View.GONE);
            popupEmptyData.setVisibility(View.VISIBLE);
        } else {
            dealsHolder.setVisibility(View.VISIBLE);
            popupEmptyData.setVisibility(View.GONE);
        }
    }

    @Override
    void onRefreshSuccess() {
        // An automatic refresh clears the stale flag so onResume won't reload again; a manual pull
        // leaves the flag as it is.
        if (!isManualRefresh()) {
            PullSettings.setDealsScreen(false);
        }
        // Drops any earlier deals request so two responses don't both rebuild the list.
        RequestManager.client().cancel("DEALS");
        TTApi.loadAndSaveDealsAsync(new RequestCallback<List<Deals>>() {
            @Override
            public void onResponse(final ServerResponse<List<Deals>> response) {
                // The response can arrive after the fragment is detached, when getActivity() is
                // null; the update is then skipped. Otherwise the view work is posted to the UI
                // thread.
                final TabsActivity activity = (TabsActivity) getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideSwipeProgress();
                            // The empty view and the new-deal badges are reset whether or not the
                            // load succeeded; only a successful response rebuilds the list.
                            setEmptyView();
                            Model.INSTANCE.getDealsProxy().clearNewDeals();
                            activity.resetTabBadges();
                            if (response.isSuccessufl()) {
                                updateView(dealsHolder);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onTabOpen() {
    }

    void updateView(LinearLayout dealsHolder) {
        List<Deals> dealList = Model.INSTANCE.getDealsProxy().getAllDeals();
        // The list is rebuilt from scratch on each call, so stale frames never remain.
        dealsHolder.removeAllViews();

        for (final Deals deal : dealList) {
            FrameLayout layout = new FrameLayout(getActivity());
            StretchableImageView image = new StretchableImageView(getActivity());

            String url = UrlFactory.getDealsImage(deal.getPhoto());

            image.setImageUrl(url, VolleyLoader.getImageLoader(getActivity()));

            layout.addView(image);

            FrameLayout overlay = new FrameLayout(getActivity());

            // The selector drawn over the image gives press feedback for deals that can be opened.
            overlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.overlay_selector));
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    openDealsDetail(deal.getUrl());
                }
            });
            // The clickable overlay is only added for deals that have a link
            if (!deal.getUrl().equals("") && !deal.getUrl().equals("undefined")) {
                layout.addView(overlay);
            }

            // The padding10 dimension is converted to pixels and truncated to an int before being
            // applied to all four sides.
            int dealPadding = (int) getResources().getDimension(R.dimen.padding10);
            layout.setPadding(dealPadding, dealPadding, dealPadding, dealPadding);

            dealsHolder.addView(layout);
        }
    }

    private void openDealsDetail(String url) {

        try {
            String uri = url;
            // Any exception from starting the activity, such as no app able to handle the URL,
            // shows a toast asking the user to install a browser.
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception ex) {
            PopUpHelper.showToast(App.getContext(), getString(R.string.please_install_browser));
        }

    }
}
