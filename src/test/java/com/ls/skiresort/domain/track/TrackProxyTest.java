/*
 * Saves tracks through TrackProxy for chosen days and checks which ones count as the current
 * season and what SeasonTotals adds up from them. It also checks that runs uploaded to the local
 * backend, when loaded back, merge into the track of their day. The Backend and SignedIn rules
 * supply the server and the account.
 */
package com.ls.skiresort.domain.track;

import static org.junit.Assert.assertEquals;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.social.Backend;
import com.ls.skiresort.social.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The season's tracks, which the profile's season totals and the challenges add up. */
@RunWith(RobolectricTestRunner.class)
public class TrackProxyTest {

    @Rule
    public final Backend backend = new Backend();
    @Rule
    public final SignedIn signedIn = new SignedIn();

    private static TrackVO track(Calendar day, float distance) {
        TrackVO track = new TrackVO();
        // The Date constructor takes the year minus 1900 and a zero-based month, as Calendar.MONTH
        // is, so the track falls at midnight of the calendar's day.
        track.setDate(new Date(day.get(Calendar.YEAR) - 1900, day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
        track.setDistance(distance);
        track.setSessionTime(1000);
        return track;
    }

    @Test
    public void theCurrentSeasonRunsFromTheFirstOfOctober() {
        Calendar today = Calendar.getInstance();
        Calendar seasonStart = Calendar.getInstance();
        // The season starts on the first of October of this year from October on, and of last year
        // before that. For example, in March it started the previous October; in November it
        // started this October.
        seasonStart.set(today.get(Calendar.MONTH) >= Calendar.OCTOBER ? today.get(Calendar.YEAR) : today.get(Calendar.YEAR) - 1,
                Calendar.OCTOBER, 1);
        Calendar dayBefore = (Calendar) seasonStart.clone();
        dayBefore.add(Calendar.DAY_OF_MONTH, -1);
        Calendar yearAgo = (Calendar) today.clone();
        yearAgo.add(Calendar.YEAR, -1);

        TrackProxy proxy = Model.INSTANCE.getTrackProxy();
        // Four tracks are saved: today 1000, season start 200, the day before it 30, a year ago 4.
        // Only the first two fall in the season.
        proxy.saveOrUpdate(track(today, 1000));
        proxy.saveOrUpdate(track(seasonStart, 200));
        proxy.saveOrUpdate(track(dayBefore, 30));
        proxy.saveOrUpdate(track(yearAgo, 4));

        List<Float> distances = new ArrayList<>();
        for (TrackVO track : proxy.getCurrentSeasonTracks()) {
            distances.add(track.getDistance());
        }
        Collections.sort(distances);
        assertEquals(2, distances.size());
        assertEquals(200f, distances.get(0), 0);
        assertEquals(1000f, distances.get(1), 0);
        // SeasonTotals sums the season's distances: 1000 + 200 = 1200.
        assertEquals(1200f, new SeasonTotals(proxy.getCurrentSeasonTracks()).getSeasonDistance(), 0);
    }

    @Test
    public void runsFromTheServerJoinTheTrackOfTheirDayOnANonEnglishPhone() throws Exception {
        Locale locale = Locale.getDefault();
        // Runs under a non-English default locale; Locale.setDefault is JVM-wide, so the finally
        // block puts the previous locale back for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            signedIn.as(SignedIn.user(1001, "Ann", "Skier"));
            TrackProxy proxy = Model.INSTANCE.getTrackProxy();
            proxy.saveOrUpdate(track(Calendar.getInstance(), 1000));
            // Ann's other phone recorded a run today.
            RunVO run = new RunVO();
            run.setId(1L);
            run.setTimestampStart(System.currentTimeMillis());
            run.setDuration(60000);
            run.setDistance(500);
            // Posts the run to the backend for user 1001; the 200 code is HTTP OK.
            assertEquals(200, TTApi.createRuns(1001, Collections.singletonList(run)).getCode());

            // Loading the runs back adds the run's 500 to today's 1000. The result is one track of
            // 1500, not a second track.
            TTApi.loadAndSaveRuns(0);
            List<TrackVO> tracks = proxy.getTracks();
            assertEquals(1, tracks.size());
            assertEquals(1500f, tracks.get(0).getDistance(), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
