/*
 * Reads values through Model.INSTANCE's ProfileProxy with nothing stored, so each assertion pins a
 * field of the bundled asset profile. These cover the resort and map ids, the feed type, the API,
 * deals, photo and beacon endpoints on the local test server, feature settings, the ascent colour,
 * and two numeric settings.
 */
package com.ls.skiresort.domain.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.ls.skiresort.config.Model;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With nothing stored, ProfileProxy answers from the profile bundled in the assets. */
@RunWith(RobolectricTestRunner.class)
public class ProfileProxyTest {

    @Test
    public void answersTheBundledProfilesValues() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();

        assertTrue(proxy.isProfileInitialized());
        assertEquals("1", proxy.getProfile().getSnocountryId());
        // List equality compares order, so the map ids must come back as 1 then 2.
        assertEquals(Arrays.asList("1", "2"), proxy.getAllExistedMapIds());
        assertFalse(proxy.getProfile().isCommonFeedType());
        assertEquals("http://localhost:8765/api", proxy.getCheckinsApi().getUrl());
        assertEquals("skiresort", proxy.getCheckinsApi().getLogin());
        assertEquals("http://localhost:8765/feeds/deals", proxy.getDealsUrls().getUrl());
        assertEquals("http://localhost:8765/feeds/photos/%s", proxy.getMediaUrls().getPhotos());
        assertTrue(proxy.getFeatures().getDirectory().isEnabled());
        assertEquals("http://localhost:8765/feeds/beacons", proxy.getFeatures().getIbeacon().getUrl());
        assertEquals("skiresort", proxy.getFeatures().getInstagram().getHashtag());
        // The colour is compared as the packed int that Color.rgb builds, which carries full
        // alpha.
        assertEquals(Color.rgb(0x1E, 0x6F, 0xB8), proxy.getAscentColor());
        assertEquals(15000, proxy.getReturnFriendsLocationsTime());
        assertEquals(30, proxy.getNLFUInBackground());
    }
}
