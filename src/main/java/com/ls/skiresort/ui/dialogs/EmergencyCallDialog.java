/*
 * Builds a two-button alert from three strings kept in the fragment arguments, so they survive the
 * fragment being recreated. The text shown is the message with the coordinates appended directly,
 * with no separator. The positive button opens the dialer with the stored number, and the negative
 * button cancels. Cancel and dismiss are both forwarded to the host activity when it implements
 * Interface; a cancel is followed by a dismiss as the dialog closes.
 */
package com.ls.skiresort.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ls.skiresort.R;
import com.ls.utils.IntentHelper;

/**
 * Shows the resort's emergency message followed by the user's coordinates (already formatted, or
 * empty without GPS), and offers to call the emergency number. The host activity, which must
 * implement Interface, is told when the dialog is cancelled and when it is dismissed.
 */
public class EmergencyCallDialog extends DialogFragment {

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_PHONE_NUMBER = "phone_number";
    private static final String ARG_COORDINATES = "coordinates";

    public interface Interface {
        void onHandleDialogCancel();

        void onHandleDialogDismiss();
    }

    public static EmergencyCallDialog newInstance(String message, String phoneNumber, String coordinates) {
        EmergencyCallDialog dialog = new EmergencyCallDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_PHONE_NUMBER, phoneNumber);
        args.putString(ARG_COORDINATES, coordinates);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final String phoneNumber = args.getString(ARG_PHONE_NUMBER);
        // A missing or null argument counts as empty, so without coordinates the message is shown
        // alone; "Call the patrol. " plus "46.1, 7.2" shows as "Call the patrol. 46.1, 7.2".
        String message = args.getString(ARG_MESSAGE, "") + args.getString(ARG_COORDINATES, "");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.emergency_call_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.emergency_call_call, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntentHelper.startDialer(getActivity(), phoneNumber);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel() rather than dismiss(), so onCancel runs and the host hears of the
                // cancel before onDismiss follows.
                dialog.cancel();
            }
        });
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A host that does not implement Interface is simply not told; the dialog still works
        // there.
        if (getActivity() instanceof Interface) {
            ((Interface) getActivity()).onHandleDialogCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof Interface) {
            ((Interface) getActivity()).onHandleDialogDismiss();
        }
    }
}
