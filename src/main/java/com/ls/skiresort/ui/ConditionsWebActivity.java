/*
 * Displays a web page in a WebView under a toolbar tinted with the profile's accent color. Both
 * the URL and the toolbar title come from intent extras. onCreate inflates the layout before
 * initToolbar and initView, because both look up views inside it.
 */
package com.ls.skiresort.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;

public class ConditionsWebActivity extends ParentActivity {
    public static final String EXTRA_URL = "extra.url";
    public static final String EXTRA_TITLE = "extra.title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_conditions_web_activity);
        initToolbar();
        initView();
    }

    public void initToolbar(){
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setBackgroundColor(profileProxy.getAscentColor());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        final String title = getIntent().getStringExtra(EXTRA_TITLE);
        // No fallback is applied, so whatever the title extra holds, including null, goes straight
        // to the action bar.
        getSupportActionBar().setTitle(title);
    }

    private void initView() {
        final String webUrl = getIntent().getStringExtra(EXTRA_URL);
        WebView webView = (WebView) findViewById(R.id.webView);
        // JavaScript is enabled, but DOM storage is left at the WebView default.
        webView.getSettings().setJavaScriptEnabled(true);
        // Installing a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(webUrl);
    }
}
