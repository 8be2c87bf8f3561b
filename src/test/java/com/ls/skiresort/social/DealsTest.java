/*
 * Drives the deals flow under Robolectric. Deals are loaded into the model first, and the
 * dashboard shows their count on a badge. A tap on the goods tile starts the tabs screen, and once
 * that screen lists the deals, the model's new-deals count drops to zero. The main activity is
 * only paused, not rebuilt, so resuming it refreshes the same badge view.
 */
package com.ls.skiresort.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.ui.MainActivity;
import com.ls.skiresort.ui.TabsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The deals tile: new deals are counted on the dashboard until the deals screen has shown them. */
@RunWith(RobolectricTestRunner.class)
public class DealsTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void theDashboardCountsNewDealsUntilTheDealsScreenShowsThem() throws Exception {
        // What the splash screen loads while online.
        TTApi.loadAndSaveDeals();
        // setup() runs create, start and resume, so the badge is bound from the two deals loaded
        // just above.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView badge = main.get().findViewById(R.id.txtDeals);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        main.get().findViewById(R.id.imgGoods).performClick();
        // The tabs screen is built from the intent that main actually started, so it gets whatever
        // extras the goods tile put on it.
        ActivityController<TabsActivity> tabs = Robolectric.buildActivity(TabsActivity.class,
                shadowOf(main.get()).getNextStartedActivity());
        main.pause();
        tabs.setup();
        final ViewGroup holder = tabs.get().findViewById(R.id.layoutDealsHolder);
        // The list fills after setup returns, so the test polls the model; a count of zero means
        // the screen marked the deals as seen.
        Backend.await("deals shown and seen", () -> Model.INSTANCE.getDealsProxy().getNewDealsCount() == 0);
        assertEquals(2, holder.getChildCount());
        assertEquals(View.VISIBLE, holder.getVisibility());

        tabs.pause().stop().destroy();
        main.resume();
        assertEquals(View.GONE, badge.getVisibility());
    }
}
