/*
 * Supplies a device identifier and a push token, each depending on whether Google Play services is
 * available. With it, Firebase Instance ID provides both; without it, the id is a random UUID kept
 * in private shared preferences and the token is null. The preferences are opened when the class
 * loads, so the application context must exist by then.
 */
package com.ls.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.ls.logger.L;
import com.ls.skiresort.App;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceUtils {

    private static final String PREF_NAME = "pref.stats";
    private static final String DEVICE_ID_KEY = "DEVICE_ID";

    private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

    /**
     * Logs the Base64 SHA digest of each signing certificate; lookup or digest errors are ignored
     * silently.
     */
    public static void printKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                L.d(Base64.encodeToString(md.digest(), 0));

            }

        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }

    /**
     * With Play services, the Firebase id is returned without being stored. Without them, the
     * saved UUID is reused. A null id makes a new UUID and saves it, so later calls without Play
     * services return that same value.
     */
    public static String getDeviceID(Context context) {
        final String id;
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            id = FirebaseInstanceId.getInstance().getId();
        } else {
            id = loadDeviceIdFromPrefs();
        }
        if (id == null) {
            String newId = generateDeviceId();
            saveDeviceIdToPrefs(newId);
            return newId;
        } else return id;
    }

    private static String loadDeviceIdFromPrefs() {
        return prefs.getString(DEVICE_ID_KEY, null);
    }

    private static String generateDeviceId() {
        return UUID.randomUUID().toString();
    }

    private static void saveDeviceIdToPrefs(String deviceID) {
        // apply() writes asynchronously, but the in-memory preferences see the new value at once.
        prefs.edit().putString(DEVICE_ID_KEY, deviceID).apply();
    }

    /**
     * The listener is called once per call, with null when Play services are missing, the task
     * fails or the result is null. With Play services the call comes later, when the task
     * completes.
     */
    public static void getPushToken(Context context, final PushTokenListener listener) {
        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if (task.isSuccessful()) {
                                InstanceIdResult result = task.getResult();
                                if (result != null) {
                                    listener.onPushTokenReceived(result.getToken());
                                    return;
                                }
                            }
                            listener.onPushTokenReceived(null);
                        }
                    });
        } else {
            listener.onPushTokenReceived(null);
        }
    }

    public interface PushTokenListener {
        void onPushTokenReceived(String token);
    }

}
