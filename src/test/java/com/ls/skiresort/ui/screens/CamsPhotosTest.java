/*
 * Opens the Cams screen the way the dashboard does, by clicking its tile and building TabsActivity
 * from the intent MainActivity started. It then switches to the photos tab, waits for the grid to
 * fill and follows a cell into PhotoGalleryActivity.
 */
package com.ls.skiresort.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.ls.skiresort.R;
import com.ls.skiresort.social.Backend;
import com.ls.skiresort.ui.MainActivity;
import com.ls.skiresort.ui.PhotoGalleryActivity;
import com.ls.skiresort.ui.TabsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The resort's photos, the Cams screen's second tab. */
@RunWith(RobolectricTestRunner.class)
public class CamsPhotosTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void theCamsTileHasAPhotosTabWhoseFirstLoadShowsThePhotosAndACellOpensTheGallery() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgCams).performClick();
        // Robolectric records started intents instead of launching them, so each next activity is
        // built by hand from the recorded intent.
        TabsActivity cams = Robolectric.buildActivity(TabsActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        ((ViewPager) cams.findViewById(R.id.pagerFragmentsHolder)).setCurrentItem(1);
        // Nothing is stored yet: the grid shows once the first load has answered.
        GridView grid = cams.findViewById(R.id.pullRefreshGridPhotos);
        // The photos come from an asynchronous load, so the test waits until lastCell finds a cell
        // with a selector.
        Backend.await("photos shown", () -> MediaScreensTest.lastCell(grid) != null);

        MediaScreensTest.lastCell(grid).findViewById(R.id.imgSelector).performClick();
        Intent toGallery = shadowOf(cams).getNextStartedActivity();
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, toGallery).setup().get();
        // The gallery opened from the last cell holds three pages.
        assertEquals(3, ((ViewPager) gallery.findViewById(R.id.viewPager)).getAdapter().getCount());
    }
}
