package com.ls.skiresort.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.flurry.android.FlurryAgent;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataProxy;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.fragments.ReportFragment;
import com.ls.utils.DialogHelper;
import com.ls.utils.IntentHelper;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;
import com.ls.utils.YoutubeErrorDialog;

/**
 * Shows a report screen made of a profile-colored toolbar and a ReportFragment. Its options menu
 * offers a video report item, which starts hidden or shown once a background task has read the
 * profile features. Choosing the item checks the network and builds the video URL from the feature
 * URL and the selected map. It then sends the URL to a browser, the YouTube standalone player or
 * VideoPlayerActivity depending on the URL's host. A timed Flurry event runs from onStart to
 * onStop.
 */
public class ReportActivity extends ParentActivity {

    /**
     * Request code handed to the YouTube error dialog when the YouTube service is unavailable.
     */
    public static final int YOUTUBE_REQUEST_CODE = 1010;
    /**
     * The same string starts the timed Flurry event in onStart and ends it in onStop, so the two
     * calls must stay identical.
     */
    private static final String FLURRY_TAG = "User is on reports screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_report);
        initToolbar();
        initFragment();
    }

    public void initToolbar() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setBackgroundColor(profileProxy.getAscentColor());

        setSupportActionBar(toolbar);
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setTitle(this.getString(R.string.Report));
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.report_video_menu, menu);
        // Visibility is decided asynchronously, so the item keeps its inflated default until the
        // task finishes.
        runMenuVisibilityTask(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_reportvideo) {
            openResortReport();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.logEvent(FLURRY_TAG, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent(FLURRY_TAG);
    }

    // Shows the video report menu item only when the feature provides a URL
    private void runMenuVisibilityTask(final Menu menu){
        // The task keeps a reference to the menu it was given and updates that menu after the
        // features have been read off the main thread.
        final AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                final Features features = Model.INSTANCE.getProfileProxy().getFeatures();
                final Features.VideoReport videoReport = features.getVideoReport();
                // A missing or disabled video report returns an empty string, which onPostExecute
                // treats as "hide".
                if(videoReport != null && videoReport.isEnabled()){
                    return videoReport.getUrl();
                } else {
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // A null URL from an enabled report hides the item as well, as does an empty one.
                if (result != null && result.length() != 0){
                    menu.findItem(R.id.action_reportvideo).setVisible(true);
                } else {
                    menu.findItem(R.id.action_reportvideo).setVisible(false);
                }

            }
        };

        if (android.os.Build.VERSION.SDK_INT > 15)
            task.execute();
        else
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initFragment(){
        final ReportFragment fragment = new ReportFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentHolder, fragment).commit();
        // The fragment is also stored in the inherited currentFragment field.
        currentFragment = fragment;
    }

    private void openResortReport(){
        // When the device is offline, only a toast is shown and no URL is built.
        if (!NetworkHelper.isOnline(getBaseContext())) {

            PopUpHelper.showToast(getBaseContext(), R.string.internet_not_found);

            return;
        }

        final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        final MapDataProxy mapDataProxy = Model.INSTANCE.getMapDataProxy();

        Intent intent = new Intent(this, VideoPlayerActivity.class);

        final Features.VideoReport videoReport = profileProxy.getFeatures().getVideoReport();
        String videoUrl = "";
        if(videoReport != null){
            // The feature URL is used as a format pattern, with the report sub-category of the
            // selected map as its single argument. For example, a pattern ending in "cat=%s" gets
            // that sub-category appended.
            videoUrl = String.format(videoReport.getUrl(), ResortMapProxy.getReportPalSubCat(mapDataProxy.getSelectedMapId()));
        }

        // This also catches a video report that is absent, since videoUrl is still "" in that
        // case.
        if(videoUrl == null || videoUrl.length() <= 0){
            Toast.makeText(this, getString(R.string.Error_occurred_please_try_again_later), Toast.LENGTH_LONG).show();
            return;
        }

        final Uri uri = Uri.parse(videoUrl);
        final String authority = uri.getAuthority();

        if(!"www.youtube.com".equals(authority)){
            // A host containing "vimeo" in any letter case opens in a browser; if no activity can
            // handle it, the exception is caught and nothing else happens.
            if(authority != null && authority.toLowerCase().contains("vimeo")){
                try {
                    IntentHelper.openBrowser(this, videoUrl);
                } catch (ActivityNotFoundException e){

                }
            } else {
                // Every other host is played by VideoPlayerActivity, which receives the URL under
                // the "video URL" extra key.
                intent.putExtra("video URL", videoUrl);
                startActivity(intent);
            }
        } else {
            YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(this);

            final Profile profile = profileProxy.getProfile();

            // "v" is checked before "list", so "watch?v=abc&list=PL1" plays video abc rather than
            // the playlist.
            final String queryId = uri.getQueryParameter("v");
            final String listId = uri.getQueryParameter("list");

            if (result.equals(YouTubeInitializationResult.SUCCESS)) {
                if(queryId != null){
                    startActivity(
                            YouTubeStandalonePlayer.createVideoIntent(this, profile.getGoogleApiKey(), queryId));
                } else if(listId != null){
                    startActivity(
                            YouTubeStandalonePlayer.createPlaylistIntent(this, profile.getGoogleApiKey(), listId));
                } else {
                    Toast.makeText(this, getString(R.string.Error_occurred_please_try_again_later), Toast.LENGTH_LONG).show();
                }
            } else {
                // When the YouTube service is unavailable, the failed initialization result is
                // passed to the error dialog together with YOUTUBE_REQUEST_CODE.
                DialogHelper.showAllowStateLoss(this, null, YoutubeErrorDialog.newInstance(result, YOUTUBE_REQUEST_CODE));
            }

        }
    }
}
