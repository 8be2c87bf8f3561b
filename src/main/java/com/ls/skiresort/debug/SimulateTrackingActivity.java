package com.ls.skiresort.debug;

import android.os.Bundle;

import com.ls.skiresort.R;

/**
 * Only shows the simulate-tracking layout; its buttons call the handlers of DebugActivity.
 */
public class SimulateTrackingActivity extends DebugActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_simulate_tracking);
    }

}
