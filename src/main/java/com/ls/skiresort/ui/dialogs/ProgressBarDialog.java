/*
 * Shows an indeterminate spinner with a message from the fragment arguments, empty when none was
 * given. A cancel, such as Back, is forwarded to the host activity if it implements Interface;
 * otherwise the host is not told.
 */
package com.ls.skiresort.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A spinner with a message while the host loads something. Cancelling it (Back) tells the host
 * activity, which must implement Interface.
 */
public class ProgressBarDialog extends DialogFragment {

    private static final String ARG_MESSAGE = "message";

    public interface Interface {
        void onHandleDialogCancel();
    }

    public static ProgressBarDialog newInstance(String message) {
        ProgressBarDialog dialog = new ProgressBarDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getArguments().getString(ARG_MESSAGE, ""));
        // Keeps a stray tap from cancelling the load; Back still cancels, since the fragment is
        // left cancelable by default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (getActivity() instanceof Interface) {
            ((Interface) getActivity()).onHandleDialogCancel();
        }
    }
}
