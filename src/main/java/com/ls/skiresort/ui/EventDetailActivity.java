/*
 * Shows a single event's title, time, HTML description and optional link, all passed as intent
 * extras by openEventsDetail. The description is parsed from HTML, and each URLSpan in it is
 * swapped for a ClickableSpan that routes taps through openURL. Links therefore open in whichever
 * app handles ACTION_VIEW, and taps are ignored when no app does. The separate link row is hidden
 * when the URL extra is null or empty.
 */
package com.ls.skiresort.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;

public class EventDetailActivity extends ParentActivity {

    /**
     * Extra keys shared by openEventsDetail, which writes them, and initView, which reads them
     * back.
     */
    public final static String EVENT_TITLE = "event_title";
    public final static String EVENT_TIME = "event_time";
    public final static String EVENT_DESCRIPTION = "event_description";
    public final static String EVENT_URL = "event_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_event_detail);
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
        getSupportActionBar().setTitle(getString(R.string.Events));
    }

    private void initView() {
        Intent intent = getIntent();
        String title = intent.getStringExtra(EVENT_TITLE);
        String time = intent.getStringExtra(EVENT_TIME);
        String description = intent.getStringExtra(EVENT_DESCRIPTION);
        final String urlValue = intent.getStringExtra(EVENT_URL);


        android.widget.TextView titleTextView = (android.widget.TextView) findViewById(R.id.txt_title);
        android.widget.TextView timeTextView = (android.widget.TextView) findViewById(R.id.txt_time);
        android.widget.TextView urlTextView = (android.widget.TextView) findViewById(R.id.url_value);


        titleTextView.setText(title);
        timeTextView.setText(time);

        TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
        // Lets a long description scroll inside its TextView instead of being cut off.
        txtDescription.setMovementMethod(new ScrollingMovementMethod());

        SpannableString s = new SpannableString(description);
        Linkify.addLinks(s, Linkify.ALL);

        // Html.fromHtml turns anchor tags into URLSpan objects, which setTextViewHTML then
        // replaces with clickable spans.
        Spanned htmlSpannedText = Html.fromHtml(description);
        setTextViewHTML(txtDescription, htmlSpannedText);

        boolean showUrl = urlValue != null && !urlValue.isEmpty();
        urlTextView.setVisibility(showUrl ? View.VISIBLE : View.GONE);
        // The listener is set even when the row is hidden, but a GONE view cannot be tapped, so
        // openURL only runs with a non-empty URL.
        urlTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openURL(urlValue);
            }
        });
    }

    /**
     * Starts the screen from the application context rather than from an activity, and Android
     * requires FLAG_ACTIVITY_NEW_TASK when launching from a non-activity context.
     */
    public static void openEventsDetail(String title, String time, String description, String urlValue) {
        Intent intent = new Intent(App.getContext(), EventDetailActivity.class);
        intent.putExtra(EVENT_TITLE, title);
        intent.putExtra(EVENT_TIME, time);
        intent.putExtra(EVENT_DESCRIPTION, description);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EVENT_URL, urlValue);
        App.getContext().startActivity(intent);
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same start, end and flags, so the text
     * keeps its link range and styling while taps go through openURL.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                String url = span.getURL();
                openURL(url);
            }
        };
        // getSpanEnd returns -1 for a span not attached to the builder, and such a span is left
        // untouched.
        if (start >= -1 && end > -1) {
            strBuilder.setSpan(clickable, start, end, flags);
            // and remove the old URLSpan
            strBuilder.removeSpan(span);
        }
    }

    /**
     * Sets the text first so the TextView holds it as a spannable. It then copies the text into a
     * SpannableStringBuilder, swaps every URLSpan found across the whole length, and sets the
     * rebuilt text back.
     */
    protected void setTextViewHTML(TextView text, CharSequence html)
    {
        text.setText(html);
        SpannableString currentSpans = (SpannableString) text.getText();  /*converting Spannable to String builder to be able to make the span clickable */
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(currentSpans);
        URLSpan[] urls = strBuilder.getSpans(0, html.length(), URLSpan.class);
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
    }

    /**
     * resolveActivity returns null when no installed app can handle the URL; the tap is then
     * ignored instead of raising ActivityNotFoundException.
     */
    protected void openURL(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
