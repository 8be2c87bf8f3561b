/*
 * Loads the bundled map data, then passes network maps for two map ids to ResortMapProxy.update
 * and reads map 1 back. The file, scale and position of each item must come from the bundled map,
 * while its status and grooming come from the network. Map 2 is updated first with a closed lift
 * of its own, so the test can show that updating map 1 leaves map 2's lift as it was.
 */
package com.ls.skiresort.domain.map;

import static org.junit.Assert.assertEquals;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The map details from the network merge into the trails and lifts of the bundled map, which alone
 * say how to draw them.
 */
@RunWith(RobolectricTestRunner.class)
public class ResortMapProxyTest {

    /**
     * Builds a network lift with id 2; on map 1 that id matches the bundled lift drawn from
     * lift_2.svg.
     */
    private static Lift lift(String heading, String status) {
        Lift lift = new Lift();
        lift.setHeading(heading);
        lift.setMyID(2);
        lift.setStatus(status);
        return lift;
    }

    @Test
    public void networkDetailsKeepTheBundledDrawingAndChangeOnlyTheirOwnMap() {
        // doInBackground is called directly on the test thread, so the bundled maps are loaded
        // before any update.
        new MapDataLoader().doInBackground();
        ResortMapProxy proxy = Model.INSTANCE.getResortMapProxy();
        ResortMap otherMap = new ResortMap();
        Lift otherLift = lift("Ridge Chair", "closed");
        otherLift.setMyID(4);
        otherMap.add(otherLift);
        proxy.update("2", otherMap);

        ResortMap network = new ResortMap();
        Trail trail = new Trail();
        trail.setHeading("Valley Run");
        trail.setMyID(1);
        trail.setDifficulty("intermediate");
        trail.setGroomed(1);
        trail.setStatus("groomed");
        network.add(trail);
        network.add(lift("Summit Lift", "open"));
        // The network trail carries only heading, id, difficulty, grooming and status, so its
        // file, scale and x/y asserted below can only come from the bundled trail with id 1.
        proxy.update("1", network);

        ResortMap stored = proxy.getResortMap("1");
        assertEquals(1, stored.getTrails().size());
        Trail storedTrail = stored.getTrails().get(0);
        assertEquals("trail_1.svg", storedTrail.getFile());
        assertEquals(2, storedTrail.getScale());
        assertEquals(0.3f, storedTrail.getX(), 0);
        assertEquals(0.25f, storedTrail.getY(), 0);
        assertEquals("groomed", storedTrail.getStatus());
        assertEquals(1, (int) storedTrail.getGroomed());

        assertEquals(1, stored.getLifts().size());
        assertEquals("lift_2.svg", stored.getLifts().get(0).getFile());
        assertEquals("open", stored.getLifts().get(0).getStatus());
        // Map 2's lift is still closed after map 1 received an open lift.
        assertEquals("closed", proxy.getResortMap("2").getLifts().get(0).getStatus());
    }
}
