/*
 * Shows a cancelable menu for one run with view-chart, delete and cancel buttons. The run id is
 * kept in the arguments. Clicks go to a delegate held in a field. Every button dismisses the
 * dialog, and the first two also pass the run id to the delegate.
 */
package com.ls.skiresort.domain.tracerecord;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ls.skiresort.R;

public class RunMenuDialogFragment extends DialogFragment implements View.OnClickListener {

	public static final String TAG ="run_menu_dialog";
	public static final String ARG_RUN_ID ="arg_run_id";
	
	private Dialog runDialog;
	
	private RunMenuDialogFragmentDelegate delegate;
	
	public static final RunMenuDialogFragment newInstance(long runId, RunMenuDialogFragmentDelegate delegate) {
		RunMenuDialogFragment dialog = new RunMenuDialogFragment();
		dialog.setCancelable(true);
		Bundle args = new Bundle();
		args.putLong(ARG_RUN_ID, runId);
		dialog.setArguments(args);
		// The delegate is not in the arguments, so after recreation it is null and the buttons
		// only dismiss.
		dialog.delegate = delegate;
		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The view and its listeners are set up once, and the same Dialog is returned on later
		// calls.
		if(runDialog == null) {
			runDialog= new Dialog(getActivity());
			runDialog.setContentView(R.layout.view_run_dialog);
			runDialog.findViewById(R.id.btn_view_chart).setOnClickListener(this);
			runDialog.findViewById(R.id.btn_delete_run).setOnClickListener(this);
			runDialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
		}
		return runDialog;
	}
	
	@Override
	public void show(FragmentManager fm, String tag) {
		FragmentTransaction trans = fm.beginTransaction();
		trans.add(this, tag);
		// Allows showing after state was saved, at the risk of the add being lost on restore.
		trans.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		Bundle args = getArguments();
		long runId = args.getLong(ARG_RUN_ID);
		
		if(viewId == R.id.btn_view_chart) {
			if(delegate!=null) {
				delegate.onViewAltitudeChartClicked(this, runId);
			}
		} else if(viewId == R.id.btn_delete_run) {
			if(delegate!=null) {
				delegate.onDeleteRunClicked(this, runId);
			}
		}
		
		// Runs for every button, including cancel, and after any delegate call.
		dismiss();
	}
	
	public interface RunMenuDialogFragmentDelegate {

		public void onViewAltitudeChartClicked(RunMenuDialogFragment dialog,long runId);
		public void onDeleteRunClicked(RunMenuDialogFragment dialog,long runId);
		
	}
}
