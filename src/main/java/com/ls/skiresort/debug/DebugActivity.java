/*
 * Base activity for debug screens that routes content, lifecycle and saved-state calls through a
 * pluggable IMode, and offers View-taking handlers for database import and export, motion replay,
 * calorie simulation and opening the trace screen. getCurrentMode creates a RegularMode on first
 * use, which passes every call straight to AppCompatActivity. DebugMode instead builds a pane of
 * labelled values with a separate container for the caller's content. It binds to the location
 * service on resume and unbinds on pause, and it throttles pane refreshes to one per second
 * through a Handler. Each resume records the running class in a static field.
 */
package com.ls.skiresort.debug;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.LocationBinder;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.location.LocationObserver;
import com.ls.skiresort.domain.location.RunsManager;
import com.ls.skiresort.domain.location.calorie.CaloriesCalculator;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.simulation.database.DatabaseUtils;
import com.ls.skiresort.domain.simulation.database.URLDatabaseImportDialogFactory;
import com.ls.skiresort.domain.tracerecord.TraceActivity;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.utils.Units;
import com.ls.speedometer.SpeedometerInfo;
import com.ls.speedometer.SpeedometerProxy;

import java.util.List;

public class DebugActivity extends AppCompatActivity {

    /**
     * Handler message code for pane refreshes; when one is handled, the others with the same code
     * still queued are removed.
     */
    private static final int LOCATION_UPDATE_KEY = 1034;
    /**
     * Minimum gap in milliseconds between two pane refreshes; onLocationChanged delays each
     * message by whatever remains of it.
     */
    private static final long MINIMUM_DEBUG_PANE_UPDATE_DELAY = 1000;

    /**
     * Ids handed to showDialog and matched in onCreateDialog to choose which database the URL
     * import dialog targets.
     */
    private static final int CREATE_TRACE_DATABASE_IMPORT_DIALOG = 1101;
    private static final int CREATE_SIMULATION_DATABASE_IMPORT_DIALOG = 1102;

    /**
     * Created lazily by getCurrentMode; every content, lifecycle and state call below goes through
     * it.
     */
    private IMode currentMode;
    /**
     * Static, so it outlives the instance and holds the class of whichever subclass resumed most
     * recently.
     */
    private static Class mLastOpenActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listening starts on resume and the mode is released on pause, so a mode's service
        // connection exists only while the activity is in the foreground.
        getCurrentMode().initListening();
        // getClass gives the runtime subclass, so a subclass records itself rather than
        // DebugActivity.
        mLastOpenActivity = this.getClass();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getCurrentMode().release();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload defers to the mode, which either calls the inherited
        // version or fills the debug pane's content container.
        getCurrentMode().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getCurrentMode().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getCurrentMode().setContentView(view, params);
    }

    public static Class getLastOpenActivity(){
        // Stays null until some instance has resumed.
        return mLastOpenActivity;
    }

    public IMode getCurrentMode(){
        // initLayout runs once, on the first call, so a mode that builds its own layout does so
        // before any content arrives. That first call can come from a subclass's setContentView in
        // onCreate.
        if (currentMode == null){
            currentMode = new RegularMode();
            currentMode.initLayout();
        }
        return currentMode;
    }

    protected void onSaveInstanceState(Bundle outState) {
        // Both state callbacks go to the mode, and each mode hands them back to the inherited
        // implementation.
        getCurrentMode().onSaveInstanceState(outState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        getCurrentMode().onRestoreInstanceState(savedInstanceState);
    }

    public void importDatabase(View view) {
        // The boolean result only selects which of the two messages is sent; nothing changes on
        // screen.
        if (DatabaseUtils.importSimulationDatabase(this)){
            L.e("Base was imported successfully");
        } else {
            L.e("Base import failed");
        }
    }

    public void exportDatabase(View view) {
        DatabaseUtils.exportTraceDtabase(this);
    }

    public void createImportFolders(View view) {
        DatabaseUtils.getFoderForImport(this, true);
    }

    public void startMoitonReplay(View view) {
        LocationManager.INSTANCE.startReplay();
    }

    public void startCaloriesSimulation(View view) {
        new CaloriesCalculator().simulate();
    }

    public void stopMoitonReplay(View view) {
        LocationManager.INSTANCE.stopReplay();
    }

    public void importLocationsDatabaseFromURL(View view) {
        // The toast shows before the dialog; the dialog itself is built in onCreateDialog from the
        // id.
        Toast.makeText(this, "Import started", Toast.LENGTH_LONG).show();
        showDialog(CREATE_SIMULATION_DATABASE_IMPORT_DIALOG);
    }

    public void importTracesDatabaseFromURL(View view) {
        Toast.makeText(this, "Import started", Toast.LENGTH_LONG).show();
        showDialog(CREATE_TRACE_DATABASE_IMPORT_DIALOG);
    }

    public void executeTraceActivity(View view) {
        List<RunVO> runs = Model.INSTANCE.getTraceProxy().getRuns();
        // The trace screen opens with -1 and the full run list only when at least one run exists;
        // with an empty list the tap does nothing.
        if (!runs.isEmpty()) {
            Intent intent = TraceActivity.initExecutionIntent(this, -1, runs);
            startActivity(intent);
        }
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // The two cases differ only in the name string handed to the dialog factory, and unknown
        // ids fall back to the inherited version. Under the managed-dialog API, a dialog is
        // created on the first showDialog for an id and reused afterwards.
        switch (id) {
            case CREATE_TRACE_DATABASE_IMPORT_DIALOG: {
                return URLDatabaseImportDialogFactory.getURLDownoadDialog(this, new Handler(), "com.trailtap.trace_record_db");
            }
            case CREATE_SIMULATION_DATABASE_IMPORT_DIALOG: {
                return URLDatabaseImportDialogFactory.getURLDownoadDialog(this, new Handler(), "simulation_database");
            }
        }

        return super.onCreateDialog(id);
    }

    /**
     * Strategy that the activity delegates to: initLayout once on first use, initListening and
     * release paired with onResume and onPause, plus content and saved-state handling.
     */
    private interface IMode {

        void initLayout();

        void initListening();

        void release();

        void setContentView(int layoutResID);

        void setContentView(View view);

        void setContentView(View view, ViewGroup.LayoutParams params);

        void onSaveInstanceState(Bundle outState);

        void onRestoreInstanceState(Bundle savedInstanceState);

    }

    /**
     * Debug variant: the activity layout becomes a clickable header, a pane of name and value
     * rows, and a container for the caller's content. As a location observer it redraws the pane
     * from speedometer data.
     */
    private class DebugMode implements IMode, LocationObserver, ServiceConnection {

        /**
         * The key includes the concrete activity class name, so each debug activity type registers
         * and removes its observer under its own key.
         */
        public final String LOCATION_OBSERVER_KEY = "testPane." + "LOCATION_OBSERVER_KEY" + DebugActivity.this.getClass().getName();

        /**
         * Time of the last drawn refresh, used to work out the delay of the next one; it starts at
         * 0, so while the clock reads above one second the first update is not delayed.
         */
        private long updateTimestamp;

        private TextView header;
        private ViewGroup mainContentLayout;
        private LinearLayout paneContentLayout;

        private LocationBinder mLocationBinder;
        private SpeedometerProxy mSpeedometerProxy;
        private SpeedometerInfo mSpeedometerInfo;

        //views to update
        private TextView isRecordingView;
        private TextView isMovingView;

        private TextView currentSpeedView;
        private TextView currentTopSpeedView;
        private TextView speedometerAltitudeView;
        private TextView uphillStateView;
        private TextView stateChangeDistanceLeftView;
        private TextView totalDistanceView;
        private TextView totalAltitudeView;
        private TextView currentAltitudeView;
        private TextView currentAccuracyView;
        private TextView currentLat;
        private TextView currentLon;
        private TextView caloriesView;
        private TextView timeToStop;

        /**
         * The no-argument Handler binds to the looper of the thread that builds the mode, so view
         * updates run there whichever thread reports a location.
         */
        private Handler screenUpdateHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == LOCATION_UPDATE_KEY){
                    // Drops the other queued refreshes, so a burst of locations inside one window
                    // gives a single draw from the first message dispatched.
                    removeMessages(LOCATION_UPDATE_KEY);
                    Pair<SpeedometerInfo, Boolean> pair = (Pair<SpeedometerInfo, Boolean>) msg.obj;
                    applyViewUpdate(pair.first,pair.second );
                }
            }
        };

        DebugMode(){
            // The proxy is read once from Model, and the recording and buffering checks below go
            // through it.
            mSpeedometerProxy = Model.INSTANCE.getSpeedometerProxy();
        }

        public void initLayout() {
            // Replaces the whole window layout through the inherited method; content set later
            // goes into mainContent instead.
            DebugActivity.super.setContentView(R.layout.test_slide_layout);
            initHeader();
            mainContentLayout = (ViewGroup) findViewById(R.id.mainContent);
            paneContentLayout = (LinearLayout) findViewById(R.id.test_content);

            // Rows appear in the pane in the order they are added here, and each returned TextView
            // is the value half kept for updates.
            LayoutInflater inflater = LayoutInflater.from(DebugActivity.this);
            isRecordingView = addViewWithName("Is recording:", inflater);
            isMovingView = addViewWithName("Is moving:", inflater);
            currentSpeedView = addViewWithName("current Speed(MPH):", inflater);
            currentTopSpeedView = addViewWithName("top Speed(MPH):", inflater);
            caloriesView = addViewWithName("calories:", inflater);
            uphillStateView = addViewWithName("Run State:", inflater);
            stateChangeDistanceLeftView = addViewWithName("Left to state change(m):", inflater);
            totalDistanceView = addViewWithName("Total dist(MI):", inflater);
            totalAltitudeView = addViewWithName("Vertical (FT):", inflater);
            currentAltitudeView = addViewWithName("Current alt(FT):", inflater);
            speedometerAltitudeView = addViewWithName("Speedometer alt(FT):", inflater);
            currentAccuracyView = addViewWithName("Current acuracy(FT):", inflater);
            currentLat = addViewWithName("Current Lat:", inflater);
            currentLon = addViewWithName("Current Lon:", inflater);
            timeToStop = addViewWithName("Time to Stop :", inflater);
        }

        @Override
        public void initListening(){
            // The observer is registered in onServiceConnected, once the binder is available.
            LocationManager.INSTANCE.openServiceConnection(this);
        }

        @Override
        public void release() {
            // The observer is removed before the connection closes; if no binder ever arrived,
            // only the connection is closed.
            removeLocationObserver();
            LocationManager.INSTANCE.closeServiceConnection(this);
        }

        private TextView addViewWithName(String name, LayoutInflater inflater){
            // The row is inflated without a parent and then added, so it takes the layout params
            // that addView supplies by default.
            View temp = inflater.inflate(R.layout.test_content_view,
                    null);
            paneContentLayout.addView(temp);
            TextView textView = temp.findViewById(R.id.content_name);
            textView.setText(name);
            textView = temp.findViewById(R.id.content_value);
            return textView;
        }

        public void setContentView(int layoutResID) {
            // Each overload clears the container first, so only the most recent content is shown.
            mainContentLayout.removeAllViews();
            LayoutInflater.from(DebugActivity.this).inflate(layoutResID, mainContentLayout);
        }

        public void setContentView(View view) {
            mainContentLayout.removeAllViews();
            mainContentLayout.addView(view);
        }

        public void setContentView(View view, ViewGroup.LayoutParams params) {
            mainContentLayout.removeAllViews();
            mainContentLayout.addView(view, params);
        }

        @Override
        public void onLocationChanged(Location location, SpeedometerInfo speedometerInfo) {
            boolean isRecording = mSpeedometerProxy.isRecording();
            // While the run manager is buffering, the buffered info replaces the info passed in.
            if (mSpeedometerProxy.getRunManagerInfo().isBuffering()){
                speedometerInfo = mSpeedometerProxy.getSpeedometerBuffer();
            }
            this.mSpeedometerInfo = speedometerInfo;
            // The remaining part of the one-second gap, never negative. Example: last draw at
            // 10000 and now 10300 gives a delay of 700; now 11500 gives 0.
            long interval = Math.max(0, MINIMUM_DEBUG_PANE_UPDATE_DELAY - (CentralTimer.currentTimeMillis()-updateTimestamp));
            Message message = new Message();
            message.what = LOCATION_UPDATE_KEY;
            // The recording flag is read now and travels with the info, so the draw shows the flag
            // as it was when the location arrived.
            message.obj = new Pair<SpeedometerInfo, Boolean>(speedometerInfo, isRecording);
            screenUpdateHandler.sendMessageDelayed(message, interval);
        }

        protected void applyViewUpdate(SpeedometerInfo speedometerInfo, boolean isRecording) {
            // Stamped when the refresh is drawn, not when it is queued, so the gap is measured
            // between draws.
            updateTimestamp = CentralTimer.currentTimeMillis();
            updateView(speedometerInfo, isRecording);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the bound service to return a LocationBinder.
            mLocationBinder = (LocationBinder) service;
            mLocationBinder.addLocationObserver(LOCATION_OBSERVER_KEY, this);
            // The first draw happens at once with the service's track info, skipping both the
            // throttle and the buffer substitution.
            mSpeedometerInfo = mLocationBinder.getLocationService().getTrackInfo();

            boolean isRecording = mSpeedometerProxy.isRecording();
            updateView(mSpeedometerInfo, isRecording);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        public void initHeader() {
            header = (TextView) findViewById(R.id.txtDebugHeader);
            // Tapping the header opens DebugSettingsActivity.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DebugActivity.this, DebugSettingsActivity.class);
                    startActivity(intent);
                }
            });
        }

        public void removeLocationObserver(){
            if (mLocationBinder != null){
                mLocationBinder.removeLocationObserver(LOCATION_OBSERVER_KEY);
            }
        }

        /**
         * Reads the latest Location from LocationManager instead of the one passed to
         * onLocationChanged, then fills every row from it, the given info, the run manager and the
         * profile's unit type. Moving means a speed of at least 0.2 m/s.
         */
        public void updateView(SpeedometerInfo info, boolean isRecording) {
            Location location = LocationManager.INSTANCE.getLocation();

            isRecordingView.setText(isRecording ? "true" : "false");
            isMovingView.setText(location.getSpeed() >= 0.2 ? "true" : "false");
            Profile.UnitsType unitsType = Model.INSTANCE.getProfileProxy().getProfile().getUnitsType();
            applyCurrentSpeed(info, location, unitsType);
            applycurrentTopSpeed(info, unitsType);
            applyUphilState(info, unitsType);
            applyStateChangeDistance(info, unitsType);
            applyTotalDistance(info, unitsType);
            applyTotalAltitude(info, unitsType);
            applySpeedometerAltitude(info, unitsType);
            applyCurrentAltitude(location, unitsType);
            applyCurrentAccuracy(info, location, unitsType);
            applyCurrentLatLon(info);
            applyCalories();
            applyTimeToStop(info);
        }

        private void applyCurrentSpeed(SpeedometerInfo info, Location location, Profile.UnitsType unitsType) {
            // Speed comes from the raw Location, while top speed below comes from the speedometer
            // info.
            double currentSpeedinMPH = Units.convertSpeedKilometersMilesFromMeters(location.getSpeed(), unitsType);
            currentSpeedView.setText(Double.toString(currentSpeedinMPH));
        }

        private void applycurrentTopSpeed(SpeedometerInfo info, Profile.UnitsType unitsType) {
            double topSpeed = Units.convertSpeedKilometersMilesFromMeters(info.getTopSpeed(), unitsType);
            currentTopSpeedView.setText(Double.toString(topSpeed));
        }

        private void applyUphilState(SpeedometerInfo info, Profile.UnitsType unitsType) {
            // Shows the simple class name of the current run state; with no state, the row keeps
            // its earlier text.
            RunsManager runManagerInfo = mSpeedometerProxy.getRunManagerInfo();
            if (runManagerInfo.getCurrentRunState() != null){
                uphillStateView.setText(runManagerInfo.getCurrentRunState().getClass().getSimpleName());
            }
        }

        private void applyStateChangeDistance(SpeedometerInfo info, Profile.UnitsType unitsType) {
            // Asks the current run state how far remains before it switches; with no state, the
            // row is left unchanged.
            RunsManager runManagerInfo = Model.INSTANCE.getSpeedometerProxy().getRunManagerInfo();
            if (runManagerInfo.getCurrentRunState() != null){
                double distanceLeftToPerformSwitch = runManagerInfo.getCurrentRunState()
                        .distanceLeftToPerformSwitch(runManagerInfo, info);
                stateChangeDistanceLeftView.setText(Double.toString(distanceLeftToPerformSwitch));
            }
        }

        private void applyTotalDistance(SpeedometerInfo info, Profile.UnitsType unitsType) {
            double distance = Units.convertDistanceKilometersMiles(info.getDistance(), unitsType);
            totalDistanceView.setText(Double.toString(distance));
        }

        /**
         * Vertical comes from getVert, speedometer altitude from getAlt and current altitude from
         * the raw Location, so the three rows can be compared.
         */
        private void applyTotalAltitude(SpeedometerInfo info, Profile.UnitsType unitsType) {
            double totalAltitude = Units.convertDistanceMetersFeet(info.getVert(), unitsType);
            totalAltitudeView.setText(Double.toString(totalAltitude));
        }

        private void applySpeedometerAltitude(SpeedometerInfo info, Profile.UnitsType unitsType) {
            double speedometerAltitude = Units.convertDistanceMetersFeet(info.getAlt(), unitsType);
            speedometerAltitudeView.setText(Double.toString(speedometerAltitude));
        }

        private void applyCurrentAltitude(Location location, Profile.UnitsType unitsType) {
            double altitude = Units.convertDistanceMetersFeet(location.getAltitude(), unitsType);
            currentAltitudeView.setText(Double.toString(altitude));
        }

        private void applyCurrentAccuracy(SpeedometerInfo info, Location location, Profile.UnitsType unitsType) {
            double currentAccuracy = Units.convertDistanceMetersFeet(location.getAccuracy(), unitsType);
            currentAccuracyView.setText(Double.toString(currentAccuracy));
        }

        private void applyCurrentLatLon(SpeedometerInfo info) {
            currentLat.setText(Double.toString(info.getLat()));
            currentLon.setText(Double.toString(info.getLon()));
        }

        /**
         * Like applyCalories, it reads the buffer or the live info itself rather than the
         * argument.
         */
        private void applyTimeToStop(SpeedometerInfo info) {
            SpeedometerInfo mSpeedometerInfo;
            if (mSpeedometerProxy.getRunManagerInfo().isBuffering()){
                mSpeedometerInfo = mSpeedometerProxy.getSpeedometerBuffer();
            } else{
                mSpeedometerInfo = mSpeedometerProxy.getSpeedometerInfo();
            }

            long time;
            // Seconds left in a 60-second window since the last location update. Example: 45000 ms
            // ago gives 15; 70500 ms ago gives -10, because integer division truncates. With no
            // update recorded, it shows 60.
            if (mSpeedometerInfo.getLastLocationUpdateTime() > 0){
                long dif = CentralTimer.currentTimeMillis() - mSpeedometerInfo.getLastLocationUpdateTime();
                time =  (60000L - dif) / 1000;
            } else {
                time = 60;
            }
            timeToStop.setText(Long.toString(time));
        }

        private void applyCalories(){
            SpeedometerInfo mSpeedometerInfo;
            if (mSpeedometerProxy.getRunManagerInfo().isBuffering()){
                mSpeedometerInfo = mSpeedometerProxy.getSpeedometerBuffer();
            } else{
                mSpeedometerInfo = mSpeedometerProxy.getSpeedometerInfo();
            }
            // Calories come from the buffer while buffering, otherwise from the live info.
            double calories = mSpeedometerInfo.getCalories();
            caloriesView.setText(Double.toString(calories));
        }

        public void onSaveInstanceState(Bundle outState) {
            // Forwarded to the inherited implementation so standard view state is still saved and
            // restored.
            DebugActivity.super.onSaveInstanceState(outState);
        }

        public void onRestoreInstanceState(Bundle savedInstanceState) {
            DebugActivity.super.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Pass-through mode: the three hooks do nothing and every other call goes to
     * AppCompatActivity, so the activity behaves like a plain one.
     */
    private class RegularMode implements IMode {
        RegularMode(){

        }

        @Override
        public void initLayout() {

        }

        @Override
        public void initListening() {

        }

        @Override
        public void release() {

        }

        public void setContentView(int layoutResID) {
            // Must call DebugActivity.super rather than setContentView on the activity, which
            // would route back into the mode and recurse.
            DebugActivity.super.setContentView(layoutResID);
        }

        public void setContentView(View view) {
            DebugActivity.super.setContentView(view);
        }

        public void setContentView(View view, ViewGroup.LayoutParams params) {
            DebugActivity.super.setContentView(view, params);
        }

        public void onSaveInstanceState(Bundle outState) {
            DebugActivity.super.onSaveInstanceState(outState);
        }

        public void onRestoreInstanceState(Bundle savedInstanceState) {
            DebugActivity.super.onRestoreInstanceState(savedInstanceState);
        }
    }

}
