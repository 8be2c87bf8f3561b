/*
 * Shows a web view that loads one configured YouTube channel URL inside a swipe tab, with swiping
 * turned off. When there is no network, a no-data view is shown instead. Opening the tab reloads
 * the page only if that no-data view is still visible. A player observer given through
 * setPlayerObserver is passed on to the web view during initView, so it has to be set before the
 * activity is created.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.ui.view.YoutubeWebView;
import com.ls.utils.NetworkHelper;

public class YoutubeFragment extends TabFragment {
    public static final String TAG = YoutubeFragment.class.getName();
    /**
     * Read once, when the class is first initialised, from the profile features; later changes to
     * the channel are not picked up by this constant.
     */
    public static final String FEED_URL = Model.INSTANCE.getProfileProxy().getFeatures()
            .getYoutubeChanel().getUrl();

    private YoutubeWebView mWebView;
    private YoutubeWebView.PlayerObserver mPlayerObserver;

    @Override
    public String onCreateTabTitle(Context context) {
        return context.getString(R.string.YOUTUBE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Runs the web view's back handling whenever the fragment pauses, before the base class
        // pauses.
        mWebView.onBackPressed();
        super.onPause();
    }
    
    @Override
    public boolean onBackKeyPressed() {
        // The caller gets the web view's own result for the back key.
        return mWebView.onBackPressed();
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_youtube, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    void initView() {
        disableSwipe();
        mWebView = (YoutubeWebView) getView().findViewById(R.id.webView);
        // Passes whatever observer was set earlier; if setPlayerObserver was not called first,
        // null is passed.
        mWebView.setPlayerObserver(mPlayerObserver);
        loadUrl(mWebView.getWrapedView(), getView().findViewById(R.id.viewNoData));
    }

    @Override
    public void onTabOpen() {
        View viewNoData = getActivity().findViewById(R.id.viewNoData);
        // A visible no-data view means the last load happened offline, so this is the only case in
        // which the page is fetched again.
        if (viewNoData.getVisibility() == View.VISIBLE) {
            loadUrl(mWebView.getWrapedView(), viewNoData);
        }
    }

    private void loadUrl(WebView webView, View viewNoData) {
        // The page and the no-data view are switched together, so only one of them is visible at a
        // time.
        if (NetworkHelper.isOnline(getActivity())) {
            webView.loadUrl(FEED_URL);
            webView.setVisibility(View.VISIBLE);
            viewNoData.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            viewNoData.setVisibility(View.VISIBLE);
            showNoInternetMessage();
        }

    }

    public void setPlayerObserver(YoutubeWebView.PlayerObserver observer) {
        mPlayerObserver = observer;
    }
}
