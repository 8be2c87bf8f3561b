/*
 * Base class for tabs that show a web page from a URL supplied by the subclass, in a WebView with
 * JavaScript and DOM storage enabled and swipe refresh disabled. When offline it hides the WebView
 * and shows the no-data view and a message. Reopening the tab retries only while that no-data view
 * is visible.
 */
package com.ls.skiresort.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ls.skiresort.R;
import com.ls.utils.NetworkHelper;

public abstract class WebTabFragment extends TabFragment{
	public static final String TAG = "com.ls.skiresort.ui.fragments.WebTab";

    @Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	@Override
	public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_view_web_tab, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	void initView() {
	    disableSwipe();

		WebView webview = (WebView) getView().findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webview.setWebViewClient(new WebViewClient());
		// enable DOM storage
		WebSettings ws = webview.getSettings();
		ws.setDomStorageEnabled(true);
		setEmptyView();
	}

	/**
	 * Reloads the content if the no-data view is currently shown.
	 */
	@Override
	public void onTabOpen(){
		// If the page loaded earlier, it is left as it is and not reloaded.
		if(getView().findViewById(R.id.viewNoData).getVisibility()==View.VISIBLE){
			setEmptyView();
		}
	}

	/**
	 * Loads the page when online, otherwise shows the no-data view.
	 */
	void setEmptyView() {

		WebView webview = (WebView) getView().findViewById(R.id.webview);
		View emptyview = getView().findViewById(R.id.viewNoData);
		boolean isOnline = NetworkHelper.isOnline(getActivity());
		if (isOnline) {
			webview.loadUrl(getUrl());
			webview.setVisibility(View.VISIBLE);
			emptyview.setVisibility(View.GONE);
		} else {
			webview.setVisibility(View.GONE);
			emptyview.setVisibility(View.VISIBLE);
			showNoInternetMessage();
		}
	}

	/**
	 * Called on every online load, so a subclass can return a different URL each time.
	 */
	abstract String getUrl();

}
