/*
 * Obtains the fine location permission without any layout of its own and, once the permission is
 * held, starts the service Intent the screen was launched with. checkPermissions runs from
 * onCreate. If the permission is already granted, it starts the service at once and closes.
 * Otherwise it shows the system request, with an explanation dialog first when Android says a
 * rationale is due. The answer comes back through onRequestPermissionsResult, which starts the
 * service only on a grant and then closes the screen. Declining or cancelling the dialog closes
 * the screen with no request.
 */
package com.ls.skiresort.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ls.skiresort.R;

public class LocationPermissionActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so only
     * this screen's own request is acted on.
     */
    private static final int LOCATION_PERMISSION_KEY = 7;
    private static final String LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static String TARGET_INTENT = "targetServiceIntent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkPermissions();
    }

    /**
     * The service Intent travels as a parcelable extra under TARGET_INTENT, which
     * notifyPermissionResult reads back. CLEAR_TOP closes any activities above an existing
     * instance of this screen; NEW_TASK lets a service start it.
     */
    public static void startActivityWithTargetServiceIntent(Context context, Intent proximityService) {
        Intent intent = new Intent(context, LocationPermissionActivity.class);
        intent.putExtra(TARGET_INTENT, proximityService);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    protected void checkPermissions() {
        int permissionState = ContextCompat.checkSelfPermission(this, LOCATION_PERMISSION);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            // True after the user has refused once without choosing not to be asked again. The
            // dialog then explains the need before the system prompt, and "Not now" or cancelling
            // it ends the screen without asking.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, LOCATION_PERMISSION)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.location_permission_title)
                        .setMessage(R.string.location_permission_explanation)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(LocationPermissionActivity.this,
                                        new String[]{LOCATION_PERMISSION}, LOCATION_PERMISSION_KEY);
                            }
                        })
                        .setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        })
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{LOCATION_PERMISSION}, LOCATION_PERMISSION_KEY);
            }
        } else {
            notifyPermissionResult(true);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read because exactly one permission is requested. An empty
        // array, which Android gives when the request is interrupted, counts as denied.
        if (requestCode == LOCATION_PERMISSION_KEY && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            notifyPermissionResult(true);
        }
        notifyPermissionResult(false);
        finish();
    }

    protected void notifyPermissionResult(boolean success) {
        if (success) {
            // The extra was put there by startActivityWithTargetServiceIntent and is read from the
            // launch Intent, so a service is started here only if the activity was opened through
            // that method.
            Intent proximityService = getIntent().getParcelableExtra(TARGET_INTENT);
            startService(proximityService);
        }
    }
}
