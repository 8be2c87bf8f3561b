package com.ls.skiresort.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.ls.checkin.AppPref;
import com.ls.skiresort.App;
import com.ls.skiresort.database.MapDataLoader;
import com.ls.skiresort.model.http.LoaderService;
import com.ls.skiresort.model.http.TTApi;
import com.ls.utils.NetworkHelper;

/**
 * Loading screen between the intro and the dashboard. ProfileProxy already holds the stored
 * profile, else the bundled one; this screen refreshes the profile and the feeds while online,
 * starts the background loaders and opens MainActivity. Offline it goes on with what is stored.
 * It is not a ParentActivity, whose profile guard would send it back to the intro.
 */
public class SplashActivity extends RawActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        // AsyncTasks run one after another: the bundled map data is stored before any network
        // map details arrive to be merged into it.
        if (!AppPref.isPlistLoaded(this)) {
            new MapDataLoader().execute();
        }
        new LoadTask().execute();
    }

    private class LoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The loaders are synchronous; each stores what it gets and keeps the stored data when
            // a request fails.
            if (NetworkHelper.isOnline(App.getContext())) {
                TTApi.loadAndSaveProfile();
                TTApi.loadAndSaveDirectory();
                TTApi.loadAndSaveNotifications();
                TTApi.loadAndSaveEvents();
                TTApi.loadAndSaveDeals();
                TTApi.loadAndSaveCameras();
                TTApi.loadAndSaveBeacons();
                TTApi.loadAndSavePhotobooth();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Context context = SplashActivity.this;
            if (NetworkHelper.isOnline(context)) {
                TTApi.submitNotAuthorizedUserDeviceToken(context);
                LoaderService.startLoading(context);
            }
            startActivity(new Intent(context, MainActivity.class));
            finish();
        }
    }
}
