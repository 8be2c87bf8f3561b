/*
 * Serves as the base for the app's screens. At each lifecycle step it reports the class name to a
 * LifecycleManager, which maps foreground and background changes to the profile's post-time
 * setting. On start it sends the user to IntroActivity if the profile is not initialized. While
 * resumed it listens for a local check-in broadcast, and key events pass through only while the
 * screen is resumed. After onTrimMemory reports UI_HIDDEN it sets App.wasInBackground. The next
 * onResume then reloads beacons, flags the current fragment's screen for refresh and clears the
 * flag.
 */
package com.ls.skiresort.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ls.checkin.AppPref;
import com.ls.skiresort.App;
import com.ls.skiresort.Extras;
import com.ls.skiresort.Launcher;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.debug.DebugActivity;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.ui.dialogs.CheckInDialog;
import com.ls.skiresort.ui.fragments.CamerasFragment;
import com.ls.skiresort.ui.fragments.DealsFragment;
import com.ls.skiresort.ui.fragments.EventsFragment;
import com.ls.skiresort.ui.fragments.InstagramFragment;
import com.ls.skiresort.ui.fragments.LiftsFragment;
import com.ls.skiresort.ui.fragments.NotificationsFragment;
import com.ls.skiresort.ui.fragments.ParksFragment;
import com.ls.skiresort.ui.fragments.PhotosFragment;
import com.ls.skiresort.ui.fragments.ReportBaseFragment;
import com.ls.skiresort.ui.fragments.TrailsFragment;
import com.ls.skiresort.ui.fragments.WallFragment;
import com.ls.skiresort.ui.utils.LifecycleManager;
import com.ls.utils.ActivityManager;

public class ParentActivity extends DebugActivity implements CheckInDialog.Interface {
    /**
     * This is true only between onResume and onPause, and key handling depends on it.
     */
    private boolean isActivityAlive = false;
    /**
     * Checked when a broadcast arrives, not when the receiver is registered.
     */
    private boolean canShowCheckinDialog = true;
    private LifecycleManager mLifecycleManager = new LifecycleManager() {
        @Override
        public void onStatusChange(String packageName, Status status) {
            ParentActivity.this.onStatusChange(packageName, status);
        }
    };
    private ActivityManager mActivityManager;
    /**
     * Not assigned in this class. It is read only after a return from background, and null skips
     * the screen refresh.
     */
    protected Fragment currentFragment;
    /**
     * Registered in onResume and unregistered in onPause, so only a resumed activity shows the
     * check-in dialog.
     */
    private BroadcastReceiver mCheckinDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (canShowCheckinDialog) {
                showCheckInDialog();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycleManager.onCreate(getClass().toString());
        mActivityManager = new ActivityManager(this);
        mActivityManager.registerExitReceiver();
        // setStatusBarColor exists only from API 21, which is Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            changeStatusBarColor();
        }
    }

    private void changeStatusBarColor() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Window window = getWindow();
        // The status bar color takes effect only with system bar backgrounds drawn and the
        // translucent status flag cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(profileProxy.getAscentColor());
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Up navigation finishes this screen before the parent intent is returned.
        finish();
        return super.getSupportParentActivityIntent();
    }

    @Override
    protected void onStart() {
        if (!Model.INSTANCE.getProfileProxy().isProfileInitialized()) {
            // IntroActivity is passed as the exception to the finish call, so starting it right
            // after is not undone.
            Class[] execptions = new Class[]{IntroActivity.class};
            ActivityManager.finishActivities(getBaseContext(), null, execptions);
            startActivity(new Intent(getBaseContext(), IntroActivity.class));
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifecycleManager.onResume(getClass().toString());
        initCheckInDialogReceiver();
        isActivityAlive = true;
        // Handled once per return from background, because the flag is reset afterwards.
        if (App.wasInBackground) {
            loadBeacons();
            setScreenUpdate(currentFragment);
            App.wasInBackground = false;
        }
    }

    private void loadBeacons() {
        // Beacons are not reloaded while the notifications screen is current.
        if (!(currentFragment instanceof NotificationsFragment)) {
            TTApi.loadAndSaveBeaconsAsync();
        }
    }

    private void setScreenUpdate(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // The first matching type wins. Null or any other fragment type sets no flag.
        if (fragment instanceof ReportBaseFragment) {
            PullSettings.setRefreshReportScreen(true);
        } else if (fragment instanceof DealsFragment) {
            PullSettings.setDealsScreen(true);
        } else if (fragment instanceof EventsFragment) {
            PullSettings.setEventsScreen(true);
        } else if (fragment instanceof WallFragment) {
            PullSettings.setWallScreen(true);
        } else if (fragment instanceof InstagramFragment) {
            PullSettings.setInstagramScreen(true);
        } else if (fragment instanceof CamerasFragment) {
            PullSettings.setCamsScreen(true);
        } else if (fragment instanceof PhotosFragment) {
            PullSettings.setPhotosScreen(true);
        } else if (fragment instanceof LiftsFragment) {
            PullSettings.setLiftsScreen(true);
        } else if (fragment instanceof TrailsFragment) {
            PullSettings.setTrailsScreen(true);
        } else if (fragment instanceof ParksFragment) {
            PullSettings.setParksScreen(true);
        }
    }

    @Override
    protected void onPause() {
        // Undoes in reverse what onResume set up.
        mLifecycleManager.onPause(getClass().toString());
        removeCheckInDialogReceiver();
        isActivityAlive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mLifecycleManager.onDestroy(getClass().toString());
        mActivityManager.unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns false, meaning not handled, while the activity is not resumed.
        if (isActivityAlive) {
            return super.onKeyUp(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isActivityAlive) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onCheckinClick(CheckInDialog checkInDialog) {
        handleCheckinClick();
    }

    public void onStatusChange(String packageName, LifecycleManager.Status status) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        // Only these two statuses change the post time. Any other status value leaves it
        // unchanged.
        switch (status) {
            case IN_FOREGROUND: {
                profileProxy.setCurrentPostTime(profileProxy.getNLFUInForeground());
                break;
            }
            case IN_BACKGROUND: {
                profileProxy.setCurrentPostTime(profileProxy.getNLFUInBackground());
                break;
            }
        }

    }

    private void handleCheckinClick() {
        // Records the click before opening the profile screen.
        AppPref.setCheckinClicked();
        Launcher.startProfileActivity(this);
    }

    private void showCheckInDialog() {
        CheckInDialog.newInstance().show(getSupportFragmentManager(), "checkin_dialog");
        // Marks the dialog as shown in preferences right after showing it.
        AppPref.setCheckinDialogShowed(App.getContext());
    }

    public void initCheckInDialogReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCheckinDialogReceiver,
                new IntentFilter(Extras.ACTION_SHOW_CHECKIN_DIALOG.value()));
    }

    public void removeCheckInDialogReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCheckinDialogReceiver);
    }

    public void setCanShowCheckinDialog(boolean isShow) {
        canShowCheckinDialog = isShow;
    }

    @Override
    public void onTrimMemory(int level) {
        // Only the UI_HIDDEN level counts as going to the background. Other trim levels leave the
        // flag unchanged.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            App.wasInBackground = true;
        }
    }

}
