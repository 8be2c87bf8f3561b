/*
 * Checks the dashboard against the bundled profile: the notifications badge, the sections that
 * profile enables, and the screen each tile opens. The badge test writes counts through the events
 * proxy and then sends the update broadcast the activity listens for. The tile test clicks each
 * tile in turn and reads the intent each click started.
 */
package com.ls.skiresort.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.events.EventsProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dashboard's rules, with the bundled profile. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theNotificationsBadgeCountsNewNotificationsAndBeaconMessagesWhenTold() {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = activity.findViewById(R.id.txtNotificationsCount);
        // With nothing counted yet, the badge is hidden rather than showing zero.
        assertEquals(View.GONE, badge.getVisibility());

        EventsProxy eventsProxy = Model.INSTANCE.getEventsProxy();
        eventsProxy.setNewNotificationsCount(context, 2);
        eventsProxy.setBeaconsNotificationsCount(context, "7");
        context.sendBroadcast(new Intent(Extras.ACTION_UPDATE_NOTIFICATIONS_COUNT.value()));
        // The broadcast reaches the activity only once the main looper runs, so the badge is read
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows 3, not 9, so the beacon value "7" is not added as the number seven.
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void theBundledProfilesFeaturesShowAndEachTileOpensItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bundled profile enables notifications, the store, the emergency call and the tutorial.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sectionNotificaitons).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnStore).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnEmergency).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnTutorial).getVisibility());

        // This array and the next are parallel: index i pairs a tile with the screen it opens. The
        // cams and directory tiles both open TabsActivity.
        int[] tiles = {R.id.imgMap, R.id.imgReport, R.id.imgCams, R.id.imgDirectory, R.id.imgTrack};
        Class<?>[] screens = {MapActivity.class, ReportActivity.class, TabsActivity.class, TabsActivity.class,
                com.ls.speedometer.TrackActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            // Reading the next started intent also removes it, so each round sees only the intent
            // from its own click.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
