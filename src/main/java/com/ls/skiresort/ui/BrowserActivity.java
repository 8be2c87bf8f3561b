/*
 * Shows a web page, whose URL is passed as an intent extra, in an in-app WebView with JavaScript
 * and DOM storage enabled, under a toolbar tinted with the profile's accent color. Phone links are
 * handed to the system dialer instead of loading in the page. Every other URL falls through to the
 * default WebViewClient handling. The toolbar title comes from an optional extra.
 */
package com.ls.skiresort.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.utils.PopUpHelper;

public class BrowserActivity extends ParentActivity{
    /**
     * Intent extra keys read by onCreate and initToolbar; callers must put the URL and title under
     * these exact strings.
     */
    public static final String EXTRA_URL = "extra.url";
    public static final String EXTRA_TITLE = "extra.title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_browser);
        initToolbar();
        final String url = getIntent().getStringExtra(EXTRA_URL);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A tel: link is sent to the dialer with the number prefilled, and returning true
                // keeps the WebView from trying to load the scheme itself.
                if (url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (final ActivityNotFoundException e) {
                        PopUpHelper.showToast(BrowserActivity.this, "Dialer is not installed");
                    }
                    return true;
                }
                // The base implementation returns false, so the WebView loads every non-tel URL
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(url);
    }

    public void initToolbar(){
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setBackgroundColor(profileProxy.getAscentColor());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        // Without a title extra the toolbar falls back to the Tickets string resource.
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            getSupportActionBar().setTitle(title);
        } else {
            getSupportActionBar().setTitle(R.string.Tickets);
        }
    }
}
