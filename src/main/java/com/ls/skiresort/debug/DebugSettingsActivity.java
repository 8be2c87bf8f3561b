/*
 * Debug screen with one checkbox per flag held by the shared DebugProxy, plus a button that opens
 * SimulateTrackingActivity. On creation it shows the layout, sets each checkbox from the proxy's
 * current DebugOptions and only then registers this activity as the listener. After that, every
 * toggle is routed by view id to the matching save method, which persists the flag and updates the
 * in-memory options.
 */
package com.ls.skiresort.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;

public class DebugSettingsActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Taken from Model.INSTANCE when the activity object is constructed, before onCreate. Writes
     * made here therefore land on the DebugOptions instance that Model hands out.
     */
    private DebugProxy mDebugProxy = Model.INSTANCE.getDebugProxy();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_debug_settings);
        initView();
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatches on the id of the checkbox that changed. An id that matches none of the
        // branches is ignored.
        int id = buttonView.getId();
        if (id == R.id.cbTestProfiler) {
            // Toggling the test profiler, in either direction, also sets the profile proxy's
            // last-modified value to an empty string before the flag is saved.
            Model.INSTANCE.getProfileProxy().setProfileLastModified("");
            mDebugProxy.saveTestProfiler(isChecked);
        } else if (id == R.id.cbCheckingOutside) {
            mDebugProxy.saveCheckingOutside(isChecked);
        } else if (id == R.id.cbShowTimeToPost) {
            mDebugProxy.saveShowTimeToPostLocation(isChecked);
        } else if (id == R.id.cbStartFromDownHill) {
            mDebugProxy.saveStartFromDownhill(isChecked);
        } else if (id == R.id.cbDecreaseRunThreshold) {
            mDebugProxy.saveDecreaseRunThreshold(isChecked);
        } else if (id == R.id.cbDecreaseWaitTime) {
            mDebugProxy.saveDecreaseWaitTime(isChecked);
        } else if (id == R.id.cbAlwaysCreateNewBeaconNotification) {
            mDebugProxy.saveCreateNewBeaconNotification(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // This is the only clickable view registered in initView, so other ids fall through and do
        // nothing.
        if (v.getId() == R.id.btnSimulateTracking) {
            startSimulateTrackingActivity();
        }
    }
    
    private void initView() {
        DebugOptions debugOptions = mDebugProxy.getDebugOptions();
        
        // On each checkbox, setChecked is called before the listener is attached. Restoring the
        // stored state therefore fires no onCheckedChanged, and nothing is re-saved; for the test
        // profiler, the profile value is not reset either.
        CheckBox ctb = (CheckBox) findViewById(R.id.cbTestProfiler);
        ctb.setChecked(debugOptions.isTestProfiler());
        ctb.setOnCheckedChangeListener(this);
        
        ctb = (CheckBox) findViewById(R.id.cbCheckingOutside);
        ctb.setChecked(debugOptions.isCheckingOutside());
        ctb.setOnCheckedChangeListener(this);
        
        ctb = (CheckBox) findViewById(R.id.cbShowTimeToPost);
        ctb.setChecked(debugOptions.isShowTimeToPostLocation());
        ctb.setOnCheckedChangeListener(this);
        
        ctb = (CheckBox) findViewById(R.id.cbStartFromDownHill);
        ctb.setChecked(debugOptions.isStartFromDownHill());
        ctb.setOnCheckedChangeListener(this);
        
        ctb = (CheckBox) findViewById(R.id.cbDecreaseRunThreshold);
        ctb.setChecked(debugOptions.isDecreaseRunThreshold());
        ctb.setOnCheckedChangeListener(this);
        
        ctb = (CheckBox) findViewById(R.id.cbDecreaseWaitTime);
        ctb.setChecked(debugOptions.isDecreaseWaitTime());
        ctb.setOnCheckedChangeListener(this);
        
        ctb = (CheckBox) findViewById(R.id.cbAlwaysCreateNewBeaconNotification);
        ctb.setChecked(debugOptions.ismCreateNewBeaconNotification());
        ctb.setOnCheckedChangeListener(this);
        
        // The button has no checked state, so it is wired to onClick rather than to the
        // checked-change listener.
        findViewById(R.id.btnSimulateTracking).setOnClickListener(this);
    }
    
    private void startSimulateTrackingActivity() {
        Intent intent = new Intent(this, SimulateTrackingActivity.class);
        startActivity(intent);
    }

}
