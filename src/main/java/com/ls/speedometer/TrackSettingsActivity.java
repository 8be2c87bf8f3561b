/*
 * Shows and edits the tracking settings: battery level, stop when stationary, stop outside the
 * resort, run threshold and unit system. onCreate loads the stored settings into a working object,
 * and each widget listener writes its change straight into that object. Nothing is saved until
 * finish, which stores the settings locally, uploads them in the background when a Facebook user
 * is present, and returns METRICS_EDITED if the unit radio group changed. The toolbar menu and a
 * button also start feedback email, with an optional extended report built off the main thread.
 */
package com.ls.speedometer;

import static com.ls.skiresort.domain.profile.Profile.UnitsType.AUTODETECT;
import static com.ls.skiresort.domain.profile.Profile.UnitsType.IMPERIAL;
import static com.ls.skiresort.domain.profile.Profile.UnitsType.METRIC;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ls.checkin.AppPref;
import com.ls.logger.L;
import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.Profile.UnitsType;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.settings.TrackSettings;
import com.ls.skiresort.domain.settings.TrackSettingsProxy;
import com.ls.skiresort.domain.tracerecord.ProgressDialogFragment;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.ui.ParentActivity;
import com.ls.skiresort.utils.Units;
import com.ls.social.facebook.FacebookProxy;
import com.ls.utils.DialogHelper;
import com.ls.utils.IntentHelper;

public class TrackSettingsActivity extends ParentActivity implements View.OnClickListener {

	// We return this if some of the settings that also are metrics are changed
	public final static int METRICS_EDITED = -3;
	
	
	private TrackSettingsProxy mTrackSettingsProxy = Model.INSTANCE.getTrackSettingsProxy();
	
	/**
	 * Replaced in onCreate by the stored settings; the listeners edit this object and finish saves
	 * it.
	 */
	private TrackSettings trackSettings = new TrackSettings();

	private SeekBar runBar;
	/**
	 * Lowest run threshold in the current display units, computed by updateThresholdBar; the run
	 * bar's progress counts up from it.
	 */
	private int minDistance;

	/**
	 * Units the run bar and its labels use; starts as the user's choice, or the profile's server
	 * units when that choice is AUTODETECT.
	 */
	private UnitsType currentUnitsType;
	
	/**
	 * Stays null unless the unit choice changes; finish calls setResult only when it is set.
	 */
	private Integer	mResult = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.view_track_settings);
		
		trackSettings = mTrackSettingsProxy.getSettings();
		initToolbar();
		initWidgets();
	}

	public void initToolbar() {
		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolBar);
		toolBar.setBackgroundColor(profileProxy.getAscentColor());

		setSupportActionBar(toolBar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

		Spannable text;
		ForegroundColorSpan fcs = new ForegroundColorSpan(Color.WHITE);
		text = new SpannableString(getString(R.string.Settings));
		// The span covers the whole title, so all of it is drawn white.
		text.setSpan(fcs, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(text);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.feedback_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The feedback menu action first asks whether to attach debug information; yes builds the
		// extended report and no sends the basic email.
		if (item.getItemId() == R.id.action_feedback) {
			showFeedbackAlert();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		// The on-screen feedback button skips that question and sends the basic email directly.
		if (view.getId() == R.id.btnFeedback) {
			sendBasicFeedback();
		}
	}

	private void showFeedbackAlert() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(getString(R.string.reporting_a_bug)).setMessage(getString(R.string.would_you_like_to_attach_debug_information))
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						sendExtendedFeedback();
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				sendBasicFeedback();
			}
		}).show();
	}

	private void sendExtendedFeedback() {
		// The progress dialog is shown on the main thread before the work, the feedback intent is
		// built on a background thread, and onPostExecute dismisses the dialog and starts the
		// intent back on the main thread.
		new AsyncTask<Void, Void, Intent>() {

			private ProgressDialogFragment progressDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = ProgressDialogFragment.newInstance(getString(R.string.fetching_app_data));
				// Allowing state loss lets the dialog be shown even after the activity's state has
				// been saved.
				DialogHelper.showAllowStateLoss(TrackSettingsActivity.this, "progress_dialog", progressDialog);
			}

			@Override
			protected Intent doInBackground(Void... voids) {
				return IntentHelper.prepareExtendedFeedbackIntent(TrackSettingsActivity.this);
			}

			@Override
			protected void onPostExecute(Intent intent) {
				super.onPostExecute(intent);
				progressDialog.dismissAllowingStateLoss();
				startActivity(intent);
			}

		}.execute();
	}

	private void sendBasicFeedback () {
		// The recipient is the feedback address stored in the current profile.
		Profile profile = Model.INSTANCE.getProfileProxy().getProfile();
		IntentHelper.sendEmail(this,
				getString(R.string.app_name),
				new String[]{profile.getFeedbackEmail()},
				getString(R.string.feedback),
				AppConstants.getFeedbackBody(this));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		// Saving here means that leaving the screen by any path that calls finish keeps the edits.
		uploadTrackSettings();
		if (mResult != null) {
			setResult(mResult);
		}
		super.finish();
	}

	private void uploadTrackSettings() {

		// The local save comes first, so the settings are kept even when no user is signed in or
		// the upload fails.
		mTrackSettingsProxy.save(trackSettings);
		
									final FacebookProxy proxy = Model.INSTANCE.getFacebookProxy();
									// Without a Facebook user there is no id to upload under, so
									// only the local copy is kept.
									if (proxy.isUserEmpty()) {
										return;
									}
									// The network call runs on a background thread and can still
									// be running after the activity has finished.
									new AsyncTask<Void,Void, Void>() {

										@Override
										protected Void doInBackground(Void... arg0) {
											// Mark settings as pending so they can be uploaded later
											if (TTApi.uploadTrackSettings(trackSettings, proxy.getFacebookUser().getId()).getCode() != 200) {
												AppPref.setPendingTrackSettings(TrackSettingsActivity.this, true);
											}
											return null;
										}
										
									}.execute();
	}

	

	private void initWidgets() {
		ProfileProxy model = Model.INSTANCE.getProfileProxy(); 
		currentUnitsType = trackSettings.getUserSelectedMetricSystem();
		// AUTODETECT is not a displayable unit, so the profile's server units decide how the
		// threshold is shown.
		if (currentUnitsType == AUTODETECT) {
			currentUnitsType = model.getProfile().getServerUnitsType();
		}
		

		final SeekBar batteryBar = (SeekBar) findViewById(R.id.bar_battery);
		final SeekBar runBar = (SeekBar) findViewById(R.id.bar_run);
		final CheckBox loggingWaitBox = (CheckBox) findViewById(R.id.chb_logging_wait);
		final CheckBox stopTrackingBox = (CheckBox) findViewById(R.id.chb_stop_tracking_outside);

		L.e("initWidgets : initings runs = ["+trackSettings.getRunThreshold() + "]");
		
		// Initial values are set before the listeners are attached, so loading them does not write
		// back into the settings.
		batteryBar.setProgress(trackSettings.getBatteryLevel());
		loggingWaitBox.setChecked(trackSettings.isStopStationary());
		stopTrackingBox.setChecked(trackSettings.isStopOutsideResort());

		batteryBar.setOnSeekBarChangeListener(batteryBarListener);
		runBar.setOnSeekBarChangeListener(runBarListener);

		loggingWaitBox.setOnCheckedChangeListener(loggingWaitListener);
		stopTrackingBox.setOnCheckedChangeListener(stopTrackingListener);

		int ascentColor = model.getAscentColor();

		TextView batteryView = (TextView) findViewById(R.id.txt_battery);
		batteryView.setText(String.valueOf(trackSettings.getBatteryLevel()));
		
		TextView runTextView = (TextView) findViewById(R.id.txt_run);
		TextView runMeasureView = (TextView) findViewById(R.id.run_measure);
		TextView percentView = (TextView) findViewById(R.id.percentSign);
		
		
		batteryView.setTextColor(ascentColor);
		runTextView.setTextColor(ascentColor);
		runMeasureView.setTextColor(ascentColor);
		percentView.setTextColor(ascentColor);
		

		Button feedbackButton = (Button) findViewById(R.id.btnFeedback);
		feedbackButton.setBackgroundDrawable(model.getBtnCheckinDrawable());
		feedbackButton.setOnClickListener(this);

		RadioGroup metricSelector = (RadioGroup) findViewById(R.id.metricSelector);
		// The listener is attached after the initial check, so setting the checked button here
		// does not run it. A type with no button maps to -1, which clears the selection.
		metricSelector.check(getMetricButtonIdFromUnitType(currentUnitsType));
		metricSelector.setOnCheckedChangeListener(metricsSelector);
		
		// Sets the run bar's range, position and labels for the resolved units.
		updateThresholdBar();
	}

	private void updateThresholdBar() {
		// Minimum run threshold in meters
		double minThreshold = Model.INSTANCE.getDebugProxy().getDebugOptions().isDecreaseRunThreshold() ? 0 : 20;
		minDistance = (int) Math.round(Units.convertDistanceMetersFeet(minThreshold, currentUnitsType));
		
		SeekBar thresholdBar = (SeekBar) findViewById(R.id.bar_run);

		// The bar spans 60 m above the minimum, in display units; in metric with the normal
		// minimum that gives progress 0 to 60 for thresholds of 20 to 80 m.
		int maxProgress = (int) Math.round(Units.convertDistanceMetersFeet(60.0, currentUnitsType));
		thresholdBar.setMax(maxProgress);
		// Progress is the stored threshold minus the minimum, converted; for example, a stored 35
		// m with a 20 m minimum gives progress 15 in metric.
		int progress = (int) Math.round(Units.convertDistanceMetersFeet(trackSettings.getRunThreshold() - minThreshold, currentUnitsType));
		// This call is not from the user, so runBarListener only refreshes the label and leaves
		// the stored value alone.
		thresholdBar.setProgress(progress);

		double threshold = Units.convertDistanceMetersFeet(trackSettings.getRunThreshold(), currentUnitsType);
		
		TextView runView = (TextView) findViewById(R.id.txt_run);
		// The label shows the full threshold rounded to whole display units, e.g. 35 for 35 m.
		runView.setText(String.valueOf((int) Math.round(threshold)));

		TextView measureView = (TextView) findViewById(R.id.run_measure);
		String suffix = Units.getMeterFeetDistanceValueSuffix(currentUnitsType, true).toLowerCase();
		measureView.setText(suffix);
	}
	
	/**
	 * AUTODETECT, and any other type without a button, maps to -1.
	 */
	private static int getMetricButtonIdFromUnitType(UnitsType unitsType) {
		switch (unitsType) {
			case IMPERIAL:
				return R.id.imperial;
			case METRIC:
				return R.id.metric;
			default:
				return -1;
		}
	}
	
	/**
	 * Any id other than the two buttons, including -1, maps back to AUTODETECT.
	 */
	private static UnitsType getUnitTypeFromMetricButtonId (int id) {
		if (id == R.id.imperial) {
			return IMPERIAL;
		} else if (id == R.id.metric) {
			return METRIC;
		}
		return AUTODETECT;
	}
	
	private final RadioGroup.OnCheckedChangeListener metricsSelector = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any change to the unit choice marks the result as METRICS_EDITED, even if the user
			// later switches back.
			mResult = METRICS_EDITED;
			currentUnitsType = getUnitTypeFromMetricButtonId(checkedId);
			// Stores the enum name in lower case, e.g. IMPERIAL becomes imperial.
			trackSettings.setMeasurementSystem(getUnitTypeFromMetricButtonId(checkedId).toString().toLowerCase());
			// Redraws the run bar and labels in the new units from the stored meter threshold.
			updateThresholdBar();
		}
	};
	
	
	private final CompoundButton.OnCheckedChangeListener loggingWaitListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
			trackSettings.setStopStationary(checked);
		}
	};

	private final CompoundButton.OnCheckedChangeListener stopTrackingListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
			trackSettings.setStopOutsideResort(checked);
		}
	};

	private final SeekBar.OnSeekBarChangeListener batteryBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromuser) {
			// Updates the label and the stored level on every change, whether or not it comes from
			// the user.
			TextView TextView = (TextView) findViewById(R.id.txt_battery);
			TextView.setText(String.valueOf(progress));
			trackSettings.setBatteryLevel(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
	};


	private final SeekBar.OnSeekBarChangeListener runBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, final int progress, boolean isFromUser) {
			// Adds back the offset that updateThresholdBar removed; progress 15 with minDistance
			// 20 shows 35.
			int threshhold = progress + minDistance;
			TextView runView = (TextView) findViewById(R.id.txt_run);
			runView.setText(String.valueOf(threshhold));

			
			if (threshhold < minDistance) {
	    		threshhold = minDistance;
	    	}
	    	// Only user moves are saved, so redraws after a unit switch do not replace the meter
	    	// value with a rounded conversion.
	    	if (isFromUser) {
	    		double result = threshhold;
	    		// The bar counts feet in imperial mode, so the value is turned back into meters
	    		// before storing; metric values are stored unchanged, e.g. 35 is saved as 35 m.
	    		if (currentUnitsType == IMPERIAL) {
	    			result = Units.convertDistanceFeetMetersSimple(result);
	    		}
	    		trackSettings.setRunThreshold(result);
	    	}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
	};
}
