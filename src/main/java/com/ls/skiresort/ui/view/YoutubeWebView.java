/*
 * Wraps a WebView for playing videos in-page, with a frame layered above it to hold the
 * full-screen player view that the page supplies. YoutubeWebClient intercepts navigation, sets a
 * cookie, installs a fresh YoutubeChromeClient and loads the URL in the same WebView. That chrome
 * client adds the player view to the frame on show and removes it on hide, notifying the optional
 * PlayerObserver. A non-null mPLayerView marks the player as open, and onBackPressed closes it
 * before stepping back through page history.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ls.skiresort.R;

public class YoutubeWebView extends FrameLayout {
    private FrameLayout mFrameHolder;
    private WebView mWebView;
    private int mPlayerBackground = android.R.color.black;
    private PlayerObserver mPlayerObserver;
    private View mPLayerView;
    private YoutubeChromeClient mYoutubeChromeClient;

    public YoutubeWebView(Context context) {
        super(context);
        initView(context);
    }

    public YoutubeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YoutubeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The web view is added before the frame holder so the frame, and any player placed in it,
     * draws on top. JavaScript and plugins are enabled for embedded players.
     */
    private void initView(Context context) {
        mFrameHolder = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.part_frame_holder, null);
        mWebView = (WebView) LayoutInflater.from(context).inflate(R.layout.part_web_view, null);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebViewClient(new YoutubeWebClient());

        addView(mWebView);
        addView(mFrameHolder);
    }

    /**
     * Returns true when it consumed the back press: an open player is closed first, otherwise the
     * web view goes back one page. False means the host should handle the press.
     */
    public boolean onBackPressed() {
        if (isPlayerVisible()) {
            closePlayer();
            return true;
        }
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Tells WebView the custom view is gone through the callback stored in the view's tag by
     * onShowCustomView, then runs the same cleanup as a page-initiated hide. Does nothing if no
     * chrome client has been installed or no player is shown.
     */
    public void closePlayer() {
        if (mYoutubeChromeClient != null && mPLayerView != null) {
            ((WebChromeClient.CustomViewCallback) mPLayerView.getTag()).onCustomViewHidden();
            mYoutubeChromeClient.onHideCustomView();
        }
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }


    public boolean isPlayerVisible() {
        return mPLayerView != null;
    }

    public WebView getWrapedView() {
        return mWebView;
    }


    /**
     * Takes a resource id, applied as the background of the next player view shown; the default is
     * black.
     */
    public void setPlayerBackground(int mPlayerBackground) {
        this.mPlayerBackground = mPlayerBackground;
    }

    public void setPlayerObserver(PlayerObserver observer) {
        mPlayerObserver = observer;
    }

    private class YoutubeWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means this handler loads the URL itself in the same WebView rather
            // than leaving it to the system.
            CookieManager.getInstance().setCookie(url, "PREF=f1=50000000&fms2=30000&fms1=30000&f2=8000000");
            // Each intercepted navigation installs a new chrome client, and closePlayer always
            // uses the latest one.
            mYoutubeChromeClient = new YoutubeChromeClient();
            view.setWebChromeClient(mYoutubeChromeClient);
            view.loadUrl(url);
            return true;
        }
    }

    private class YoutubeChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one player may be open at a time; a second show without a hide in between
            // throws.
            if (isPlayerVisible()) {
                throw new IllegalArgumentException("You have to close player before opening new video");
            } else {
                mPLayerView = view;
                // The callback is kept on the view's tag so closePlayer can notify WebView later.
                mPLayerView.setTag(callback);
                mPLayerView.setBackgroundResource(mPlayerBackground);
                mFrameHolder.addView(view);
                if (mPlayerObserver != null) mPlayerObserver.onOpened();
            }
        }

        @Override
        public void onHideCustomView() {
            // Tolerates a call with no player shown, and still notifies the observer of closing in
            // that case.
            if (mPLayerView != null) {
                mFrameHolder.removeView(mPLayerView);
                mPLayerView = null;
            }
            if (mPlayerObserver != null) mPlayerObserver.onClosed();
        }
    }

    public static interface PlayerObserver {
        void onOpened();

        void onClosed();
    }
}
