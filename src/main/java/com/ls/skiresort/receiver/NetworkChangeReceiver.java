/*
 * Relays each connectivity broadcast it receives as an app-local broadcast of the connect-state
 * action with no extras, so in-process listeners registered with LocalBroadcastManager hear about
 * the change.
 */
package com.ls.skiresort.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ls.skiresort.Extras;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent connectStateIntent = new Intent(Extras.ACTION_CONNECT_STATE.value());
		LocalBroadcastManager.getInstance(context)
				.sendBroadcast(connectStateIntent);
	}
}
