/*
 * Shows one run's chart and its labels from a TraceRecordImageDatasetManager. The manager comes
 * from newInstance or setManager. onCreateView fills the views when a manager is already present.
 * setManager fills them right away once a view exists. Speed, distance and altitude text is
 * converted with the units type read from the profile when the fragment is constructed.
 */
package com.ls.skiresort.domain.tracerecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.tracerecord.chart.RunChartDrawable;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;
import com.ls.skiresort.utils.Units;
import com.ls.utils.FormatUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Fragment, which shows the run chart
 * 
 *
 */
public class RunFragment extends Fragment {
	
	/**
	 * Used for both speed and distance and gives one or two decimals: 7 becomes "7.0", 7.5 becomes
	 * "7.5", 3.14159 becomes "3.14".
	 */
	private static final DecimalFormat speedFormatter = new DecimalFormat("##0.0#");
    private static final SimpleDateFormat timeFormatter  = new SimpleDateFormat("HH:mm:ss");
	
    /**
     * Read once per instance, so a units change in the profile shows only in a fragment created
     * after it.
     */
    private final Profile.UnitsType currentUnitsType = Model.INSTANCE.getProfileProxy().getProfile().getUnitsType();
    
	private TraceRecordImageDatasetManager manager;
	
	
    public static final RunFragment newInstance(TraceRecordImageDatasetManager manager) {
        RunFragment fragment = new RunFragment();
        // Kept in a field, not in the arguments, so it must be supplied again after recreation.
        fragment.manager = manager;
        // Needed for onCreateOptionsMenu to be called, which clears the host's menu items while
        // this fragment is shown.
        fragment.setHasOptionsMenu(true);
        return fragment;
    }
    
    /**
     * Sets data to display
     * @param manager
     */
    public void setManager(TraceRecordImageDatasetManager manager) {
    	this.manager = manager;
    	// Before onCreateView, or after the view is destroyed, getView() is null; onCreateView
    	// then does the filling.
    	if (getView() != null) {
    		fillViewWithData((ViewGroup) getView(), manager);
    	}
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_run_chart, container, false);
        view.setClickable(true);
        //consume click events on the main view so they don't reach the views behind this fragment
        view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//do nothing
				
			}
		});
        // A fragment restored after the process ended gets its data later, through setManager.
        if (manager != null) {
            fillViewWithData((ViewGroup) view, manager);
        }
        return view;
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// Clearing removes every item other fragments or the activity added, leaving an empty
    	// options menu.
    	menu.clear();
    	super.onCreateOptionsMenu(menu, inflater);
    }
    
    /**
     * Fills all widgets with data
     * @param view parent container view
     * @param manager data for chart
     */
    private void fillViewWithData(ViewGroup view,TraceRecordImageDatasetManager manager) {
    	((TextView)view.findViewById(R.id.run_name_label)).setText(getString(R.string.run_number_label)+(manager.getRunOrder()+1));
    	// The drawable and all labels read the same manager, so the chart and its axis labels
    	// agree.
    	fillChartWithData(view, manager);
    	fillSpeedLabelsWithData(view, manager);
    	fillAltitudeLabelsWithData(view, manager);
    	fillDistanceLabel(view, manager);
    	fillTimeLabel(view, manager);
    }
    
    private void fillChartWithData(ViewGroup view, TraceRecordImageDatasetManager manager) {
    	ImageView chart = (ImageView) view.findViewById(R.id.chart_view);
    	// A new drawable per fill; it reads the manager each time it draws.
    	RunChartDrawable chartDrawable = new RunChartDrawable(manager);
    	chart.setImageDrawable(chartDrawable);
    }
    private void fillDistanceLabel(ViewGroup view, TraceRecordImageDatasetManager manager) {
    	float runDistance = manager.getDistance();
    	// Unlike speed and altitude, the unit suffix is appended with no space.
    	String runDistanceLabel = speedFormatter.format(Units.convertDistanceKilometersMiles(runDistance, currentUnitsType)) + Units.getKilometerMileDistanceValueSufix(currentUnitsType);
    	setTextToLabel(R.id.run_distance_label, runDistanceLabel, view);
    }
    
    private void fillTimeLabel(ViewGroup view, TraceRecordImageDatasetManager manager) {
    	long duration = manager.getRunDuration();
    	String time = FormatUtils.getRunTimeFormatted(duration);
    	setTextToLabel(R.id.run_duration_label, time, view);
    }
    
    private void fillSpeedLabelsWithData(ViewGroup view,TraceRecordImageDatasetManager manager) {
    	float topValue = manager.getMaxSpeed();
    	// The speed axis starts at zero, matching the chart, which scales speed from zero. A top
    	// value of 20 gives a middle label for (20 - 0) / 2 + 0 = 10 and a bottom label for 0.
    	float minValue = 0;
    	setTextToLabel(R.id.run_top_speed_label, getSpeedText(topValue).toLowerCase(), view);
    	setTextToLabel(R.id.run_middle_speed_label, getSpeedText((topValue - minValue)/2+minValue).toLowerCase(), view);
    	setTextToLabel(R.id.run_bottom_speed_label, getSpeedText(minValue).toLowerCase(), view);
    	// The summary speed label keeps the suffix's case; the axis labels are lowercased.
    	setTextToLabel(R.id.run_speed_label, getSpeedText(topValue), view);
    }
    
	/**
	 * sets altitude labels with altitude data
	 * @param view parent view
	 * @param manager data
	 */
    private void fillAltitudeLabelsWithData(ViewGroup view,TraceRecordImageDatasetManager manager) {
    	float maxValue = manager.getMaxAltitude();
    	// The altitude axis spans the run's own range, as the chart does. With min 1200 and max
    	// 1800 the middle label is (1800 - 1200) / 2 + 1200 = 1500.
    	float minValue = manager.getMinAltitude();
    	setTextToLabel(R.id.run_top_altitude_label, getAltitudeText(maxValue).toLowerCase(), view);
    	setTextToLabel(R.id.run_middle_altitude_label, getAltitudeText((maxValue - minValue)/2+minValue).toLowerCase(), view);
    	setTextToLabel(R.id.run_bottom_altitude_label, getAltitudeText(minValue).toLowerCase(), view);
    }
    
    /**
     * Sets the specified label text
     * @param labelId label id
     * @param text text to set
     * @param main parent view
     */
    private static void setTextToLabel(int labelId, String text, ViewGroup main) {
    	// A missing label is skipped, so layouts without some of these ids still work.
    	TextView label = (TextView) main.findViewById(labelId);
    	if(label!=null) {
    		label.setText(text);
    	}
    }
    
    private final String getSpeedText(float speed) {
    	double currentSpeed = Units.convertSpeedKilometersMilesFromMeters(speed, currentUnitsType);
		String speedFormatted = speedFormatter.format(currentSpeed)+" "+ Units.getSpeedValueSuffix(currentUnitsType);
		return speedFormatted;
	}

	private final String getAltitudeText(float altitude) {
		// Altitude is rounded to a whole number after unit conversion.
		String altitudeFormatted = Math.round(Units.convertDistanceMetersFeet(altitude, currentUnitsType))+" "+Units.getMeterFeetDistanceValueSuffix(currentUnitsType, true);
		return altitudeFormatted;
	}
}
