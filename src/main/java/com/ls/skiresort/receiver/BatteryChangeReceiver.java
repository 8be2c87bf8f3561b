/*
 * Stops an active tracking session when the battery runs low. On each battery broadcast it
 * compares the reported level with the threshold from the track settings. Only while the
 * speedometer reports recording does it broadcast the stop-tracker action, carrying a message the
 * user can read.
 */
package com.ls.skiresort.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.settings.TrackSettingsProxy;

public class BatteryChangeReceiver extends BroadcastReceiver {

    private TrackSettingsProxy mTrackSettingsProxy = Model.INSTANCE.getTrackSettingsProxy();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing level extra defaults to 0, which is at or below any threshold of 0 or more, so
        // it counts as low whenever recording is on.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        boolean recording = Model.INSTANCE.getSpeedometerProxy().isRecording();

        if (level <= mTrackSettingsProxy.getSettings().getBatteryLevel() && recording) {
            Intent stopIntent = new Intent(Extras.ACTION_STOP_TRACKER.value());
            stopIntent.putExtra(Extras.STOP_MESSAGE.value(),
                    context.getString(R.string.tracking_stopped_has_stopped_because_your_battery_is_too_low));
            context.sendBroadcast(stopIntent);
        }
    }
}
