package com.ls.skiresort.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A WebView for HTML5 pages that play video full screen. getLayout() is the view to show: it
 * holds the page and, above it, a container into which the chrome client moves a page's
 * full-screen (custom) view, hiding the page until the custom view is closed.
 */
public class HTML5WebView extends WebView {

    private static final FrameLayout.LayoutParams MATCH_PARENT = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private FrameLayout mLayout;
    private FrameLayout mContentView;
    private FrameLayout mCustomViewContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    public HTML5WebView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mLayout = new FrameLayout(context);
        mContentView = new FrameLayout(context);
        mCustomViewContainer = new FrameLayout(context);
        mCustomViewContainer.setBackgroundColor(Color.BLACK);
        mCustomViewContainer.setVisibility(View.GONE);
        mLayout.addView(mContentView, MATCH_PARENT);
        mLayout.addView(mCustomViewContainer, MATCH_PARENT);
        mContentView.addView(this, MATCH_PARENT);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        setWebViewClient(new WebViewClient());
        setWebChromeClient(new FullScreenChromeClient());
    }

    public View getLayout() {
        return mLayout;
    }

    public boolean inCustomView() {
        return mCustomView != null;
    }

    public void hideCustomView() {
        if (mCustomView == null) {
            return;
        }
        mCustomView.setVisibility(View.GONE);
        mCustomViewContainer.removeView(mCustomView);
        mCustomView = null;
        mCustomViewContainer.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
    }

    private class FullScreenChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view at a time: a second one is refused at once.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.addView(view, MATCH_PARENT);
            mCustomViewContainer.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }
    }
}
