/*
 * Checks how StatsSender completes challenges from the live session's SpeedometerInfo and how it
 * uploads completed ones, against the local backend and account provided by the Backend and
 * SignedIn rules. Each test saves challenges through ChallengesProxy, then sends the stats and
 * polls until challenge 1 reads back as completed, because the check finishes off the calling
 * thread and delivers through the main looper. Uploads are awaited by queuing a latch behind them
 * on AsyncTask's serial executor. Buffered challenges are cleared at the start of the tests that
 * count them.
 */
package com.ls.skiresort.domain.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.ls.requests.challenge.ChallengeVO;
import com.ls.requests.challenge.ChallengesProxy;
import com.ls.requests.challenge.Metric;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.domain.track.TrackVO;
import com.ls.skiresort.social.Backend;
import com.ls.skiresort.social.SignedIn;
import com.ls.skiresort.utils.Units;
import com.ls.speedometer.SpeedometerInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Challenges completed from the live session's figures together with the season's. */
@RunWith(RobolectricTestRunner.class)
public class StatsSenderTest {

    @Rule
    public final Backend backend = new Backend();
    @Rule
    public final SignedIn signedIn = new SignedIn();

    /** The season's figures are kept in preferences that an earlier test of this JVM may have filled. */
    @Before
    public void freshInstall() throws ReflectiveOperationException {
        Backend.freshInstall();
    }

    /**
     * Builds and saves an active SPEED challenge that is met when the top speed is at least the
     * given metres per second. The threshold is converted into the profile's server units, so it
     * is compared in the same units the sender reports.
     */
    private static ChallengeVO speedChallenge(int id, double metersPerSecond) {
        ChallengeVO challenge = new ChallengeVO();
        challenge.setIdValue(id);
        challenge.setName("Top speed " + id);
        challenge.setDescription("");
        challenge.setIconUrl("");
        challenge.setMetric(Metric.SPEED);
        challenge.setFormula(">=");
        challenge.setThreshold((float) Units.convertSpeedKilometersMilesFromMeters(metersPerSecond,
                Model.INSTANCE.getProfileProxy().getProfile().getServerUnitsType()));
        // The check goes through them newest first.
        challenge.setDate(id);
        challenge.setIsActive(true);
        ChallengesProxy.save(challenge);
        return challenge;
    }

    /** Sends the stats with this live top speed and waits until challenge 1 is completed, or 5 s. */
    private static void sendTopSpeedUntilChallengeOneIsChecked(float metersPerSecond) throws InterruptedException {
        StatsSender sender = new StatsSender();
        SpeedometerInfo live = new SpeedometerInfo();
        live.setTopSpeed(metersPerSecond);
        sender.updateSpeedometerInfo(live);
        sender.sendStatsIfCompleted(false);
        // Polls up to 500 times with 10 ms sleeps, about 5 s, idling the main looper each pass so
        // posted work runs; the loop stops early once challenge 1 is completed. A timeout is not
        // reported here, and the caller's asserts catch it.
        for (int i = 0; i < 500 && !ChallengesProxy.getChallenge(1).isCompleted(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aTopSpeedChallengeCountsTheBetterOfTheSessionsAndTheSeasonsTopSpeed() throws Exception {
        TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();
        // Today's stored track is given a top speed of 20 m/s and a session time, then saved, so
        // the season's figures include 20 m/s before the live send.
        TrackVO earlierToday = trackProxy.getCurrentDayTrack();
        earlierToday.setSpeed(20);
        earlierToday.setSessionTime(1000);
        trackProxy.saveOrUpdate(earlierToday);
        // Challenge 2 is saved with date 2 and challenge 1 with date 1. Because the check goes
        // newest first, challenge 2 has already been checked by the time the wait for challenge 1
        // ends.
        speedChallenge(2, 30);
        speedChallenge(1, 18);

        // The live 15 m/s alone misses the 18 m/s threshold of challenge 1; only the season's 20
        // m/s, the better of the two, meets it.
        sendTopSpeedUntilChallengeOneIsChecked(15);

        assertTrue(ChallengesProxy.getChallenge(1).isCompleted());
        // 15 m/s now and 20 m/s earlier are no 30 m/s.
        assertFalse(ChallengesProxy.getChallenge(2).isCompleted());
    }

    @Test
    public void aChallengeJustCompletedAndAPendingOneAreEachBufferedOnceForTheUpload() throws Exception {
        // Starts from an empty buffer so only this test's challenges are counted.
        ChallengesProxy.clearBufferedChallenges();
        ChallengeVO pending = speedChallenge(2, 30);
        // Challenge 2 is stored as already completed and pending, as one finished earlier but not
        // yet uploaded.
        pending.setCompleted(true);
        pending.setPending(true);
        ChallengesProxy.save(pending);
        speedChallenge(1, 18);

        sendTopSpeedUntilChallengeOneIsChecked(20);
        assertTrue(ChallengesProxy.getChallenge(1).isCompleted());

        // The loader and the profile screen each look for pending challenges.
        ChallengesProxy.getPendingChallenges();
        // A second lookup must not add either challenge again: the buffer holds ids 1 and 2 once
        // each. The ids are sorted because the buffer's order is not asserted.
        ChallengesProxy.getPendingChallenges();
        List<Long> buffered = new ArrayList<>();
        for (ChallengeVO challenge : ChallengesProxy.getBufferedChallenges()) {
            buffered.add(challenge.getId());
        }
        Collections.sort(buffered);
        assertEquals("[1, 2]", buffered.toString());
    }

    @Test
    public void aCompletedChallengeWhoseUploadTheServerRefusedGoesWithTheNextUpload() throws Exception {
        // The upload needs a signed-in user, so the rule signs one in before anything is
        // completed.
        signedIn.as(SignedIn.user(1001, "Ann", "Skier"));
        ChallengesProxy.clearBufferedChallenges();
        speedChallenge(1, 18);
        sendTopSpeedUntilChallengeOneIsChecked(20);
        assertTrue(ChallengesProxy.getChallenge(1).isCompleted());

        // The server refuses the app's credentials while it expects another password.
        String profile = new String(Files.readAllBytes(backend.file("profile.json").toPath()), StandardCharsets.UTF_8);
        // With the backend's stored credential changed, the upload is refused and the completed
        // challenge stays in the buffer.
        backend.write("profile.json", profile.replace("\"password\": \"skiresort\"", "\"password\": \"changed\""));
        uploadUserStatsAndWait();
        assertEquals(1, ChallengesProxy.getBufferedChallenges().size());

        // Restoring the original profile lets the next upload succeed, and that empties the
        // buffer.
        backend.write("profile.json", profile);
        uploadUserStatsAndWait();
        assertTrue(ChallengesProxy.getBufferedChallenges().isEmpty());
    }

    private static void uploadUserStatsAndWait() throws InterruptedException {
        new StatsSender().uploadUserStats();
        // The upload runs on AsyncTask's serial executor: this runs after it.
        CountDownLatch uploaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(uploaded::countDown);
        // The wait is capped at 10 s, so an upload that never finishes fails this assert instead
        // of hanging the test.
        assertTrue(uploaded.await(10, TimeUnit.SECONDS));
    }
}
