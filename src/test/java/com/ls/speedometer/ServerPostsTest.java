package com.ls.speedometer;

import static org.junit.Assert.assertEquals;


import com.ls.requests.locations.LocationVO;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.StatsPref;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.social.Backend;
import com.ls.skiresort.social.SignedIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** What the running app posts to the backend about its signed-in user: where she is and her stats. */
@RunWith(RobolectricTestRunner.class)
public class ServerPostsTest {

    @Rule
    public final Backend backend = new Backend();
    @Rule
    public final SignedIn signedIn = new SignedIn();

    private final TrackingPhone phone = new TrackingPhone(true);

    @Before
    public void annSignedIn() throws ReflectiveOperationException {
        signedIn.as(SignedIn.user(1001, "Ann", "Skier"));
    }

    @Test
    public void theUsersLocationReachesAFriendsApp() throws Exception {
        phone.openTracking();
        phone.feed(34.235, 2500, 0);

        // A friend's app at the resort lists Ann among its friends and asks where they are.
        TTApi.updateFriendConnectionsAtResort(2002, Collections.singletonMap(1001L, "Ann Skier"));
        Backend.await("location posted", () -> !TTApi.loadUserFriendsLocation(2002).getSuccessResult().isEmpty());
        LocationVO ann = TTApi.loadUserFriendsLocation(2002).getSuccessResult().get(0);
        assertEquals(1001, ann.getFacebookId());
        assertEquals(34.235, ann.getLat(), 1e-5);
        assertEquals(-116.89, ann.getLongt(), 1e-5);
    }

    @Test
    public void whileRecordingTheStatsGoOutWhenAnUpdatePeriodHasPassedSinceTheLastSend() throws Exception {
        TrackActivity track = phone.openTracking();
        // The stats went out last 15 s short of an update period ago.
        StatsPref.setSendTime(System.currentTimeMillis() - Model.INSTANCE.getProfileProxy().getUpdateUserStatsTime() + 15000);
        phone.startRecording(track);
        for (int fix = 0; fix < 25; fix++) {
            phone.feed(34.245 - fix * 0.0002, 2500 - fix * 5, 20);
        }

        // Runs go up at the stop only: the top speed the server knows now is that of the stats.
        Backend.await("stats sent", () -> TTApi.loadUserStats(1001).getSuccessResult().getMaxSpeed() > 0);
        track.findViewById(R.id.btn_record).performClick();
        phone.runStartedServices();
    }
}
