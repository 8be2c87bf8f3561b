/*
 * Full-screen host for an HTML5WebView: it hides the action bar, loads the URL extra on first
 * start or restores the WebView state after recreation, and passes pause and resume to the view.
 * onStop stops loading and disables the view, and onResume finishes the activity when it finds the
 * view disabled, so coming back to the screen after it was stopped closes it. Back first leaves
 * any custom view the WebView is showing.
 */
package com.ls.skiresort.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.ls.skiresort.ui.view.HTML5WebView;

public class Html5BrowserActivity extends ParentActivity {
    HTML5WebView mWebView;
    public static final String WEB_URL = "web.url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        String url = getIntent().getStringExtra(WEB_URL);
        mWebView = new HTML5WebView(this);

        // On recreation the saved state takes the place of the URL extra, so the page returns
        // without a fresh load.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {

            mWebView.loadUrl(url);
        }

        setContentView(mWebView.getLayout());
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        mWebView.saveState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();

        //Don't leave the viewer on the screen once the web view was disabled
        if (!mWebView.isEnabled()) {
            finish();
        }
    }

    @Override
    public void onPause() {
        mWebView.onPause();

        super.onPause();
    }

    @Override
    public void onStop() {
        mWebView.stopLoading();
        mWebView.setEnabled(false);

        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while a custom view is showing; otherwise normal back handling
        // applies.
        if((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.inCustomView()) {
            mWebView.hideCustomView();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
