/*
 * Drives the map screen under Robolectric with native graphics, with the bundled map data loaded
 * before each test and the Backend rule in place. Each test opens MapActivity through open(),
 * finds a map page by its image width through gallery() and widget(), and turns full-size image
 * points into screen points with onScreenX and onScreenY. It then acts with tap() and reads drawn
 * pixels, popups, dialogs or started intents. The static page caches of MapPagerAdapter are
 * cleared first, so each test builds its pages afresh from the loaded data.
 */
package com.ls.skiresort.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ls.skiresort.R;
import com.ls.skiresort.database.MapDataLoader;
import com.ls.skiresort.model.helper.MapHelper;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.social.Backend;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter.LAYERS;
import com.ls.skiresort.ui.multimaps.MapsGallery;
import com.ls.skiresort.ui.view.MapView;
import com.ls.widgets.map.MapWidget;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The map screen with the bundled map 1: its trail "Valley Run" (intermediate, trail_1.svg at
 * 0.3/0.25, scale 2) and its lift "Summit Lift" (lift_2.svg at 0.55/0.2, scale 2) on a 4096x3072
 * image; and map 2 beside it, with its trail "Pine Glade" (trail_3.svg at 0.2/0.3, scale 1) on a
 * 2048x1536 image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapActivityTest {

    // points of the full-size image on the trail's path and on the lift's cable
    private static final int TRAIL_X = 1228 + 2 * 60, TRAIL_Y = 768 + 2 * 20;
    /**
     * Each point is the svg point scaled by 2 and moved by the svg's placement. For the trail, 0.3
     * x 4096 and 0.25 x 3072 give 1228/768, so the trail point is 1348/808. For the lift, 0.55 x
     * 4096 and 0.2 x 3072 give 2252/614, so the lift point is 2332/1394.
     */
    private static final int LIFT_X = 2252 + 2 * 40, LIFT_Y = 614 + 2 * 390;

    @Rule
    public Backend backend = new Backend();

    /**
     * Runs before every test: it empties the page caches, then loads the bundled maps on the test
     * thread by calling doInBackground directly, so the data is in place before open() builds the
     * activity.
     */
    @Before
    public void loadTheBundledMapData() throws ReflectiveOperationException {
        // as in a new process: no map page kept from an earlier test
        for (String cache : new String[]{"mapsCache", "mapDataCache"}) {
            // Both caches are static fields, hence get(null) below; getDeclaredField throws
            // NoSuchFieldException if a name is missing, which fails every test in setup.
            Field field = MapPagerAdapter.class.getDeclaredField(cache);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
        // what the start runs while the map data was never loaded
        new MapDataLoader().doInBackground();
    }

    /**
     * Returns the first MapsGallery among the direct children of the map holder, and fails the
     * test with an AssertionError when there is none.
     */
    private static MapsGallery gallery(MapActivity activity) {
        ViewGroup holder = activity.findViewById(R.id.rlay_map_holder);
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i) instanceof MapsGallery) {
                return (MapsGallery) holder.getChildAt(i);
            }
        }
        throw new AssertionError("no map gallery");
    }

    /** The page of the first map. */
    public static MapWidget widget(MapActivity activity) {
        // Map 1's image is 4096 pixels wide and map 2's is 2048, so the width tells the two pages
        // apart.
        return widget(activity, 4096);
    }

    /** The page of the map whose image has that width. */
    private static MapWidget widget(MapActivity activity, int width) {
        // Only the pages the gallery currently holds as children are searched; if none has that
        // width, the AssertionError is thrown.
        MapsGallery gallery = gallery(activity);
        for (int i = 0; i < gallery.getChildCount(); i++) {
            if (gallery.getChildAt(i) instanceof MapWidget && ((MapWidget) gallery.getChildAt(i)).getOriginalMapWidth() == width) {
                return (MapWidget) gallery.getChildAt(i);
            }
        }
        throw new AssertionError("no map page");
    }

    private static int onScreenX(MapWidget widget, int imageX) {
        // At zoom level 12 one image pixel is one screen pixel, and each level below halves that.
        // For example, TRAIL_X 1348 at level 11 becomes round(1348 x 0.5) = 674, minus the
        // horizontal scroll.
        return Math.round(imageX * (float) Math.pow(2, widget.getZoomLevel() - 12)) - widget.getScrollX();
    }

    private static int onScreenY(MapWidget widget, int imageY) {
        // The same conversion on the vertical axis, against the vertical scroll.
        return Math.round(imageY * (float) Math.pow(2, widget.getZoomLevel() - 12)) - widget.getScrollY();
    }

    private static void tap(View view, int x, int y) {
        // Both events share one down time, and the up follows 50 ms later at the same point, so
        // the widget sees a short tap rather than a drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the handler messages the tap posted, so any popup or dialog it opens exists before
        // the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String trailPopupText(MapActivity activity) {
        ViewGroup holder = activity.findViewById(R.id.rlay_map_holder);
        for (int i = 0; i < holder.getChildCount(); i++) {
            View child = holder.getChildAt(i);
            // The popup is recognised by its shape: a holder child other than the gallery that is
            // a ViewGroup whose first child is a TextView. Null is returned when no such child
            // exists, and the tests read that as a closed popup.
            if (!(child instanceof MapsGallery) && child instanceof ViewGroup
                    && ((ViewGroup) child).getChildAt(0) instanceof TextView) {
                return ((TextView) ((ViewGroup) child).getChildAt(0)).getText().toString();
            }
        }
        return null;
    }

    private static MapActivity open() {
        // setup() takes the activity through create, start, resume and visible; idling the main
        // looper then runs the work those steps posted.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theScreenShowsTheBundledMapWithItsTrailAndLift() {
        MapActivity activity = open();
        MapWidget widget = widget(activity);
        assertEquals(4096, widget.getOriginalMapWidth());
        assertEquals(3072, widget.getOriginalMapHeight());
        // Each layer index is the enum constant's ordinal; the bundled map puts its one trail in
        // the intermediate layer and its one lift in the lifts layer.
        assertEquals(1, widget.getLayer(LAYERS.INTERMEDIATE.ordinal()).getMapObjectCount());
        assertEquals(1, widget.getLayer(LAYERS.LIFTS.ordinal()).getMapObjectCount());
        assertEquals(1, gallery(activity).getActiveMapData().getMapHelper().getTrails("intermediate").size());

        // Level 12 makes image and screen pixels equal, so the sampled points land exactly on the
        // drawn trail and cable.
        widget.zoomToLevel(12);
        // the trail is drawn in its svg's blue, the lift in its dark grey, over the map's tiles
        assertEquals(Color.rgb(0x1F, 0x5F, 0xD0), pixelAt(widget, TRAIL_X, TRAIL_Y, 0));
        assertEquals(Color.rgb(0x22, 0x22, 0x22), pixelAt(widget, LIFT_X, LIFT_Y, 0));
        // Alpha 255 forty screen pixels right of the cable shows that an opaque background is
        // drawn there as well.
        assertEquals(255, Color.alpha(pixelAt(widget, LIFT_X, LIFT_Y, 40)));
    }

    /**
     * The colour shown dx screen pixels right of the point of the full-size image, with the map
     * scrolled to it.
     */
    private static int pixelAt(MapWidget widget, int x, int y, int dx) {
        // The point is scrolled into view first; the screen coordinates used below are taken after
        // this scroll.
        widget.scrollMapTo(x, y);
        Bitmap screen = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // A view draws its content at scrolled coordinates, so the canvas is shifted back by the
        // scroll to make bitmap pixel 0/0 the widget's visible top-left corner.
        canvas.translate(-widget.getScrollX(), -widget.getScrollY());
        widget.draw(canvas);
        // getPixel throws IllegalArgumentException outside the bitmap, so dx must keep the point
        // within the widget's width.
        return screen.getPixel(onScreenX(widget, x) + dx, onScreenY(widget, y));
    }

    @Test
    public void aTapOnTheTrailOrTheLiftNamesItInAPopup() {
        MapActivity activity = open();
        MapWidget widget = widget(activity);
        // The point is scrolled into view before its screen position is computed, because
        // onScreenX and onScreenY subtract the current scroll.
        widget.scrollMapTo(TRAIL_X, TRAIL_Y);

        tap(widget, onScreenX(widget, TRAIL_X), onScreenY(widget, TRAIL_Y));
        assertEquals("Valley Run", trailPopupText(activity));

        widget.scrollMapTo(LIFT_X, LIFT_Y);
        tap(widget, onScreenX(widget, LIFT_X), onScreenY(widget, LIFT_Y));
        assertEquals("Summit Lift", trailPopupText(activity));

        // a tap beside them closes the popup
        tap(widget, onScreenX(widget, LIFT_X) + 60, onScreenY(widget, LIFT_Y));
        assertEquals(null, trailPopupText(activity));
    }

    @Test
    public void theTrailFilterHidesLayersGroomedExcludesDifficultiesAndTheChoiceIsKept() {
        // The controller is kept so this activity can later be paused, stopped and destroyed,
        // which is when the filter choice gets stored.
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MapActivity activity = controller.get();
        MapWidget widget = widget(activity);

        activity.findViewById(R.id.tbtn_skier).performClick();
        // The skier button opens the filter as a popup window, and the latest popup Robolectric
        // recorded for the application is that filter.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, filter.findViewById(R.id.tbtn_intermediate_holder).getVisibility());
        // no novice trail on this map: its button is hidden
        assertEquals(View.GONE, filter.findViewById(R.id.tbtn_novice_holder).getVisibility());

        // Toggling intermediate off hides only its own layer; the lifts layer stays shown.
        filter.findViewById(R.id.tbtn_intermediate).performClick();
        assertFalse(widget.getLayer(LAYERS.INTERMEDIATE.ordinal()).isVisible());
        assertTrue(widget.getLayer(LAYERS.LIFTS.ordinal()).isVisible());

        // groomed shows the groomed trails alone; off again, the difficulties come back
        filter.findViewById(R.id.tbtn_groomed).performClick();
        assertTrue(widget.getLayer(LAYERS.GROOMED.ordinal()).isVisible());
        // Turning groomed on also unchecks the difficulty buttons, as the expert button shows.
        assertFalse(((ToggleButton) filter.findViewById(R.id.tbtn_expert)).isChecked());
        filter.findViewById(R.id.tbtn_groomed).performClick();
        assertFalse(widget.getLayer(LAYERS.GROOMED.ordinal()).isVisible());
        assertTrue(widget.getLayer(LAYERS.INTERMEDIATE.ordinal()).isVisible());

        // After groomed was turned off and restored intermediate, a second click hides it again,
        // so the hidden state is what pausing stores.
        filter.findViewById(R.id.tbtn_intermediate).performClick();
        // Destroying this activity means the next open() builds a new one, which can only know the
        // choice by reading it back.
        controller.pause().stop().destroy();

        // the filter is stored when the screen pauses and read when it opens again
        assertFalse(widget(open()).getLayer(LAYERS.INTERMEDIATE.ordinal()).isVisible());
    }

    @Test
    public void twoMarkersUnderOneFingerOpenASelectionOfBothAndAPickOpensIt() {
        // The cameras and panoramas feeds are loaded and saved on the test thread before the
        // screen opens, so their markers are there when the map builds its pages.
        TTApi.loadAndSaveCameras();
        TTApi.loadAndSavePanoramas();
        MapActivity activity = open();
        MapWidget widget = widget(activity);
        // between the summit web cam (643/157 in the stand-in's feed) and the summit panorama
        // (635/148), whose markers overlap at this first zoom level
        MapHelper helper = gallery(activity).getActiveMapData().getMapHelper();
        // The tap point is the midpoint of the two markers' feed coordinates: 639 lies between 643
        // and 635, and 152.5 between 157 and 148. The map helper translates it into the 4096 x
        // 3072 image.
        int x = (int) helper.translateX(4096, 639), y = (int) helper.translateY(3072, 152.5f);
        widget.scrollMapTo(x, y);
        tap(widget, onScreenX(widget, x), onScreenY(widget, y));

        // Overlapping markers open an AlertDialog that lists them; the strings of its adapter
        // items are the marker names.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i).toString());
        }
        // The failure message shows the names that were found; the list must hold exactly these
        // two.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Summit cam", "Summit panorama")) && names.size() == 2);

        // Picking by the found index rather than a fixed position keeps the test independent of
        // the order in which the dialog lists the markers.
        shadowOf(list).performItemClick(names.indexOf("Summit panorama"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(PhotoGalleryActivity.TYPE_MAP_PANORAMA, opened.getIntExtra("type", 0));
        assertEquals(301, opened.getLongExtra("image_id", 0));
    }

    @Test
    public void aSwipeOfTheGalleryShowsTheSecondMapWithItsOwnTrail() {
        MapActivity activity = open();
        MapsGallery gallery = gallery(activity);
        long now = SystemClock.uptimeMillis();
        // The drag starts at x 310 and moves left 60 pixels every 10 ms in five steps, reaching x
        // 10, and lifts 60 ms after the down; this 300 pixel leftward swipe moves the gallery to
        // page 1.
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 310, 200, 0));
        for (int i = 1; i <= 5; i++) {
            gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, 310 - 60 * i, 200, 0));
        }
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 10, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gallery.getCurrentItem());
        // Page 1 is the second map, whose only trail is a novice one.
        assertEquals(1, gallery.getActiveMapData().getMapHelper().getTrails("novice").size());

        // a point of the trail's path (its svg's start, 40/20)
        MapWidget widget = widget(activity, 2048);
        // Map 2's trail is placed at 0.2 x 2048 and 0.3 x 1536, which the int casts cut to
        // 409/460. At scale 1 the svg point 40/20 is added unscaled, giving 449/480.
        int x = (int) (2048 * 0.2) + 40, y = (int) (1536 * 0.3) + 20;
        widget.scrollMapTo(x, y);
        tap(widget, onScreenX(widget, x), onScreenY(widget, y));
        assertEquals("Pine Glade", trailPopupText(activity));
    }

    @Test
    public void aConnectivityChangeIsRelayedToTheMap() throws Exception {
        MapActivity activity = open();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored after the offline broadcast.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The broadcast goes through the application to any receiver registered for connectivity
        // changes; idling runs its onReceive on the main looper.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // offline: the map schedules clearing its friends
        assertNotNull(friendsHideTimer(activity));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the network is restored and the change broadcast again, the timer field reads null.
        assertNull(friendsHideTimer(activity));
    }

    private static Object friendsHideTimer(MapActivity activity) throws ReflectiveOperationException {
        // Both private fields are read by reflection, first MapActivity's mapView and then that
        // view's timer; setAccessible lifts their access checks.
        Field mapView = MapActivity.class.getDeclaredField("mapView");
        mapView.setAccessible(true);
        Field timer = MapView.class.getDeclaredField("timer");
        timer.setAccessible(true);
        return timer.get(mapView.get(activity));
    }
}
