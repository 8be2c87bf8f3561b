/*
 * Reaches four screens the way the app reaches them: tiles and buttons on MainActivity start
 * intents that are recorded and then built into TabsActivity, PhotoGalleryActivity or
 * BrowserActivity. The park report is opened with a hand-made TabsActivity intent instead. Profile
 * features are switched on through Model.INSTANCE before MainActivity is built. The HTTP proxy
 * system properties that one test sets are cleared after every test.
 */
package com.ls.skiresort.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.social.Backend;
import com.ls.skiresort.ui.BrowserActivity;
import com.ls.skiresort.ui.MainActivity;
import com.ls.skiresort.ui.PhotoGalleryActivity;
import com.ls.skiresort.ui.TabsActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The directory, the park report, the tutorial and the browser, each opened where the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * System properties last for the whole JVM, so clearing them after each test keeps the park
     * test's proxy from routing the HTTP requests of later tests.
     */
    @After
    public void directProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void theDirectoryTileListsTheBundledDepartmentsAndARowDialsItsNumber() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgDirectory).performClick();
        TabsActivity directory = Robolectric.buildActivity(TabsActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        ExpandableListView list = directory.findViewById(R.id.listDirectory);

        // The bundled directory holds two categories, and the second one is already expanded when
        // the screen opens.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(1));
        // The header view is built afresh, since no convertView is passed in to be recycled.
        View group = list.getExpandableListAdapter().getGroupView(1, true, null, list);
        assertEquals("DINING", ((TextView) group.findViewById(R.id.event_category_title)).getText().toString());
        // Builds child 1 of group 0 and clicks it. The click starts a dial intent, which opens the
        // dialer rather than placing a call, with the department's number as a tel: URI.
        View row = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
        assertEquals("Ski Patrol", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        row.performClick();
        Intent dial = shadowOf(directory).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550101", dial.getDataString());
    }

    @Test
    public void theParkTabOfAnMtHighResortShowsTheParkReport() throws Exception {
        // ParkCommand asks its own host, which reaches the stand-in through the JVM's proxy.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "8765");
        // As the report's operations view opens the map details of an MTHIGH resort, at the parks tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabsActivity.class)
                .putExtra(Extras.TABS_SCREEN_ITEMS.value(), "[\"com.ls.skiresort.ui.fragments.ParksMtHighFragment\"]")
                .putExtra(Extras.TABS_SCREEN_OPEN_POSITION.value(), 0);
        // TABS_SCREEN_ITEMS holds a JSON array of fragment class names, and
        // TABS_SCREEN_OPEN_POSITION names the tab shown first, here the only one.
        TabsActivity parks = Robolectric.buildActivity(TabsActivity.class, intent).setup().get();
        TextView description = parks.findViewById(R.id.txtDescription);
        // The report arrives asynchronously, so the test waits for the description to hold text
        // before comparing it.
        Backend.await("park report shown", () -> description.getText().length() > 0);

        assertEquals("Main jump line and rail garden are open; the pipe opens at noon.", description.getText().toString());
        // The content layout is shown once the report has filled it.
        assertEquals(View.VISIBLE, parks.findViewById(R.id.layoutContent).getVisibility());
    }

    @Test
    public void theTutorialButtonOpensTheTutorialImagesWithoutAToolbar() {
        Features.Tutorial tutorial = Model.INSTANCE.getProfileProxy().getFeatures().getTutorial();
        // The tutorial is enabled with two image addresses before MainActivity is built, and the
        // gallery its button opens must have exactly those two pages.
        tutorial.setEnabled(true);
        tutorial.setImages(Arrays.asList("http://localhost:8765/images/photos/55", "http://localhost:8765/images/photos/56"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnTutorial).performClick();
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.viewPager)).getAdapter().getCount());
        // The tutorial gallery runs with its action bar hidden.
        assertTrue(!gallery.getSupportActionBar().isShowing());
    }

    @Test
    public void theStoreButtonOpensTheStoreInTheBrowserWhichHandsPhoneLinksToTheDialer() {
        Features.Store store = Model.INSTANCE.getProfileProxy().getFeatures().getStore();
        store.setEnabled(true);
        // The store is enabled with its address before MainActivity is built, so the browser must
        // load that same address.
        store.setUrl("http://localhost:8765/store");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnStore).performClick();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        WebView web = browser.findViewById(R.id.webView);
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals("http://localhost:8765/store", shadowWeb.getLastLoadedUrl());
        assertEquals(main.getString(R.string.bike_park_tickets), browser.getSupportActionBar().getTitle().toString());
        // shouldOverrideUrlLoading returns true for a tel: link, so the WebView does not load the
        // link and the browser starts an activity with it instead.
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "tel:5550100"));
        assertEquals("tel:5550100", shadowOf(browser).getNextStartedActivity().getDataString());
        // Only that one intent was started, so the link is handed over exactly once.
        assertNull(shadowOf(browser).getNextStartedActivity());
    }
}
