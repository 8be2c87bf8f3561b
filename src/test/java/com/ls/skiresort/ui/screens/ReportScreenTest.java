/*
 * Opens ReportActivity from the dashboard's report tile and waits for its lift count and list to
 * fill from the feeds. collectTexts then gathers every TextView text in the list rows, and the
 * test checks the status, weather and road lines among them. A click on the lifts block leads to
 * the map details TabsActivity. A second test stores the metric system before opening the report,
 * and a third makes the map details load fail to check that the spinner stops.
 */
package com.ls.skiresort.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.settings.TrackSettings;
import com.ls.skiresort.social.Backend;
import com.ls.skiresort.ui.MainActivity;
import com.ls.skiresort.ui.ReportActivity;
import com.ls.skiresort.ui.TabsActivity;
import com.ls.skiresort.ui.adapters.items.ReportItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The report screen as the dashboard opens it, filled from the stand-in's weather and map feeds. */
@RunWith(RobolectricTestRunner.class)
public class ReportScreenTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void theReportShowsStatusWeatherAndOpenLiftsAndTrailsFromTheFeeds() throws Exception {
        // the status bar shows in place of the hours of operation button
        Model.INSTANCE.getProfileProxy().getFeatures().getHoursOfOperation().setEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgReport).performClick();
        Intent toReport = shadowOf(main).getNextStartedActivity();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, toReport).setup().get();

        final TextView lifts = report.findViewById(R.id.txtLifts);
        // contentEquals compares straight against the TextView's CharSequence, and the wait ends
        // once the lift count reads 2.
        Backend.await("lifts counted", () -> "2".contentEquals(lifts.getText()));
        ListView list = report.findViewById(R.id.listReport);
        // The rows are read only after the adapter counts more than three entries.
        Backend.await("report listed", () -> list.getAdapter().getCount() > 3);

        // The bundled resort is a summer resort: a plain status, no snowfall rows.
        assertEquals("OPEN", ((TextView) report.findViewById(R.id.txtStatus)).getText().toString());
        // both maps: one open trail and one open lift each
        assertEquals("2", ((TextView) report.findViewById(R.id.txtTrails)).getText().toString());
        // The trails total also reads 2, one trail for each map.
        assertEquals("2", ((TextView) report.findViewById(R.id.txtTrailsTotal)).getText().toString());
        List<String> texts = new ArrayList<>();
        // The list's adapter counts its header views first, so starting at getHeaderViewsCount
        // skips them.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            collectTexts(list.getAdapter().getView(i, null, list), texts);
        }
        assertTrue(texts.toString(), texts.contains("All upper lifts open after avalanche control."));
        assertTrue(texts.toString(), texts.contains("Moderate winds from the northwest"));
        assertTrue(texts.toString(), texts.contains("Chains required"));
        // The road report's header carries the feed's update time.
        assertTrue(texts.toString(), texts.contains("Dec 17, 2026 6:00 AM"));
        assertTrue(texts.toString(), texts.contains("Snow, 6 to 8 inches."));

        // A tap on the lifts block opens the map details: lifts and trails, no parks in summer.
        report.findViewById(R.id.layoutLifts).performClick();
        // The lifts block starts an intent for TabsActivity, which is built from the recorded
        // intent.
        Intent toDetails = shadowOf(report).getNextStartedActivity();
        TabsActivity details = Robolectric.buildActivity(TabsActivity.class, toDetails).setup().get();
        ExpandableListView liftsList = details.findViewById(R.id.pullRefreshExpandableListView);
        // The details load asynchronously, so the test waits until the adapter is set and holds a
        // group.
        Backend.await("lifts listed", () -> liftsList.getExpandableListAdapter() != null
                && liftsList.getExpandableListAdapter().getGroupCount() > 0);
        List<String> rows = new ArrayList<>();
        // Builds child 0 of group 0 and collects its texts, among which the lift's name must
        // appear.
        collectTexts(liftsList.getExpandableListAdapter().getChildView(0, 0, false, null, liftsList), rows);
        assertTrue(rows.toString(), rows.contains("Summit Lift"));
    }

    @Test
    public void withMetricChosenInTheTrackSettingsTheReportShowsCelsius() throws Exception {
        TrackSettings metric = new TrackSettings();
        metric.setMeasurementSystem("metric");
        Model.INSTANCE.getTrackSettingsProxy().save(metric);
        // The settings save asynchronously, so the test waits until reading them back gives METRIC
        // before the report is built.
        Backend.await("metric saved", () -> Model.INSTANCE.getTrackSettingsProxy().getSettings().getUserSelectedMetricSystem()
                == Profile.UnitsType.METRIC);

        // The report is built without an intent, since it needs no extras.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        ListView list = report.findViewById(R.id.listReport);
        Backend.await("report listed", () -> list.getAdapter().getCount() > 3);
        List<String> texts = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            collectTexts(list.getAdapter().getView(i, null, list), texts);
        }
        // The feed's 23°F now, and 12°F tonight.
        assertTrue(texts.toString(), texts.contains("-5°C"));
        // (23 - 32) x 5/9 is exactly -5, and (12 - 32) x 5/9 is -11.1, shown as -11. The tonight
        // text begins with a non-breaking space.
        assertTrue(texts.toString(), texts.contains("\u00a0-11°C"));
    }

    @Test
    public void whenTheMapDetailsCannotBeLoadedTheLiftsTabStopsItsSpinner() throws Exception {
        // Port 1 on the local host makes the map details load fail; the %s placeholder of the
        // address format is kept.
        Model.INSTANCE.getProfileProxy().getUrls().setMapDetails("http://localhost:1/feeds/map_details/%s");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabsActivity.class)
                .putExtra(Extras.TABS_SCREEN_ITEMS.value(), "[\"com.ls.skiresort.ui.fragments.LiftsFragment\"]")
                .putExtra(Extras.TABS_SCREEN_OPEN_POSITION.value(), 0);
        TabsActivity details = Robolectric.buildActivity(TabsActivity.class, intent).setup().get();
        // The SwipeRefreshLayout is the list's parent, so its refreshing flag is the tab's
        // spinner.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) details.findViewById(R.id.pullRefreshExpandableListView).getParent();
        // The tab refreshes as it opens; the failed load ends the spinner.
        Backend.await("spinner stopped", () -> !swipe.isRefreshing());
    }

    /**
     * Walks depth-first in child order. A TextView, including subclasses such as Button, adds its
     * text; a ViewGroup is searched; any other view adds nothing.
     */
    static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
