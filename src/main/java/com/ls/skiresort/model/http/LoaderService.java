/*
 * Background service that refreshes resort data. startLoading sends a load intent, and the worker
 * thread runs loadData. loadData first updates friend check-ins when a Facebook user is present,
 * then loads and saves reports, media, runs and challenges, and finally pushes pending user data.
 */
package com.ls.skiresort.model.http;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ls.checkin.CheckInFacade;
import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.UserAboutVO;
import com.ls.utils.NetworkHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import org.json.JSONException;

public class LoaderService extends IntentService {
    private final static String LOAD_DATA = "load-data";
    private final static String LOADER_SERVICE_THREAD = "loader-service-thread";

    /**
     * Blocks a second pass while one is running; only the last line of loadData clears it.
     */
    private boolean mIsLoading = false;

    public LoaderService() {
        super(LOADER_SERVICE_THREAD);
    }

    public static void startLoading(Context context) {
        Intent intent = new Intent(context, LoaderService.class);
        intent.setAction(LOAD_DATA);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            L.e(e.toString());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (LOAD_DATA.equals(intent.getAction())) {
            loadData();
        }
    }

    private void loadData() {
        // When the device is offline the whole refresh is skipped and the intent is simply
        // consumed.
        if (!NetworkHelper.isOnline(this.getBaseContext()) || mIsLoading) {
            return;
        }

        mIsLoading = true;
        final FacebookProxy proxy = Model.INSTANCE.getFacebookProxy();
        // Read before the emptiness check, but only dereferenced inside the blocks guarded by
        // isUserEmpty.
        UserAboutVO currentUser = proxy.getFacebookUser();

        if (!proxy.isUserEmpty()) {
            try {
                List<UserAboutVO> friends = proxy.loadFacebookFriendList();
                CheckInFacade.INSTANCE.updateFriendConnectionsAtResort(currentUser, friends);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        TTApi.checkPendingUnsubscribe();
        TTApi.loadAndSaveMapDetails();
        TTApi.loadAndSaveReports();
        TTApi.loadAndSaveChallenges();

        TTApi.loadAndSavePanoramas();
        TTApi.loadAndSavePhotos();
        TTApi.loadAndSaveVideos();

        TTApi.loadAndSaveRuns(0);
        TTApi.loadAndSaveCompletedChallenges();
        TTApi.handleOldRuns();
        
        if (!proxy.isUserEmpty()) {
            // Per-user uploads need the signed-in id, so they run only when a user is present; the
            // remaining steps run either way.
            long userId = currentUser.getId();
            TTApi.checkPendingRuns(userId);
            TTApi.checkPendingChallenges(userId);
            TTApi.checkPendingSportType(userId);
            TTApi.checkPendingPowder(userId);
            TTApi.checkPendingTrackSettings(userId);
        }
        
        TTApi.checkPendingOutsideLocations();
        TTApi.loadAndSavePowder();
        TTApi.loadAndSaveTrackSettings();
        mIsLoading = false;
    }
}
