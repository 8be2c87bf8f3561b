/*
 * Collects per-metric ski stats (runs, altitude, vertical, distance, top speed, location,
 * calories) into StatsVO objects. It sends them to the server on a timer, checks challenges
 * against them, and uploads buffered runs, challenges and outside points. mStatMap and mStatList
 * hold the same StatsVO instances; they are built with this week's stored maxima, while
 * createStatsClone hands out copies that get season totals and unit conversion, so the shared
 * objects stay in raw units. One single-thread scheduled executor runs the periodic send, the
 * collection rebuild and the challenge check, so these never overlap. startStatsSender arms the
 * timer; stopStatsSender clears the active flag and saves the current values as pending data.
 */
package com.ls.skiresort.domain.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.core.app.NotificationCompat;

import com.ls.logger.L;
import com.ls.model.TTNotificationsAssistant;
import com.ls.requests.challenge.ChallengeVO;
import com.ls.requests.challenge.ChallengesProxy;
import com.ls.requests.challenge.Metric;
import com.ls.requests.challenge.StatsVO;
import com.ls.skiresort.App;
import com.ls.skiresort.Extras;
import com.ls.skiresort.Launcher;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.track.SeasonTotals;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.parser.Utils;
import com.ls.skiresort.utils.Units;
import com.ls.social.facebook.FacebookProxy;
import com.ls.speedometer.SpeedometerInfo;
import com.ls.utils.DateHelper;
import com.ls.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Implements the challenge listener so checkChallenge can pass this instance and have a
 * notification posted for each newly completed challenge.
 */
public class StatsSender implements ChallengesProxy.OnCompletedListener{

    /**
     * Runs are uploaded in batches of at most this many; for example 120 buffered runs go out as
     * 50, 50 and 20.
     */
    public static final int RUN_PORTION_LIMIT = 50;

    /**
     * Read once from the profile when the class loads, and used as milliseconds by schedule.
     */
    private static final int UPDATE_PERIOD = Model.INSTANCE.getProfileProxy().getUpdateUserStatsTime();

    /**
     * Latest live values, replaced by updateSpeedometerInfo and read by the periodic task, the
     * challenge check and savePendingData.
     */
    private SpeedometerInfo mSpeedometerInfo = new SpeedometerInfo();
    /**
     * Single worker thread, so the periodic send, the rebuild in startStatsSender and the
     * challenge check run one after another and never at the same time.
     */
    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Same StatsVO objects as mStatList, one per metric except UNDEFINED, looked up by metric when
     * values are copied in and maxima updated.
     */
    private Map<Metric, StatsVO> mStatMap = new HashMap<>();
    /**
     * Keeps the Metric enum order, and is the source that createStatsClone copies.
     */
    private List<StatsVO> mStatList = new ArrayList<>();

    /**
     * Handle of the one pending periodic task, kept so removeSchedule can cancel it before a new
     * one is queued.
     */
    private ScheduledFuture<?> mSchedule;
    /**
     * Set by sendStatsIfCompleted and read and reset on the executor thread by the challenge-check
     * task.
     */
    private boolean sendChallenges = false;
    /**
     * Season totals from the current season's tracks, rebuilt by every initStatsChallenges and
     * added to cloned values by applyPrevStats.
     */
    private SeasonTotals totals;

    /**
     * The first build happens on the caller's thread; later rebuilds run on the executor.
     */
    public StatsSender(){
        initStatsChallenges();
    }

    @Override
    public void onChallengeCompleted(String title, String description) {
        // Called by checkChallenge on the executor thread, once for each challenge it marks
        // completed.
        sendChallengeNotification(title, description);
    }

    /**
     * Builds one StatsVO for each metric, stamped with the resort id and this week's date and
     * seeded with the stored maximum. The resort id comes from the profile's snocountry id, or "0"
     * when that is null, and must be numeric text for Long.valueOf.
     */
    private void initStatsChallenges(){
        String snoId = Model.INSTANCE.getProfileProxy().getProfile().getSnocountryId() != null
                ? Model.INSTANCE.getProfileProxy().getProfile().getSnocountryId()
                : "0";
        long resort = Long.valueOf(snoId);
        // DateHelper.getWeeklyDate gives the week key, so "today" holds a weekly date that is
        // compared with the stored stats date.
        long today = DateHelper.getWeeklyDate(CentralTimer.currentTimeMillis());

        TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();
        totals = new SeasonTotals(trackProxy.getCurrentSeasonTracks());

        // UNDEFINED is skipped, so every other metric, LATLON included, gets exactly one entry in
        // both collections.
        for (Metric val : Metric.values()) {
            if(Metric.UNDEFINED != val){
                StatsVO s = new StatsVO();
                s.setMetric(val);
                s.setResortId(resort);
                s.setStatDate(today);
                setMaxValue(s, today);

                mStatMap.put(val, s);
                mStatList.add(s);
            }
        }
    }

    /**
     * Stored maxima count only when the stored stats date equals this week's key; otherwise every
     * metric starts at 0. Metrics without their own branch, such as LATLON, always get 0. For
     * example, if the stored date is last week's key, RUNS gets 0 even though a value is stored.
     */
    private void setMaxValue(StatsVO s, long today) {
        Metric metric = s.getMetric();
        double maxValue;

        if (StatsPref.getStatsDate() != today) {
            maxValue = 0;
        } else if (Metric.RUNS.equals(metric)) {
            maxValue = StatsPref.getStat(Metric.RUNS);
        } else if (Metric.ALTITUDE.equals(metric)) {
            maxValue = StatsPref.getStat(Metric.ALTITUDE);
        } else if (Metric.VERTICAL.equals(metric)) {
            maxValue = StatsPref.getStat(Metric.VERTICAL);
        } else if (Metric.DISTANCE.equals(metric)) {
            maxValue = StatsPref.getStat(Metric.DISTANCE);
        } else if (Metric.SPEED.equals(metric)) {
            maxValue = StatsPref.getStat(Metric.SPEED);
        } else if (Metric.CALORIES.equals(metric)) {
            maxValue = StatsPref.getStat(Metric.CALORIES);
        } else {
            maxValue = 0;
        }

        s.setMaxValue(maxValue);
    }

    public void initStatsSender(SpeedometerInfo speedometerInfo){
        updateSpeedometerInfo(speedometerInfo);
    }

    public void updateSpeedometerInfo(SpeedometerInfo speedometerInfo) {
        mSpeedometerInfo = speedometerInfo;
    }

    /**
     * Cancels any earlier pending task and queues the next one, so at most one periodic task is
     * waiting. When sending is inactive and no pending data is left, nothing is queued and the
     * chain of periodic sends ends.
     */
    private void startSender() {
        if (StatsPref.isSendingActive() || StatsPref.hasPendingData()) {
            removeSchedule();
            // This is the wall-clock time since the last send. Past UPDATE_PERIOD the task waits
            // one full period; otherwise it waits the rest of the period. For example, with a period
            // of 60000 and 20000 elapsed, the delay is 40000.
            long sendingDifference = System.currentTimeMillis() - StatsPref.getSendTime();
            if (sendingDifference > UPDATE_PERIOD) {
                schedule(mStatsRunnable, UPDATE_PERIOD);
            }
            else{
                schedule(mStatsRunnable, UPDATE_PERIOD - sendingDifference);
            }
        }
    }

    /**
     * Replaces mSchedule with the new handle; callers cancel the old one first through
     * removeSchedule.
     */
    private void schedule(Runnable runnable, long delayMillis){
        mSchedule = mExecutor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    private void removeSchedule(){
        if (mSchedule != null) {
            // cancel(false) removes a task that is still waiting but lets one that is already
            // running finish.
            mSchedule.cancel(false);
            mSchedule = null;
        }
    }

    /**
     * Both collections are rebuilt, so maxima and season totals are reloaded for the current week.
     * From then on the stats are sent every UPDATE_PERIOD until stopStatsSender.
     */
    public void startStatsSender() {
        // clear data in maps on the executor thread, so the tasks never see them half rebuilt
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mStatMap.clear();
                mStatList.clear();

                initStatsChallenges();
            }
        });
        // The flag must be stored before startSender, which checks it to decide whether to
        // schedule at all.
        StatsPref.setSendingActive(true);
        startSender();
    }

    /**
     * The queued task is not cancelled. Its next run finds the pending data, sends it and clears
     * the pending flag, and then startSender no longer reschedules because sending is inactive.
     */
    public void stopStatsSender() {
        StatsPref.setSendingActive(false);
        savePendingData();
    }

    /**
     * Runs on an AsyncTask background thread and needs both a network connection and a logged-in
     * user. Otherwise it only marks challenges as pending through ChallengesProxy.
     */
    public void uploadUserStats() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
                TraceProxy pr = Model.INSTANCE.getTraceProxy();

                if (NetworkHelper.isOnline(App.getContext()) && !facebookProxy.isUserEmpty()) {
                    long userId = facebookProxy.getFacebookUser().getId();

                    List<RunVO> runs = pr.getBufferedRuns();
                    if (!runs.isEmpty()) {
                        List<RunVO> portion = new ArrayList<RunVO>();
                        List<RunVO> responseRuns = new ArrayList<RunVO>();
                        // Each batch is sent when it reaches RUN_PORTION_LIMIT and the list is
                        // cleared for the next one; the remainder is sent after the loop.
                        for (RunVO run : runs) {
                            portion.add(run);
                            if (portion.size() == RUN_PORTION_LIMIT) {
                                TTApi.uploadRuns(userId, portion, responseRuns);
                                portion.clear();
                            }
                        }
                        if (!portion.isEmpty()) {
                            TTApi.uploadRuns(userId, portion, responseRuns);
                        }
                        // The runs the server returns carry their server ids and are written back.
                        // The run buffer is flushed only when at least one run came back.
                        if (!responseRuns.isEmpty()) {
                            for (RunVO runVO : responseRuns) {
                                pr.updateRunServerIds(runVO);
                            }
                            pr.flushRunsBuffer();
                        }
                    }

                    List<ChallengeVO> challenges = new ArrayList<ChallengeVO>(ChallengesProxy.getBufferedChallenges());
                    if(!challenges.isEmpty()){
                        // Only the challenges sent leave the buffer, and only once the server has
                        // taken them. Those buffered meanwhile, or refused, go with the next upload.
                        if (TTApi.createChallenge(userId, challenges).isSuccessufl()) {
                            ChallengesProxy.clearBufferedChallenges(challenges);
                        }
                    }

                    // Outside locations are stored as a JSON array string, so "[]" means there is
                    // nothing to send. They are cleared only when the server answers HTTP 200.
                    String outsideLocations = StatsPref.getOutsideLocations();
                    if (!outsideLocations.equals("[]")) {
                        if (TTApi.uploadOutsidePoints(userId, outsideLocations).getCode() == 200) {
                            StatsPref.clearOutsideLocations(App.getContext());
                        }
                    }

                } else {
                    ChallengesProxy.setPendingChallenges();
                }

                return null;
            }
        }.execute();
    }

    /**
     * This is the periodic task. Without a logged-in user it reschedules itself one full period
     * later and does not update the send time. Otherwise startSender schedules the next run, while
     * sending is active or pending data is left.
     */
    private Runnable mStatsRunnable = new Runnable() {
        @Override
        public void run() {
            FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
            if (facebookProxy.isUserEmpty()) {
                L.d("You need to log in to your facebook account to send status.");
                schedule(mStatsRunnable, UPDATE_PERIOD);
                return;
            }

            long userId = facebookProxy.getFacebookUser().getId();

            // Pending data wins over live values for this run, and the live values wait for the
            // next period.
            if (StatsPref.hasPendingData()) {
                // Send pending stats
                sendPendingStats(userId);
            } else {
                doSendStats(userId, mSpeedometerInfo, null);
            }
            // The send time is stamped whether or not the server accepted the stats, so the next
            // delay counts from now.
            StatsPref.setSendTime(System.currentTimeMillis());
            startSender();
        }
    };

    /**
     * Refreshes the shared stats from the live values, then works on clones: season totals are
     * added, units are converted and challenges are checked. The clones are not sent from here.
     */
    private Runnable sensStatsIfCompletedRunnable = new Runnable() {
        @Override
        public void run() {
            updateStatsMap(mSpeedometerInfo);
            List<StatsVO> list = createStatsClone();
            applyPrevStats(list); // NB. Should be called before applying metrics
            applyMetricsToStats(list);

            // Challenges are not checked while the run manager reports that it is buffering.
            if(!Model.INSTANCE.getSpeedometerProxy().getRunManagerInfo().isBuffering()){
                checkChallenge(StatsSender.this, list);
            }

            // The flag is reset only after the upload task has been started, and only on this
            // thread.
            if(sendChallenges){
                uploadUserStats();
                sendChallenges = false;
            }
        }
    };

   /**
    * Rebuilds a SpeedometerInfo from the stored pending values. The LATLON slot holds the latitude
    * and the longitude is stored on its own. The pending flag is cleared before sending, so a
    * failed send does not keep these values for another try.
    */
   private void sendPendingStats(long userId) {
        SpeedometerInfo speedometerInfo = new SpeedometerInfo();
        speedometerInfo.setRuns((int) StatsPref.getPendingStat(Metric.RUNS));
        speedometerInfo.setAlt(StatsPref.getPendingStat(Metric.ALTITUDE));
        speedometerInfo.setVert((float) StatsPref.getPendingStat(Metric.VERTICAL));
        speedometerInfo.setDistance((float) StatsPref.getPendingStat(Metric.DISTANCE));
        speedometerInfo.setTopSpeed((float) StatsPref.getPendingStat(Metric.SPEED));
        speedometerInfo.setLat(StatsPref.getPendingStat(Metric.LATLON));
        speedometerInfo.setLon(StatsPref.getPendingLon());
        speedometerInfo.setCalories(StatsPref.getPendingStat(Metric.CALORIES));
        StatsPref.setHasPendingData(false);

        doSendStats(userId, speedometerInfo, null);
    }

    /**
     * When list is null, mStatMap is refreshed from info and a clone of it is converted and sent.
     * Once the server took them, the new maxima are stored. In every case info is stamped with the
     * central timer time.
     */
    private void doSendStats(long userId, SpeedometerInfo speedometerInfo, List<StatsVO> list){

        if(list == null){
            updateStatsMap(speedometerInfo);
            list = createStatsClone();
            applyMetricsToStats(list);
        }

        if (TTApi.sendStats(userId, list).isSuccessufl()) {
            updateStats(speedometerInfo);
        }

        speedometerInfo.setLastStatUpdateTime( CentralTimer.currentTimeMillis() );
    }

    /**
     * Copies raw live values into the shared StatsVOs; every metric used here must already be in
     * mStatMap, which initStatsChallenges ensures. LATLON carries the position through setLat and
     * setLon rather than setValue.
     */
    private void  updateStatsMap(SpeedometerInfo info){
        mStatMap.get(Metric.RUNS).setValue(info.getRuns());
        mStatMap.get(Metric.ALTITUDE).setValue(info.getAlt());
        mStatMap.get(Metric.VERTICAL).setValue(info.getVert());
        mStatMap.get(Metric.DISTANCE).setValue(info.getDistance());
        mStatMap.get(Metric.SPEED).setValue(info.getTopSpeed());
        mStatMap.get(Metric.LATLON).setLat(info.getLat());
        mStatMap.get(Metric.LATLON).setLon(info.getLon());
        mStatMap.get(Metric.CALORIES).setValue(info.getCalories());
    }

    /**
     * For each metric whose StatsVO reports shouldPost, the value just sent becomes the new
     * maximum, both in memory and in StatsPref. The values come from the unconverted
     * SpeedometerInfo, and the week date is stored first so setMaxValue reloads these maxima on a
     * rebuild within the same week.
     */
    private void updateStats(SpeedometerInfo speedometerInfo) {
        StatsPref.setStatsDate(DateHelper.getWeeklyDate(System.currentTimeMillis()));
        if (mStatMap.get(Metric.RUNS).shouldPost()) {
            int runs = speedometerInfo.getRuns();
            mStatMap.get(Metric.RUNS).setMaxValue((double) runs);
            StatsPref.setStat(Metric.RUNS, (double) runs);
        }
        if (mStatMap.get(Metric.ALTITUDE).shouldPost()) {
            double altValue = speedometerInfo.getAlt();
            mStatMap.get(Metric.ALTITUDE).setMaxValue(altValue);
            StatsPref.setStat(Metric.ALTITUDE, altValue);
        }
        if (mStatMap.get(Metric.VERTICAL).shouldPost()) {
            double vert = speedometerInfo.getVert();
            mStatMap.get(Metric.VERTICAL).setMaxValue(vert);
            StatsPref.setStat(Metric.VERTICAL, vert);
        }
        if (mStatMap.get(Metric.DISTANCE).shouldPost()) {
            double distVal = speedometerInfo.getDistance();
            mStatMap.get(Metric.DISTANCE).setMaxValue(distVal);
            StatsPref.setStat(Metric.DISTANCE, distVal);
        }
        if (mStatMap.get(Metric.SPEED).shouldPost()) {
            double speedVal = speedometerInfo.getTopSpeed();
            mStatMap.get(Metric.SPEED).setMaxValue(speedVal);
            StatsPref.setStat(Metric.SPEED, speedVal);
        }
        if (mStatMap.get(Metric.CALORIES).shouldPost()) {
            double caloriesVal = speedometerInfo.getCalories();
            mStatMap.get(Metric.CALORIES).setMaxValue(caloriesVal);
            StatsPref.setStat(Metric.CALORIES, caloriesVal);
        }
    }

    /**
     * The first save wins: while pending data exists, later calls return at once and keep the
     * older snapshot. The stats date is stamped too, which is what setMaxValue compares against.
     */
    public void savePendingData() {
        if (StatsPref.hasPendingData()) { return; }
        StatsPref.setHasPendingData(true);
        StatsPref.setStatsDate(DateHelper.getWeeklyDate(System.currentTimeMillis()));
        StatsPref.setPendingStat(Metric.RUNS, (double)mSpeedometerInfo.getRuns());
        StatsPref.setPendingStat(Metric.ALTITUDE, mSpeedometerInfo.getAlt());
        StatsPref.setPendingStat(Metric.VERTICAL, mSpeedometerInfo.getVert());
        StatsPref.setPendingStat(Metric.DISTANCE, (double) mSpeedometerInfo.getDistance());
        StatsPref.setPendingStat(Metric.SPEED, (double) mSpeedometerInfo.getTopSpeed());
        StatsPref.setPendingStat(Metric.LATLON, mSpeedometerInfo.getLat());
        StatsPref.setPendingLon(mSpeedometerInfo.getLon());
        StatsPref.setPendingStat(Metric.CALORIES, mSpeedometerInfo.getCalories());
    }

    /**
     * Converts value and maximum together with the Units helpers for the profile's server unit
     * type. RUNS has no case and, like LATLON and CALORIES, passes unchanged. Run it only on
     * clones, because converting the shared objects would convert them again at the next send.
     */
    private void applyMetricsToStats(List<StatsVO> statValues){
        Profile.UnitsType type = Model.INSTANCE.getProfileProxy().getProfile().getServerUnitsType();

        for(StatsVO stat : statValues){
            switch (stat.getMetric()){
                case LATLON:
                    break;
                case ALTITUDE: // intentionally
                case VERTICAL:
                    stat.setValue( Units.convertDistanceMetersFeet(stat.getValue(), type) );
                    stat.setMaxValue( Units.convertDistanceMetersFeet(stat.getMaxValue(), type) );
                    break;
                case DISTANCE:
                    stat.setValue( Units.convertDistanceKilometersMiles(stat.getValue(), type) );
                    stat.setMaxValue( Units.convertDistanceKilometersMiles(stat.getMaxValue(), type) );
                    break;
                case SPEED:
                    stat.setValue( Units.convertSpeedKilometersMilesFromMeters(stat.getValue(), type) );
                    stat.setMaxValue( Units.convertSpeedKilometersMilesFromMeters(stat.getMaxValue(), type) );
                    break;
                case CALORIES:
                    break;
            }
        }

    }

    /**
     * One clone per shared StatsVO in mStatList order, so later conversions and added totals never
     * reach mStatMap.
     */
    public List<StatsVO> createStatsClone() {
        List<StatsVO> copy = new ArrayList<>();
        for(StatsVO val : mStatList){
            copy.add( val.clone() );
        }

        return copy;
    }

    /**
     * The channel is created before the builder uses it. The notification id is title.hashCode(),
     * so a second completion with the same title replaces the earlier notification. Tapping it
     * opens the profile screen on tab position 1.
     */
    private void sendChallengeNotification(String title, String message){
        final long when = CentralTimer.currentTimeMillis();

        App context = App.getContext();
        TTNotificationsAssistant.createDefaultNotificationChannel(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.treeline.com.appstem.mammoth");
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setSmallIcon(Utils.getNotificationIconId());
        builder.setAutoCancel(true);
        builder.setTicker("Challenge completed!");
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setWhen(when);

        Intent intent = Launcher.getProfileLaunchIntent(App.getContext());
        intent.putExtra(Extras.CHALLENGE_ACTION.value(), true);
        intent.putExtra(Extras.TABS_SCREEN_OPEN_POSITION.value(), 1); // open challenges tab
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses one PendingIntent and
        // refreshes its extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(App.getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) App.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = builder.build();

        mNotificationManager.notify(title.hashCode(), notification);
    }

    /**
     * Indexes the given stats by metric and tests each uncompleted challenge against the stat for
     * its metric. Every metric other than UNDEFINED has a StatsVO in a list cloned from mStatList,
     * so statVo is found for any challenge that gets past the UNDEFINED check.
     */
    private void checkChallenge(ChallengesProxy.OnCompletedListener onCompletedListener, List<StatsVO> upcomingStats){
        final Map<Metric, StatsVO> upcomingMap = new HashMap<>();
        List<ChallengeVO> uncompletedChallenges = ChallengesProxy.getUncompletedChallenges();

        for(final StatsVO statVo : upcomingStats){
            upcomingMap.put(statVo.getMetric(), statVo);
        }

        for(final ChallengeVO challenge : uncompletedChallenges){

            if(Metric.UNDEFINED.equals(challenge.getMetric())){
                continue;
            }

            final StatsVO statVo = upcomingMap.get(challenge.getMetric());

            // A challenge already marked completed only has its id recorded on the stat, and no
            // notification is sent for it.
            if(challenge.isCompleted()){
                statVo.addCompletedChallengeId(challenge.getIdValue());
            } else {

                if (challenge.isCompleted(statVo)) {

                    // The completion is saved, then buffered so uploadUserStats can send it, then
                    // flagged on the stat, and only then is the listener told.
                    challenge.setDateCompleted(CentralTimer.currentTimeMillis());
                    challenge.setCompleted(true);
                    ChallengesProxy.save(challenge);
                    ChallengesProxy.saveToBuffer(challenge);
                    statVo.addCompletedChallengeId(challenge.getIdValue());
                    statVo.setHasNewCompletedChallenges(true);

                    if(onCompletedListener != null){
                        onCompletedListener.onChallengeCompleted(challenge.getName(), challenge.getDescription());
                    }
                }
            }
        }

    }

    /**
     * The check itself runs later on the executor thread. The flag is stored before the task is
     * queued, so the task sees it.
     */
    public void sendStatsIfCompleted(boolean sendChallenges){
        this.sendChallenges = sendChallenges;
        mExecutor.execute(sensStatsIfCompletedRunnable);
    }


    /**
     * Season totals are added to the cloned values; speed takes the season's top speed when that
     * is higher. LATLON shares the RUNS branch, and altitude is left as it is.
     */
    private void applyPrevStats(List<StatsVO> upcomingStats){
        for(final StatsVO statVo : upcomingStats){

            switch (statVo.getMetric()){
                case LATLON:
                case RUNS:
                    statVo.setValue( statVo.getValue() + totals.getSeasonRuns() );
                    break;
                case ALTITUDE:
                    break;
                case VERTICAL:
                    statVo.setValue( statVo.getValue() + totals.getSeasonVertical() );
                    break;
                case DISTANCE:
                    statVo.setValue( statVo.getValue() + totals.getSeasonDistance() );
                    break;
                case SPEED:
                    // Speed is a maximum, not a sum; for example, a current 12 against a season
                    // best of 15 gives 15.
                    statVo.setValue( Math.max(statVo.getValue(), totals.getSeasonSpeed()) );
                    break;
                case CALORIES:
                    statVo.setValue( statVo.getValue() + totals.getSeasonCalories() );
                    break;
            }
        }
    }

    private boolean haveCompleted(List<StatsVO> list){

        for(StatsVO vo : list){
            if(vo.hasNewCompletedChallenges()){
                return true;
            }
        }

        return false;
    }

}
