/*
 * Wraps a non-cancelable ProgressDialog in a DialogFragment. The message is kept in the argument
 * bundle, so a recreated dialog shows it again. setMessage updates the bundle first and then the
 * live dialog, if one exists. show sets the message before adding the fragment.
 */
package com.ls.skiresort.domain.tracerecord;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ProgressDialogFragment extends DialogFragment {

	public static final String TAG ="progress_dialog";
	public static final String ARG_MESSAGE ="arg_message";
	
	private ProgressDialog progressDialog;
	
	public static final ProgressDialogFragment newInstance(String message) {
		ProgressDialogFragment dialog = new ProgressDialogFragment();
		dialog.setCancelable(false);
		Bundle args = new Bundle();
		args.putString(ARG_MESSAGE, message);
		dialog.setArguments(args);
		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The dialog is built once and reused when onCreateDialog runs again.
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		refreshMessage();
		return progressDialog;
	}
	
	private void refreshMessage() {
		if(progressDialog != null) {
			// newInstance always sets arguments, and a null message becomes an empty string.
			String argMessage = getArguments().getString(ARG_MESSAGE);
			if(argMessage ==null) {
				argMessage = "";
			}
			progressDialog.setMessage(argMessage);
		}
	}
	
	public void setMessage(String message) {
		Bundle args = getArguments();
		args.putString(ARG_MESSAGE, message);
		refreshMessage();
	}
	
	public void show(FragmentManager fm,String message, String tag) {
		setMessage(message);
		FragmentTransaction trans = fm.beginTransaction();
		trans.add(this, tag);
		// commitAllowingStateLoss lets show be called after the activity saved its state, though
		// the add may be lost if that state is restored.
		trans.commitAllowingStateLoss();
	}

}
