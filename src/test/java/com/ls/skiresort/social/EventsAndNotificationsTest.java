/*
 * Covers the dashboard's events and notifications tiles. Each test builds main, clicks a tile,
 * builds the tabs screen from the intent main recorded, then polls until the list fills before
 * checking rows and taps. Events come from an XML feed kept by the Backend rule. Notifications are
 * written to the rule as JSON and loaded into the model before main starts, so the dashboard can
 * count them. Taps are checked through the starts Robolectric records; only the event detail
 * screen is then built from its intent.
 */
package com.ls.skiresort.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.ui.BrowserActivity;
import com.ls.skiresort.ui.EventDetailActivity;
import com.ls.skiresort.ui.MainActivity;
import com.ls.skiresort.ui.TabsActivity;
import com.ls.skiresort.ui.adapters.NotificationsAdapter;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The events and notifications tiles of the dashboard, with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventsAndNotificationsTest {

    @Rule
    public Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theEventsTileListsTheFeedsEventsByMonthAndATapOpensTheEvent() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgEvents).performClick();
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        final ExpandableListView list = tabs.findViewById(R.id.pullRefreshExpandableListEvents);
        // The adapter fills after setup returns, so the test waits for at least one month group
        // before reading children.
        Backend.await("events shown", () -> list.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // December 2026: the open day on the 20th, then the one-day parade on the 31st.
        assertEquals(2, adapter.getChildrenCount(0));
        // getChildView builds a fresh row for group 0, child 0, the open day on the 20th. Clicking
        // it fires the row's own click listener, and that listener is what records the detail
        // start read below.
        adapter.getChildView(0, 0, false, null, list).performClick();

        // The detail start is read from the application shadow rather than from the tabs activity.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        EventDetailActivity activity = Robolectric.buildActivity(EventDetailActivity.class, detail).setup().get();
        assertEquals("Ski school open day", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Free lessons for first-timers at the base area.",
                ((TextView) activity.findViewById(R.id.txtDescription)).getText().toString());
    }

    @Test
    public void anEventWithoutAStartIsLeftOutAndTheFeedsOtherEventsAreListed() throws Exception {
        // The feed is read back as UTF-8 text and one event is spliced in before the closing tag.
        // That event has a summary and a UID but no start, and the other events stay as they are.
        String feed = new String(Files.readAllBytes(backend.file("events.xml").toPath()), StandardCharsets.UTF_8);
        backend.write("events.xml", feed.replace("</VCALENDAR>",
                "<VEVENT><SUMMARY>Date to be announced</SUMMARY><UID>event-3</UID></VEVENT></VCALENDAR>"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgEvents).performClick();
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        final ExpandableListView list = tabs.findViewById(R.id.pullRefreshExpandableListEvents);
        Backend.await("events shown", () -> list.getExpandableListAdapter().getGroupCount() > 0);
        // December still has two children, so the event without a start is dropped without hiding
        // the rest of the feed.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void newNotificationsAreCountedUntilTheNotificationsScreenListsThemAndATapOpensItsPage() throws Exception {
        loadTwoNotificationsTheNewerWithAPage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("2", ((TextView) main.findViewById(R.id.txtNotificationsCount)).getText().toString());
        main.findViewById(R.id.imgNotifications).performClick();
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        final ListView list = tabs.findViewById(R.id.pullRefreshListNotifications);
        // The adapter count includes header views, so they are subtracted; two rows means both
        // loaded notifications are shown.
        Backend.await("notifications shown",
                () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
        // Seen: no longer new.
        Backend.await("notifications seen", () -> Model.INSTANCE.getEventsProxy().getNewNotificationsCount(app) == 0);
        // List positions include headers, so the first notification sits at index
        // getHeaderViewsCount(); with no headers, that is 0.
        int first = list.getHeaderViewsCount();
        // The first row is the newer notification from the 16th. Its url is expected to reach the
        // browser screen as the extra.url string.
        list.performItemClick(null, first, list.getItemIdAtPosition(first));

        Intent browser = shadowOf(tabs).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://localhost:8765/night", browser.getStringExtra("extra.url"));
    }

    @Test
    public void inDeleteModeATapOnARowWithAPageOnlySelectsItAndOpensNoPage() throws Exception {
        loadTwoNotificationsTheNewerWithAPage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgNotifications).performClick();
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        final ListView list = tabs.findViewById(R.id.pullRefreshListNotifications);
        Backend.await("notifications shown",
                () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
        int first = list.getHeaderViewsCount();
        // A long-press on the second row (no page) starts delete mode, then a tap on the first row (with a page).
        list.getOnItemLongClickListener().onItemLongClick(list, null, first + 1, list.getItemIdAtPosition(first + 1));
        list.performItemClick(null, first, list.getItemIdAtPosition(first));

        // No start is recorded: in delete mode the tap on the row with a page only toggles its
        // selection.
        assertNull(shadowOf(tabs).getNextStartedActivity());
        NotificationsAdapter adapter = (NotificationsAdapter) list.getAdapter();
        // Both the long-pressed row and the tapped row are checked. Adapter positions exclude
        // headers, so the tapped list position first is adapter position 0.
        assertEquals(2, adapter.getCurrentCheckedItems().size());
        assertTrue(adapter.isPositionChecked(0));
    }

    /** What the splash screen loads while online: two new notifications, the newer with a page. */
    private void loadTwoNotificationsTheNewerWithAPage() throws Exception {
        // Both dates carry a -0700 offset. The older entry has an empty url, which stands for no
        // page, and the newer one has a local address.
        backend.write("notifications.json", "["
                + "{\"date\": \"2026-12-15T08:00:00-0700\", \"title\": \"Powder day\", \"message\": \"Six inches.\", \"url\": \"\"},"
                + "{\"date\": \"2026-12-16T15:30:00-0700\", \"title\": \"Night skiing\", \"message\": \"Friday.\","
                + " \"url\": \"http://localhost:8765/night\"}]");
        // The load runs before main is built, so the badge at main's setup already counts both
        // notifications.
        TTApi.loadAndSaveNotifications();
    }
}
