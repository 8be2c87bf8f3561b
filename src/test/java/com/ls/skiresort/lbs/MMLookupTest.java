package com.ls.skiresort.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.ls.checkin.CheckInFacade;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataLoader;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GPS positions onto the bundled map 1 through its lookup table, as the start loads it. The table
 * spreads the area from (-116.914, 34.22) to (-116.866, 34.25) evenly over the image, north up.
 */
@RunWith(RobolectricTestRunner.class)
public class MMLookupTest {

    private static Location at(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void aPositionInTheAreaLandsOnTheImageAndOneOutsideOnNoMap() {
        new MapDataLoader().doInBackground();
        MapTransformTableInfoVO table = Model.INSTANCE.getMapDataProxy().getMapTransformInfoForMap("1");
        CheckInFacade facade = CheckInFacade.INSTANCE;

        // a quarter of the way east and north: a quarter across, three quarters down the image
        PointD point = facade.translateLocation(34.2275, -116.902, table);
        assertEquals(0.25, point.x, 0.001);
        assertEquals(0.75, point.y, 0.001);
        // between the table's cells the position is interpolated
        point = facade.translateLocation(34.22 + 0.28125 * 0.03, -116.914 + 0.53125 * 0.048, table);
        assertEquals(0.53125, point.x, 0.001);
        assertEquals(0.71875, point.y, 0.001);
        assertTrue(facade.isUserAtResort(at(34.2275, -116.902), RuntimeEnvironment.getApplication()));

        point = facade.translateLocation(34.2275, -116.85, table);
        assertFalse(MMLookup.isNormalPoint(point));
        assertFalse(facade.isUserAtResort(at(34.2275, -116.85), RuntimeEnvironment.getApplication()));
        assertFalse(facade.isUserAtResort(at(34.26, -116.902), RuntimeEnvironment.getApplication()));
    }
}
