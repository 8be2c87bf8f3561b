/*
 * Downloads recorded runs as JSON, folds each run not yet stored into a summary track for its day,
 * then saves the runs and the tracks. onResponse calls generateTracks before saveRuns.
 * generateTracks works on the track list loaded from the track proxy, matches runs to days by a
 * formatted date string and writes the whole list back in one call. The Last-Modified header is
 * kept in the trace proxy.
 */
package com.ls.skiresort.model.http.command;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.RunsJHandler;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.domain.track.TrackVO;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.JsonConverter;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.social.facebook.FacebookProxy;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RunsCommand extends BaseUrlCommand<List<RunVO>> {

    /**
     * Cached from the Model at construction. It is used to skip known runs and to save the runs
     * and their timestamp.
     */
    private TraceProxy mTraceProxy;

    public RunsCommand(String url) {
        super(url);
        mTraceProxy = Model.INSTANCE.getTraceProxy();
    }

    @Override public OkHttpClient createClient() {
        return RequestManager.client();
    }

    @Override public Request createRequest() {
        Request.Builder builder = TTApi.getDefaultBuilder();
        builder.tag(new Tag("ALL", "RUN"));
        builder.url(getUrl());
        return builder.build();
    }

    @Override public ConvertMethod<List<RunVO>> createConvertMethod() {
        return new JsonConverter<>(new RunsJHandler());
    }

    @Override public void onResponse(ServerResponse<List<RunVO>> response) {
        if (!response.isSuccessufl() || response.getSuccessResult() == null) {
            return;
        }

        List<RunVO> runs = response.getSuccessResult();
        // Runs before saveRuns because generateTracks skips any run that isRunExist reports.
        // Saving first could make every run look existing and leave the tracks without their
        // totals.
        generateTracks(runs);
        mTraceProxy.saveRuns(runs);
        String lastModified = response.getHeaders().get("Last-Modified");

        if (lastModified != null) {
            mTraceProxy.setRunsLastModified(lastModified);
        }
    }

    // Adds each new run to the track of its day, creating that track if there is none yet.
    private void generateTracks(List<RunVO> runs) {
        TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();
        // The key is the full month name, two-digit day and four-digit year in US English and the
        // default time zone. It must match TrackVO.getFormattedDate for a run to join an existing
        // track.
        DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        List<TrackVO> tracks = trackProxy.getTracks();
        // Counts the tracks checked before a match, so it equals the list size only when no track
        // matched.
        int size;

        for (RunVO run : runs) {
            // Runs already stored are skipped, so their values are not added to a track twice.
            if (mTraceProxy.isRunExist(run)) {
                continue;
            }

            String equalsDate = dateFormat.format(run.getTimestampStart());
            size = 0;

            // Tracks created earlier in this loop are in the same list, so several new runs on one
            // day share a single new track.
            for (TrackVO track : tracks) {
                if (equalsDate.equals(track.getFormattedDate())) {
                    fillAndSaveTrack(track, run);
                    break;
                }
                ++size;
            }

            // Example: with three tracks and no match, size reaches 3 and a new track is added. A
            // match on the second track breaks with size 1, so none is added.
            if (tracks.size() == size) {
                tracks.add(createNewTrack(run));
            }
        }

        // Saves every track that was loaded or created, including ones this batch did not change.
        Model.INSTANCE.getTrackProxy().saveOrUpdateTracks(tracks);
    }

    /**
     * Builds a track for the run's day with zero speed, distance and vertical, then applies the
     * run's values to it.
     */
    private TrackVO createNewTrack(RunVO run) {
        Date date = new Date(run.getTimestampStart());
        // Drops the time of day with the deprecated Date constructor. getYear returns years since
        // 1900 and the constructor takes the same, so the date comes back as local midnight.
        date = new Date(date.getYear(), date.getMonth(), date.getDate());
        TrackVO track = new TrackVO();
        track.setDate(date);
        track.setSpeed(0);
        track.setDistance(0);
        track.setVertical(0);
        fillAndSaveTrack(track, run);
        return track;
    }

    /**
     * Changes the track only in memory; the tracks are written by saveOrUpdateTracks at the end of
     * generateTracks.
     */
    private void fillAndSaveTrack(TrackVO track, RunVO run) {
        // Speed keeps the higher maximum, while distance, vertical, session time and calories are
        // summed. Example: a track at speed 30 and distance 1000 plus a run with max speed 42 and
        // distance 500 gives speed 42 and distance 1500.
        track.setSpeed(run.getMaxSpeed() > track.getSpeed() ? run.getMaxSpeed() : track.getSpeed());
        track.setDistance(run.getDistance() + track.getDistance());
        track.setVertical(run.getVerticalDistance() + track.getVertical());
        track.setSessionTime(track.getSessionTime() + run.getDuration());
        track.setCalories(track.getCalories() + run.getCalories());

        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        // The Facebook id is set only when a Facebook user is present; otherwise the track keeps
        // whatever id it had.
        if (!facebookProxy.isUserEmpty()) {
            track.setFacebookId(facebookProxy.getFacebookUser().getId());
        }
    }
}
