/*
 * Turns a stream of location fixes into recorded ski runs. analiseLocation seeds the altitude
 * extremes and run counter on the first fix, then hands each fix to the current RunState together
 * with this manager, so a state works through the public getters, setters, buffering calls,
 * startRun and stopRun. Each run is stored as a RunVO through the TraceProxy; it opens with the
 * maximum-altitude timestamp and closes with the minimum-altitude timestamp. A BufferObserver
 * holds a temporary SpeedometerInfo that the manager later discards or swaps in. toJson and
 * fromJson carry altitude, buffering, run-state and RunInfo values across a rebuild of the
 * manager.
 */
package com.ls.skiresort.domain.location;

import android.location.Location;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.debug.DebugOptions;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.speedometer.RunInfo;
import com.ls.speedometer.SpeedometerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RunsManager {

    /**
     * JSON keys shared by toJson and fromJson; the run-state value is the state class's toString,
     * which restoreCurrentRunState compares against.
     */
    private static final String CURRENT_RUN_STATE = "currentRunState";
    private static final String MAXIMUM_ALTITUDE_TIMESTAMP = "maximumAltitudeTimestamp";
    private static final String MAXIMUM_ALTITUDE = "maximumAltitude";
    private static final String MINIMUM_ALTITUDE_TIMESTAMP = "minimumAltitudeTimestamp";
    private static final String MINIMUM_ALTITUDE = "minimumAltitude";
    private static final String CURRENT_ALTITUDE = "currentAltitude";

    private static final String RUN_DISTANCE = "run_distance";
    private static final String RUN_VERT_DISTANCE = "run_vert_distance";
    private static final String RUN_CALORIES = "run_calories";
    private static final String RUN_MAX_ALTITUDE = "run_max_altitude";
    private static final String RUN_MIN_ALTITUDE = "run_min_altitude";
    private static final String RUN_MAX_SPEED = "run_max_speed";

    private static final String DESCENT_VERTICAL = "descentVertical";


    private static final String BUFFERING = "mBuffering";

    /**
     * Owner of the temporary SpeedometerInfo: createBuffer triggers onCreateBuffer, and a later
     * reset or swap ends buffering and returns the info the caller should carry on with.
     */
    public interface BufferObserver {
        /**
         * Called when needed to reset temporal buffer
         */
        SpeedometerInfo onResetBuffer();

        /**
         * Called when needed to swap current info profileInfo and temporal buffer
         */
        SpeedometerInfo onSwapWithBuffer();

        /**
         * Called when needed to create temporal buffer
         */
        void onCreateBuffer();
    }

    /**
     * Read once in the constructor, so later changes to the local config are not seen by an
     * existing manager.
     */
    private boolean mTrackUphillState;
    /**
     * Null until the first fix; analiseLocation treats null as the cue to run init.
     */
    private RunState currentRunState;
    private BufferObserver mBufferObserver;
    /**
     * True from createBuffer until a reset or swap, which keeps createBuffer from asking the
     * observer for a second buffer.
     */
    private boolean mBuffering;

    /**
     * Open run record; null between runs and after fromJson, in which case getCurrentRun asks
     * storage instead.
     */
    private RunVO currentRun;
    private double currentAltitude;
    /**
     * Altitude extremes with the times they were set; stopRun measures a run from the maximum
     * timestamp to the minimum timestamp.
     */
    private double minimumAltitude, maximumAltitude;
    private long maximumAltitudeTimestamp;
    private long minimumAltitudeTimestamp;

    /**
     * Fixes added by the caller and emptied by getAverageAltLocation or getLastBufferedLocation.
     */
    private List<Location> locationBuffer;

    /**
     * Value of SpeedometerInfo.getVert() when the current run started.
     */
    private float descentVertical;

    /**
     * A JSONException is only logged, so the result may hold just the keys written before it. The
     * open RunVO, the location buffer and RunInfo's state string are not written.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(BUFFERING, mBuffering);
            jsonObject.put(CURRENT_ALTITUDE, currentAltitude);
            jsonObject.put(MINIMUM_ALTITUDE, minimumAltitude);
            jsonObject.put(MAXIMUM_ALTITUDE, maximumAltitude);
            jsonObject.put(MINIMUM_ALTITUDE_TIMESTAMP, minimumAltitudeTimestamp);
            jsonObject.put(MAXIMUM_ALTITUDE_TIMESTAMP, maximumAltitudeTimestamp);
            jsonObject.put(DESCENT_VERTICAL, descentVertical);

            if (currentRunState != null) {
                jsonObject.put(CURRENT_RUN_STATE, currentRunState.getClass().toString());
            }

            if (mRunInfo != null) {
                jsonObject.put(RUN_VERT_DISTANCE, mRunInfo.getVerticalDistance());
                jsonObject.put(RUN_CALORIES, mRunInfo.getCalories());
                jsonObject.put(RUN_DISTANCE, mRunInfo.getDistance());
                jsonObject.put(RUN_MAX_ALTITUDE, mRunInfo.getMaximumAltitude());
                jsonObject.put(RUN_MIN_ALTITUDE, mRunInfo.getMinimumAltitude());
                jsonObject.put(RUN_MAX_SPEED, mRunInfo.getMaxSpeed());
            }
        } catch (JSONException e) {
            L.e(e.toString());
        }
        return jsonObject;
    }

    /**
     * Null input gives a freshly constructed manager; absent keys fall back to 0 or false. Without
     * a run-state key currentRunState stays null, so the next fix runs init, which overwrites the
     * restored altitudes. On a parse error the manager keeps only the values set before it.
     */
    public static RunsManager fromJson(String json) {
        RunsManager manager = new RunsManager();

        if (json != null) try {
            JSONObject jsonObject = new JSONObject(json);
            manager.setBuffering(jsonObject.optBoolean(BUFFERING, false));
            manager.setCurrentAltitude(jsonObject.optDouble(CURRENT_ALTITUDE, 0));
            manager.setMinimumAltitude(jsonObject.optDouble(MINIMUM_ALTITUDE, 0), jsonObject.optLong(MINIMUM_ALTITUDE_TIMESTAMP, 0));
            manager.setMaximumAltitude(jsonObject.optDouble(MAXIMUM_ALTITUDE, 0), jsonObject.optLong(MAXIMUM_ALTITUDE_TIMESTAMP, 0));
            manager.setDescentVertical((float) jsonObject.optDouble(DESCENT_VERTICAL, 0));
            String runStateName = jsonObject.optString(CURRENT_RUN_STATE, null);
            if (runStateName != null) {
                manager.restoreCurrentRunState(runStateName);
            }

            RunInfo runInfo = new RunInfo();
            runInfo.setVerticalDistance((float) jsonObject.optDouble(RUN_VERT_DISTANCE, 0));
            runInfo.setMaxSpeed((float) jsonObject.optDouble(RUN_MAX_SPEED, 0));
            runInfo.setDistance((float) jsonObject.optDouble(RUN_DISTANCE, 0));
            runInfo.setCalories(jsonObject.optDouble(RUN_CALORIES, 0));
            runInfo.setMaximumAltitude(jsonObject.optDouble(RUN_MAX_ALTITUDE, 0));
            runInfo.setMinimumAltitude(jsonObject.optDouble(RUN_MIN_ALTITUDE, 0));

            manager.setRunInfo(runInfo);

        } catch (JSONException ex) {
            L.e(ex.toString());
        }

        return manager;
    }

    /**
     * Any name other than the two listed, including an empty one, becomes an UnknownState bound to
     * this manager.
     */
    public void restoreCurrentRunState(String runStateName) {
        if (DownhillState.class.toString().equals(runStateName)) {
            currentRunState = new DownhillState();
        } else if (UphillState.class.toString().equals(runStateName)) {
            currentRunState = new UphillState();
        } else {
            currentRunState = new UnknownState(this);
        }
    }

    public void setCurrentRunState(RunState currentRunState) {
        this.currentRunState = currentRunState;
    }

    /**
     * Any open run is closed first. The new run's start time is the maximum-altitude timestamp,
     * i.e. when the top was seen, not the time of this call.
     */
    public synchronized void startRun(SpeedometerInfo speedometerInfo) {
        stopRun(speedometerInfo);
        descentVertical = speedometerInfo.getVert();
        speedometerInfo.setRuns(speedometerInfo.getRuns() + 1);

        currentRun = new RunVO();
        currentRun.setMigrated(false);
        currentRun.setCompleted(false);
        // Needs mRunInfo to be non-null, which holds unless setRunInfo was given null.
        String runState = mRunInfo.getState();
        currentRun.setState(runState);
        currentRun.setTimestampStart(getMaximumAltitudeTimestamp());
        TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
        traceProxy.saveRun(currentRun);
        // The open run is re-read from the proxy as its last uncompleted run, so later updates go
        // to the stored record rather than the local object.
        currentRun = traceProxy.getLastUncompletedRun();
    }


    /**
     * Does nothing when neither memory nor storage holds an uncompleted run.
     */
    public synchronized void stopRun(SpeedometerInfo speedometerinfo) {
        RunVO run = getCurrentRun();
        if (run != null) {
            run.setCompleted(true);
            // Top-to-bottom time: a start of 1,000,000 ms and a minimum reached at 1,180,000 ms
            // give 180,000 ms.
            long duration = getMinimumAltitudeTimestamp() - run.getTimestampStart();
            run.setDuration(duration);
            TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
            fillRun(run, mRunInfo);
            traceProxy.saveRun(run);
            // Cleared only after fillRun copied the totals, so the next run starts at zero.
            resetRunInfo();
            currentRun = null;
        }
    }

    /**
     * Each call draws a fresh random 20-byte GUID, then copies the RunInfo totals into the record.
     */
    private RunVO fillRun(RunVO runVO, RunInfo runInfo) {
        byte[] guid = new byte[20];
        new Random().nextBytes(guid);
        runVO.setGUID(guid);
        runVO.setCalories(runInfo.getCalories());
        runVO.setDistance(runInfo.getDistance());
        runVO.setMaxSpeed(runInfo.getMaxSpeed());
        runVO.setVerticalDistance(runInfo.getVerticalDistance());
        runVO.setMaxAltitude(runInfo.getMaximumAltitude());

        return runVO;
    }

    /**
     * Falling back to storage lets a manager rebuilt from JSON still close a run it did not open
     * itself.
     */
    public synchronized RunVO getCurrentRun() {
        if (currentRun != null) {
            return currentRun;
        } else {
            TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
            return traceProxy.getLastUncompletedRun();
        }
    }

    public void analiseLocation(Location location, SpeedometerInfo speedometerInfo) {
        if (currentRunState == null) {
            init(location, speedometerInfo);
        }

        analise(location, speedometerInfo);
    }

    /**
     * Uses one fix to set current, minimum and maximum altitude with the same clock time, so any
     * later fix already moves one of the extremes.
     */
    private void init(Location location, SpeedometerInfo speedomenterInfo) {
        DebugOptions debugOptions = Model.INSTANCE.getDebugProxy().getDebugOptions();
        currentAltitude = location.getAltitude();
        speedomenterInfo.setAlt(currentAltitude);
        setMinimumAltitude(currentAltitude, CentralTimer.currentTimeMillis());
        setMaximumAltitude(currentAltitude, CentralTimer.currentTimeMillis());
        mRunInfo.setMaximumAltitude(currentAltitude);
        mRunInfo.setMinimumAltitude(currentAltitude);
        speedomenterInfo.setRuns(0);

        // With the debug option the first run opens at once and tracking begins in DownhillState;
        // otherwise UnknownState decides.
        if (debugOptions.isStartFromDownHill()) {
            startRun(speedomenterInfo);
            currentRunState = new DownhillState();
        } else {
            currentRunState = new UnknownState(this);
        }
    }

    /**
     * Altitude is stored before the state runs, because the state reads it back through
     * getCurrentAltitude.
     */
    private void analise(Location location, SpeedometerInfo speedometerInfo) {
        currentAltitude = location.getAltitude();
        speedometerInfo.setAlt(currentAltitude);
        currentRunState.analiseAltitude(this, speedometerInfo);
    }

    public RunState getCurrentRunState() {
        return currentRunState;
    }

    /**
     * Field initializers run before the constructor body whatever their position, so mRunInfo
     * exists from construction; fromJson replaces it.
     */
    private RunInfo mRunInfo = new RunInfo();


    public int getLocationBufferSize() {
        return locationBuffer.size();
    }

    public void addLocationToBuffer(Location location) {
        locationBuffer.add(location);
    }

    /**
     * Before init the fix passes through untouched and the buffer is left as is. Afterwards it
     * needs at least two buffered fixes: the second one is given the mean altitude and returned,
     * and the buffer is emptied. Example: altitudes 1500, 1510, 1520 give the second fix an
     * altitude of 1510.
     */
    public Location getAverageAltLocation(Location location) {
        if (currentRunState == null) {
            return location;
        }

        double avgAlt = 0;
        for (Location buffLocation : locationBuffer) {
            avgAlt += buffLocation.getAltitude();
        }
        avgAlt = avgAlt / locationBuffer.size();
        Location bufLocation = locationBuffer.get(1);
        bufLocation.setAltitude(avgAlt);
        locationBuffer.clear();
        return bufLocation;
    }

    /**
     * Returns the newest fix and empties the buffer; returns null when the buffer is empty.
     */
    public Location getLastBufferedLocation() {
        Location location = null;
        if (!locationBuffer.isEmpty()) {
            location = locationBuffer.get(locationBuffer.size() - 1);
            locationBuffer.clear();
        }

        return location;
    }

    /**
     * Without an observer this is a no-op, and mBuffering stays false.
     */
    public void createBuffer() {
        if (mBufferObserver != null && !mBuffering) {
            mBuffering = true;
            mBufferObserver.onCreateBuffer();
        }
    }

    /**
     * The observer's info replaces the one passed in; without an observer the argument is returned
     * unchanged and mBuffering is left set.
     */
    private SpeedometerInfo resetBuffer(SpeedometerInfo speedometerInfo) {
        if (mBufferObserver != null) {
            speedometerInfo = mBufferObserver.onResetBuffer();
            mBuffering = false;
        }
        return speedometerInfo;
    }

    /**
     * Same contract as resetBuffer, but the observer swaps the buffered info in instead of
     * discarding it.
     */
    private SpeedometerInfo swapWithBuffer(SpeedometerInfo speedometerInfo) {
        if (mBufferObserver != null) {
            speedometerInfo = mBufferObserver.onSwapWithBuffer();
            mBuffering = false;
        }
        return speedometerInfo;
    }

    /**
     * Callers must carry on with the returned info, since it may be a different object from the
     * one passed in.
     */
    public SpeedometerInfo stopUphillBuffering(SpeedometerInfo speedometerInfo) {
        return mBuffering ? resetBuffer(speedometerInfo) : speedometerInfo;
    }

    /**
     * Ends buffering by keeping the buffered info; returns the argument when not buffering.
     */
    public SpeedometerInfo stopDownhillBuffering(SpeedometerInfo speedometerInfo) {
        return mBuffering ? swapWithBuffer(speedometerInfo) : speedometerInfo;
    }

    public BufferObserver getBufferObserver() {
        return mBufferObserver;
    }

    public void setBufferObserver(BufferObserver bufferObserver) {
        mBufferObserver = bufferObserver;
    }

    public boolean isBuffering() {
        return mBuffering;
    }

    public void setBuffering(boolean buffering) {
        mBuffering = buffering;
    }

    public void setCurrentAltitude(double currentAltitude) {
        this.currentAltitude = currentAltitude;
    }

    /**
     * Needs Model's profile proxy to be ready, since fromJson also calls this constructor.
     */
    public RunsManager() {
        mTrackUphillState = Model.INSTANCE.getProfileProxy().getLocalConfig().isTrackUphillState();
        locationBuffer = new ArrayList<>();
    }

    public double getCurrentAltitude() {
        return currentAltitude;
    }


    public double getMinimumAltitude() {
        return minimumAltitude;
    }

    public void setMinimumAltitude(double minimumAltitude, long timestamp) {
        minimumAltitudeTimestamp = timestamp;
        this.minimumAltitude = minimumAltitude;
    }

    public double getMaximumAltitude() {
        return maximumAltitude;
    }

    /**
     * Returns the stored altitude so callers can assign and use it in one step.
     */
    public double setMaximumAltitude(double maximumAltitude, long timestamp) {
        maximumAltitudeTimestamp = timestamp;
        this.maximumAltitude = maximumAltitude;
        return maximumAltitude;
    }

    public long getMaximumAltitudeTimestamp() {
        return maximumAltitudeTimestamp;
    }

    public void setMaximumAltitudeTimestamp(long maximumAltitudeTimestamp) {
        this.maximumAltitudeTimestamp = maximumAltitudeTimestamp;
    }

    public long getMinimumAltitudeTimestamp() {
        return minimumAltitudeTimestamp;
    }

    public void setMinimumAltitudeTimestamp(long minimumAltitudeTimestamp) {
        this.minimumAltitudeTimestamp = minimumAltitudeTimestamp;
    }

    public boolean isTrackUphillState() {
        return mTrackUphillState;
    }


    public float getDescentVertical() {
        return descentVertical;
    }

    public void setDescentVertical(float descentVertical) {
        this.descentVertical = descentVertical;
    }

    public RunInfo getRunInfo() {
        return mRunInfo;
    }

    public void setRunInfo(RunInfo runInfo) {
        this.mRunInfo = runInfo;
    }

    /**
     * The altitude range restarts at the current altitude, so the next run's extremes grow from
     * where the last one ended.
     */
    public void resetRunInfo() {
        mRunInfo.setState("");
        mRunInfo.setDistance(0);
        mRunInfo.setCalories(0);
        mRunInfo.setMaxSpeed(0);
        mRunInfo.setLastSpeed(0);
        mRunInfo.setVerticalDistance(0);
        mRunInfo.setMinimumAltitude(currentAltitude);
        mRunInfo.setMaximumAltitude(currentAltitude);
    }

}
