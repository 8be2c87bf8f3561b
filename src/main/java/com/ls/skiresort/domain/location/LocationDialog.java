/*
 * Dialog fragment that shows a caller-supplied message about location services. On OK it opens the
 * system location settings and dismisses itself. newInstance stores the message resource id in the
 * arguments so it survives fragment recreation, and onCreateDialog reads it back.
 */
package com.ls.skiresort.domain.location;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;

import com.ls.skiresort.R;

public class LocationDialog extends DialogFragment {
    public static final String TAG = "location_dialog";
    public static final String MESSAGE = "location_dialog_message";

    /**
     * message is a string resource id and is passed to setMessage as one. onCreateDialog reads it
     * from the arguments, so the dialog needs to be created through this method.
     */
    public static LocationDialog newInstance(int message) {
        LocationDialog dialog = new LocationDialog();
        Bundle args = new Bundle();
        args.putInt(MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.location_services);
        builder.setMessage(args.getInt(MESSAGE));
        builder.setPositiveButton(getActivity().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                openGpsSettingsScreen();
                dismiss();
            }
        });
        return builder.create();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK opens the settings screen in its own task. The call goes through
     * getActivity, so the fragment must be attached.
     */
    public void openGpsSettingsScreen() {
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(myIntent);
    }
}
