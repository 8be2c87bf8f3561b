package com.ls.skiresort.domain.location;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ls.skiresort.R;

/**
 * Shown when beacons are active but Bluetooth is off. Turning it on starts beacon monitoring.
 */
public class BluetoothDialog extends DialogFragment {

    public static BluetoothDialog newInstance() {
        return new BluetoothDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.bluetooth);
        builder.setMessage(R.string.enable_bluetooth_for_notifications);
        builder.setPositiveButton(getActivity().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                enableBluetooth();
                dismiss();
            }
        });
        builder.setNegativeButton(getActivity().getString(android.R.string.cancel), null);
        return builder.create();
    }

    /**
     * The system asks the user to turn Bluetooth on; monitoring starts beside it and finds beacons
     * once the radio is up.
     */
    private void enableBluetooth() {
        startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        getActivity().startService(new Intent(getActivity(), BeaconsMonitoringService.class));
    }
}
