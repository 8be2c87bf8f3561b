package com.ls.skiresort.debug;

import android.app.Activity;
import android.os.Bundle;

import com.ls.skiresort.R;

/**
 * Only shows the simulate-tracking layout; it has no logic of its own.
 */
public class SimulateTrackingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_simulate_tracking);
    }

}
