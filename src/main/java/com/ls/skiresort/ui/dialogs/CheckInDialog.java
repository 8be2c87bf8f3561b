/*
 * Shows a two-button alert: confirming calls back into the host activity and then closes, while
 * cancelling only closes.
 */
package com.ls.skiresort.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ls.skiresort.R;

/**
 * Tells the user they are at the resort and offers to check in. "Check in" hands over to the host
 * activity, which must implement Interface.
 */
public class CheckInDialog extends DialogFragment {

    public interface Interface {
        void onCheckinClick(CheckInDialog dialog);
    }

    /**
     * Takes no arguments; the title, message and buttons come from fixed string resources.
     */
    public static CheckInDialog newInstance() {
        return new CheckInDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.checkin_dialog_title);
        builder.setMessage(R.string.checkin_dialog_message);
        builder.setPositiveButton(R.string.checkin_dialog_check_in, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The host is checked at click time, so a host that does not implement Interface
                // only sees the dialog close.
                if (getActivity() instanceof Interface) {
                    ((Interface) getActivity()).onCheckinClick(CheckInDialog.this);
                }
                dismiss();
            }
        });
        // A null listener makes Cancel simply dismiss the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
