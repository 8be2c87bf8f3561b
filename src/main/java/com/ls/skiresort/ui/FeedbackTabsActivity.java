/*
 * Adds an options menu for feedback, powder alerts and logout to the tab screen. Logout starts a
 * background sync of any pending uploads when online, then asks whether to clear local data or
 * keep it. Both answers unsubscribe push, log out of Facebook and finish the activity, and clear
 * also wipes pending buffers and cached records. Feedback mails the profile's feedback address,
 * optionally with debug information gathered off the main thread. The menu item fields stay null
 * until onCreateOptionsMenu fills them, which showMenu checks.
 */
package com.ls.skiresort.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import com.ls.checkin.AppPref;
import com.ls.powderalerts.PowderAlertsActivity;
import com.ls.requests.challenge.ChallengesProxy;
import com.ls.skiresort.App;
import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.PowderProxy;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.UserDao;
import com.ls.skiresort.domain.settings.TrackSettingsProxy;
import com.ls.skiresort.domain.tracerecord.ProgressDialogFragment;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.ui.fragments.WallFragment;
import com.ls.social.facebook.FacebookProxy;
import com.ls.utils.DialogHelper;
import com.ls.utils.IntentHelper;
import com.ls.utils.NetworkHelper;

import java.lang.reflect.Field;
import java.util.List;

public class FeedbackTabsActivity extends TabsActivity {

    /**
     * Taken from the Model singleton when the activity object is constructed, not in onCreate.
     */
    private ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

    private MenuItem mActionFeedbackItem;
    private MenuItem mActionPowderAlertsItem;
    private MenuItem mActionLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeActionOverflowMenuShown();
    }

    /**
     * Clears ViewConfiguration's private sHasPermanentMenuKey flag through reflection so the
     * overflow menu is drawn. Any failure, such as the field not existing, is swallowed, and the
     * menu then follows the device default.
     */
    private void makeActionOverflowMenuShown() {
        //devices with hardware menu button don't show action overflow menu
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
            ex.getLocalizedMessage();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.porfile_settings_menu, menu);
        mActionFeedbackItem = menu.findItem(R.id.action_feedback);
        mActionPowderAlertsItem = menu.findItem(R.id.action_powder_alerts);
        mActionLogout = menu.findItem(R.id.action_logout);
        // Powder alerts visibility follows the profile's feature flag at the moment the menu is
        // inflated.
        Features.PowderAlerts powderAlertsFeature = profileProxy.getFeatures().getPowderAlerts();
        mActionPowderAlertsItem.setVisible(powderAlertsFeature.isEnabled());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_feedback) {
            showFeedbackAlert();
            return true;
        } else if (id == R.id.action_powder_alerts) {
            startPowderAlertsScreen();
            return true;
        } else if (id == R.id.action_logout) {
            // checkPendingData returns as soon as its AsyncTask starts, so the logout dialog
            // appears without waiting for the uploads.
            checkPendingData();
            showLogoutAlert();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing before the menu is inflated, since the item fields are still null then.
     * Feedback and logout are forced visible, while powder alerts again follows the feature flag.
     */
    public void showMenu() {
        if (mActionFeedbackItem != null && mActionPowderAlertsItem != null && mActionLogout != null) {
            mActionFeedbackItem.setVisible(true);
            mActionLogout.setVisible(true);
            Features.PowderAlerts powderAlertsFeature = profileProxy.getFeatures().getPowderAlerts();
            mActionPowderAlertsItem.setVisible(powderAlertsFeature.isEnabled());
        }
    }

    /**
     * Returns true if at least one of five sources holds unsent data: pending challenges, a stored
     * pending user, the pending-powder flag, the pending-track-settings flag, or runs awaiting
     * upload.
     */
    private boolean hasPendingData() {
        boolean emptyChallenges = ChallengesProxy.getPendingChallenges().isEmpty();
        boolean emptyUser = TextUtils.isEmpty(AppPref.getPendingUser(App.getContext()));
        boolean emptyPowder = !AppPref.getPendingPowder(App.getContext());
        boolean emptyTrackSettings = !AppPref.getPendingTrackSettings(App.getContext());
        boolean emptyRuns = Model.INSTANCE.getTraceProxy().getRunsToUpload().isEmpty();
        return !emptyChallenges
                || !emptyUser
                || !emptyPowder
                || !emptyTrackSettings
                || !emptyRuns;
    }

    /**
     * Runs in an AsyncTask because hasPendingData reads the run store and the TTApi calls go over
     * the network. Nothing is sent when offline or when nothing is pending. Otherwise the five
     * checks are issued for the Facebook user id in order: runs, challenges, sport type, powder,
     * track settings.
     */
    private void checkPendingData() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
                if (hasPendingData() && NetworkHelper.isOnline(App.getContext())) {
                    long uid = facebookProxy.getFacebookUser().getId();
                    TTApi.checkPendingRuns(uid);
                    TTApi.checkPendingChallenges(uid);
                    TTApi.checkPendingSportType(uid);
                    TTApi.checkPendingPowder(uid);
                    TTApi.checkPendingTrackSettings(uid);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Drops cached server-side data: tracks, runs, track settings, powder, completed challenges
     * and non-beacon notifications. It also resets the runs, challenges, powder, track-settings
     * and notifications last-modified markers, and marks the user as not registered.
     */
    private void clearStoredData() {
        TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
        TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        TrackSettingsProxy trackSettingsProxy = Model.INSTANCE.getTrackSettingsProxy();
        PowderProxy powderProxy = Model.INSTANCE.getPowderProxy();

        trackProxy.clearTracks();
        traceProxy.setRunsLastModified("");
        traceProxy.clearRuns();
        trackSettingsProxy.clearSettings();
        powderProxy.clearPowder();
        profileProxy.clearPowderLastModified();
        profileProxy.clearTrackSettingsLastModify();
        profileProxy.clearNotificationsLastModified();
        ChallengesProxy.setChallengesLastModified("");
        ChallengesProxy.clearCompletedChallenges();
        Model.INSTANCE.getEventsProxy().clearNotBeaconNotifications();
        AppPref.setUserRegistered(App.getContext(), false);
    }

    /**
     * Discards everything not yet uploaded. The pending-run list is read once and used for both
     * deletePendingRuns and modifyTracksValues. Buffers, pending flags and last-modified markers
     * are then reset, and every row in UserDao is deleted.
     */
    private void clearAllPendingData() {
        TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
        TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();

        List<RunVO> runsPendingForUpload = traceProxy.getRunsToUpload();
        traceProxy.deletePendingRuns(runsPendingForUpload);
        trackProxy.modifyTracksValues(runsPendingForUpload);
        traceProxy.flushRunsBuffer();
        ChallengesProxy.clearBufferedChallenges();
        AppPref.clearPendingUser(App.getContext());
        traceProxy.setRunsLastModified("");
        ChallengesProxy.setChallengesLastModified("");
        AppPref.setPendingPowder(App.getContext(), false);
        AppPref.setPendingTrackSettings(App.getContext(), false);
        new UserDao().deleteAllSafe();
    }

    /**
     * Submits empty token values for this id to clear the device's push registration. Any response
     * code other than 200 stores a pending-unsubscribe flag for the id in AppPref.
     */
    private void unsubscribeUserFromPush(final long facebookId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if (TTApi.submitPushNotificationDeviceToken(facebookId, "", "").getCode() != 200) {
                    AppPref.setPendingUnsubscribe(App.getContext(), facebookId, true);
                }
                return null;
            }

        }.execute();
    }

    private void showLogoutAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.logout))
                .setMessage(getString(R.string.what_would_you_like_to_do))
                .setPositiveButton(R.string.clear, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Clear runs both wipe steps synchronously in the click handler, before
                        // logging out and closing the screen.
                        clearAllPendingData();
                        clearStoredData();
                        facebookLogOut();
                        finish();
                    }
                })
                .setNegativeButton(R.string.keep, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Keep logs out and closes the screen but leaves all local records and
                        // pending buffers in place.
                        facebookLogOut();
                        finish();
                    }
                });
        builder.show();
    }

    private void facebookLogOut() {
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        // The id is read before facebookProxy.logout(), so the unsubscribe request is bound to the
        // account being logged out.
        unsubscribeUserFromPush(facebookProxy.getFacebookUser().getId());
        facebookProxy.logout();
        facebookProxy.setFriendsListRequested(false);
    }

    private void showFeedbackAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.reporting_a_bug))
                .setMessage(getString(R.string.would_you_like_to_attach_debug_information))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendExtendedFeedback();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendBasicFeedback();
                    }
                });
        builder.show();
    }

    /**
     * Builds the feedback intent off the main thread behind a progress dialog. The
     * allow-state-loss show and dismiss calls keep the dialog from failing if the activity has
     * already saved its state.
     */
    private void sendExtendedFeedback() {
        new AsyncTask<Void, Void, Intent>() {
            private ProgressDialogFragment progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialogFragment.newInstance(getString(R.string.fetching_app_data));
                DialogHelper.showAllowStateLoss(FeedbackTabsActivity.this, "progress_dialog", progressDialog);
            }

            @Override
            protected Intent doInBackground(Void... params) {
                return IntentHelper.prepareExtendedFeedbackIntent(FeedbackTabsActivity.this);
            }

            @Override
            protected void onPostExecute(Intent intent) {
                super.onPostExecute(intent);
                // The dialog is dismissed before the returned intent is started.
                progressDialog.dismissAllowingStateLoss();
                startActivity(intent);
            }
        }.execute();
    }

    private void sendBasicFeedback() {
        // Basic feedback goes to the single feedback address in the profile, with no debug
        // attachment.
        Profile profile = Model.INSTANCE.getProfileProxy().getProfile();
        IntentHelper.sendEmail(this, getString(R.string.app_name),
                new String[]{profile.getFeedbackEmail()},
                getString(R.string.feedback),
                AppConstants.getFeedbackBody(this)
        );
    }

    private void startPowderAlertsScreen() {
        startActivity(new Intent(this, PowderAlertsActivity.class));
    }

    @Override
    protected WallFragment createWallFragment() {
        return WallFragment.getInstance("oauth://com.Resort.FeedbackTabsActivity.Twitter_Auth");
    }
}
