/*
 * Collects recorded locations, runs and user-run links behind one object that drives three DAOs
 * and two in-memory buffers. Incoming extended locations are queued in a location buffer and
 * written out when a run is saved, when memory runs low, or when flushCachedLocations is called.
 * Saving a run also links its id in the user-runs table and keeps it in a run buffer for later
 * filtering by duration. Locations are tied to a run by time alone: reads and deletes use the
 * run's start timestamp and duration as a window, not a run id. A last-modified string for runs is
 * kept in private shared preferences under the key "run".
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.domain.track.TrackVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TraceProxy implements App.OnLowMemoryListener{
    public static final String PREFS_NAME = TraceProxy.class.getName();
    /**
     * Created when the class loads, from the application context, and shared by every instance.
     */
    private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    private final LightLocationDao shortLocationDao = new LightLocationDao();
    private final RunsDAO runsDao = new RunsDAO();
    private final UserRunsDAO userRunsDAO = new UserRunsDAO();
    private final LocationsBuffer buffer = new LocationsBuffer();
    private final RunsBuffer runsBuffer = new RunsBuffer();
    /**
     * Gates saveExtendedLocation and saveRun; while true, both drop their input without storing
     * anything.
     */
    private boolean blockRecord = false;
    
    public TraceProxy(){
        // Registering lets OnLowMemory push buffered locations to the database; the listener keeps
        // a reference to this instance.
        App.getContext().registerLowMemoryListener(this);
    }
    
    public void saveExtendedLocation(ExtendedLocationVO location) {
        if (!blockRecord)
            buffer.addLocation(location);
    }
    
    public List<LightLocationVO> getAllLightLocations() {
        return shortLocationDao.getAllSafe();
    }
    
    /**
     * Writes the run row and its user-run link, then remembers the run in the run buffer so
     * getBufferedRuns and flushInvalidRuns can inspect it later.
     */
    public void saveRun(RunVO run) {
        if (!blockRecord) {
            runsDao.saveOrUpdateSafe(run);
            userRunsDAO.saveUserRun(run.getId());
            
            runsBuffer.addRun(run);
            
            // we need to flush cached locations to database
            buffer.flush();
        }
    }
    
    /**
     * Unlike saveRun, this ignores blockRecord, uses the non-Safe DAO call and leaves both buffers
     * untouched, so runs saved here never show up in getBufferedRuns.
     */
    public void saveRuns(List<RunVO> remoteRuns) {
        for (RunVO run : remoteRuns) {
            runsDao.saveOrUpdateRun(run);
            userRunsDAO.saveUserRun(run.getId());
        }
    }
    
    public boolean isRunExist(RunVO run) {
        return runsDao.isRunExist(run);
    }
    
    public RunVO getLastUncompletedRun() {
        return runsDao.getLastUncompletedRunSafe();
    }
    
    /**
     * Keeps only buffered runs with a positive duration, e.g. buffered durations 0 and 12000 yield
     * just the second; zero-duration runs are what flushInvalidRuns removes.
     */
    public List<RunVO> getBufferedRuns() {
        List<RunVO> runsList = new ArrayList<RunVO>();
        for (RunVO run : runsBuffer.getRuns()) {
            if (run.getDuration() > 0)
                runsList.add(run);
        }
        return runsList;
    }
    
    public void flushRunsBuffer() {
        runsBuffer.flush();
    }
    
    public List<RunVO> getRunsToUpload() {
        return runsDao.getRunsToUpload();
    }
    
    public List<RunVO> getOldRuns() {
        return runsDao.getOldRuns();
    }
    
    /**
     * @param facedookId
     * @return new list if facedookId is 0 or here will be putted runs from this runs which are connected with specified facebookId
     */
    public List<RunVO> getRunsByFacebookId(long facedookId) {
        // An id of 0 is taken to mean no user, so the DAO is not queried and a fresh empty list is
        // returned.
        if (facedookId != 0)
            return runsDao.getRunsByUser(facedookId);
        else
            return new ArrayList<RunVO>();
    }
    
    /**
     * @return list of runs store in database
     */
    public List<RunVO> getRuns() {
        return runsDao.getAllSafe();
    }
    
    public void updateRunServerIds(RunVO run) {
        runsDao.updateServerId(run);
    }
    
    public RunVO getRun(long runId) {
        // The DAO returns a list even for a single id; the first entry is used, and null is
        // returned when nothing matches.
        List<RunVO> runList = runsDao.getDataSafe(runId);
        if (!runList.isEmpty()) {
            return runList.get(0);
        }
        return null;
    }
    
    public List<RunVO> getRunsForTrack(TrackVO track) {
        // The track's date, in milliseconds, serves as the day timestamp for the DAO query.
        return runsDao.getRunsForDaySafe(track.getDate().getTime());
    }
    
    public List<RunVO> getRunsForTrack(long dayTimeStamp) {
        return runsDao.getRunsForDaySafe(dayTimeStamp);
    }
    
    public int getRunsCountForDayFrom(long dayTimeStamp) {
        return runsDao.getRunsCountForDaySafe(dayTimeStamp);
    }
    
    public float getMaxRunsSpeedForDayFrom(long dayTimeStamp) {
        return runsDao.getMaxRunsSpeedForDaySafe(dayTimeStamp);
    }
    
    /**
     * Never returns null: an unknown run id gives an empty list, and a known one gives the
     * locations in its time window, sorted by their natural order.
     */
    public List<LightLocationVO> getLightLocationsForRunId(Long runId) {
        // get the run with this id
        RunVO run = runsDao.getRunForIdSafe(runId);
        List<LightLocationVO> locations;
        if (run != null) {
            // get all locations within the run period
            locations = shortLocationDao.getDataForPeriodSafe(run.getTimestampStart(), run.getDuration());
            // sort locations by time
            Collections.sort(locations);
        } else {
            locations = new ArrayList<LightLocationVO>();
        }
        return locations;
    }
    
    public String getRunsLastModified() {
        // Returns null until setRunsLastModified has stored a value.
        return prefs.getString("run", null);
    }
    
    public void setRunsLastModified(String lastModifiedData) {
        SharedPreferences.Editor editor = TraceProxy.prefs.edit();
        editor.putString("run", lastModifiedData);
        // commit writes synchronously, so the value is on disk before this method returns.
        editor.commit();
    }
    
    /**
     * flush the cache of current executed snippet
     */
    public void flushCachedLocations() {
        buffer.flush();
    }
    
    /**
     * Deletes user-run links of buffered runs whose duration is 0, then lets the DAO purge invalid
     * rows from the run table; the run buffer itself is left unchanged.
     */
    public void flushInvalidRuns() {
        for (RunVO run : runsBuffer.getRuns()) {
            if (run.getDuration() == 0) {
                userRunsDAO.deleteUserRun(run.getId());
            }
        }
        runsDao.deleteInvalidRuns();
    }

    @Override
    public void OnLowMemory() {
        // Pushing buffered locations to the database frees the memory they hold.
        flushCachedLocations();
    }

    /**
     * Removes the run row, its user-run link and every location inside its time window; does
     * nothing if no run has this id.
     */
    public void removeRunWithId(long id) {
        RunVO run = runsDao.getRunForIdSafe(id);
        if (run != null) {
            // remove object from run table
            runsDao.deleteDataSafe(id);
            // remove runId from user_runs table
            userRunsDAO.deleteUserRun(run.getId());
            // remove all locations for run period
            shortLocationDao.deleteLocationsForPeriodSafe(run.getTimestampStart(), run.getDuration());
        }
    }
    
    /**
     * Same removal as removeRunWithId, looked up by server id, after which the removed run is
     * passed to the track proxy so track values are recomputed without it.
     */
    public void removeRunWithServerId(long serverId) {
        RunVO run = runsDao.getRunForServerIdSafe(serverId);
        if (run != null) {
            // remove object from run table
            runsDao.deleteDataSafe(run.getId());
            // remove runId from user_run table
            userRunsDAO.deleteUserRun(run.getId());
            // remove all locations for run period
            shortLocationDao.deleteLocationsForPeriodSafe(run.getTimestampStart(), run.getDuration());
            // update tracks
            TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();
            List<RunVO> runList = new ArrayList<RunVO>();
            runList.add(run);
            trackProxy.modifyTracksValues(runList);
        }
    }
    
    /**
     * Each run loses its user-run link, its row and the locations in its time window, in that
     * order.
     */
    public void deletePendingRuns(List<RunVO> oldRuns) {
        for (RunVO run : oldRuns) {
            // remove runId from user_run table
            userRunsDAO.deleteUserRun(run.getId());
            // remove object from run table
            runsDao.deleteDataSafe(run.getId());
            // remove all locations for run period
            shortLocationDao.deleteLocationsForPeriodSafe(run.getTimestampStart(), run.getDuration());
        }
    }

    /**
     * Only the run and user-run tables are emptied; stored locations are left in place.
     */
    public void clearRuns() {
        runsDao.deleteAllSafe();
        userRunsDAO.deleteAllSafe();
    }
}
