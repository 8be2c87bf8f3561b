/*
 * Follows media into the gallery and the video player, either from the dashboard tiles or from
 * hand-made intents. Backend.await waits for the asynchronous feed loads, and lastCell picks the
 * last grid cell once it is an item rather than a header. One test recreates the player while it
 * loads and fires the VideoView's prepared callback by hand, then checks that the progress dialog
 * fragment is gone.
 */
package com.ls.skiresort.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.panorama.Panorama;
import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.social.Backend;
import com.ls.skiresort.ui.MainActivity;
import com.ls.skiresort.ui.PhotoGalleryActivity;
import com.ls.skiresort.ui.TabsActivity;
import com.ls.skiresort.ui.VideoPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Cams, videos, photos and panoramas from the stand-in's media feeds, opened where the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void theCamsTileShowsTheWebcamsAndACellOpensItsImageInTheGallery() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgCams).performClick();
        TabsActivity cams = Robolectric.buildActivity(TabsActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        GridView grid = cams.findViewById(R.id.pullRefreshGridCams);
        // The webcams come from an asynchronous load, so the test waits until an item cell ends
        // the grid.
        Backend.await("webcams shown", () -> lastCell(grid) != null);

        // The automatic refresh took the pending-refresh flag.
        assertFalse(PullSettings.needRefreshCamsScreen());
        // One full-row header cell, then the webcams of both maps.
        View cell = lastCell(grid);
        // The grid's last cell names the Ridge cam, which is the webcam the click below opens.
        assertEquals("Ridge cam", ((TextView) cell.findViewById(R.id.txtBorderLine)).getText().toString());
        cell.findViewById(R.id.imgSelector).performClick();
        Intent toGallery = shadowOf(cams).getNextStartedActivity();
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, toGallery).setup().get();
        // The gallery takes its title from the webcam that was clicked.
        assertEquals("Ridge cam", gallery.getSupportActionBar().getTitle().toString());
        ViewPager pager = gallery.findViewById(R.id.viewPager);
        // The gallery opened from that cell holds three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // The webcam's image comes from the stand-in: the page's loader goes, with no error shown.
        Backend.await("webcam image loaded", () -> pager.getChildAt(0).findViewById(R.id.prgBar).getVisibility() == View.GONE);
        // The loading text must not read the error string, so the image load did not fail.
        assertNotEquals(gallery.getString(R.string.Error_occurred),
                ((TextView) pager.getChildAt(0).findViewById(R.id.txtLoading)).getText().toString());
    }

    @Test
    public void theSocialTileListsTheVideosAndAResortVideoPlaysInThePlayer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgSocial).performClick();
        TabsActivity social = Robolectric.buildActivity(TabsActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        // Instagram's tab comes first, then the videos.
        ((ViewPager) social.findViewById(R.id.pagerFragmentsHolder)).setCurrentItem(1);
        GridView grid = social.findViewById(R.id.gridVideos);
        // The videos are loaded asynchronously, so the test waits for an item cell.
        Backend.await("videos shown", () -> lastCell(grid) != null);

        View cell = lastCell(grid);
        assertEquals("Morning groomers", ((TextView) cell.findViewById(R.id.txtBorderLine)).getText().toString());
        cell.findViewById(R.id.imgSelector).performClick();
        Intent toPlayer = shadowOf(social).getNextStartedActivity();
        // The intent names VideoPlayerActivity explicitly as its component.
        assertEquals(VideoPlayerActivity.class.getName(), toPlayer.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, toPlayer).setup().get();
        VideoView video = player.findViewById(16011829);
        // The player hands the "video URL" extra unchanged to the VideoView as its path.
        assertEquals(toPlayer.getStringExtra("video URL"), shadowOf(video).getVideoPath());
    }

    @Test
    public void aVideoTurnedWhileLoadingLosesItsLoadingDialogOnceItPlays() throws Exception {
        Intent toPlayer = new Intent().putExtra("video URL", "http://localhost:8765/clips/report/1");
        // setup() followed by recreate() destroys the activity and builds a new instance from its
        // saved state, as a rotation does.
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, toPlayer).setup();
        // The phone turns while the video loads.
        controller.recreate();
        // controller.get() now returns the recreated instance, so the VideoView is looked up
        // there.
        VideoPlayerActivity player = controller.get();
        VideoView video = player.findViewById(16011829);
        // Robolectric's VideoView does not prepare by itself, so the test calls the listener the
        // new activity registered, passing no MediaPlayer.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the work the prepared callback posted. Afterwards no fragment tagged
        // progress_dialog remains, including one that the recreation restored.
        assertNull(player.getSupportFragmentManager().findFragmentByTag("progress_dialog"));
    }

    @Test
    public void aPhotoAndAPanoramaOfTheMapOpenInTheGalleryWithTheirTitles() throws Exception {
        // The background loader fetches both feeds; the map opens an item by its feed id.
        TTApi.loadAndSavePhotos();
        TTApi.loadAndSavePanoramas();
        // The first stored photo and the first panorama of map "1" supply the ids and titles used
        // below.
        Photo photo = Model.INSTANCE.getPhotosProxy().getAllPhotos().get(0);
        Panorama panorama = Model.INSTANCE.getPanoramasProxy().getAllPanoramas("1").get(0);

        // image_id is put as a long, as the map's own intent carries it; Bundle's getLong returns
        // the default when the stored value is an int.
        Intent toPhoto = new Intent().putExtra("type", PhotoGalleryActivity.TYPE_MAP_PHOTO).putExtra("image_id", (long) photo.getPhotoID().intValue());
        PhotoGalleryActivity photoGallery = Robolectric.buildActivity(PhotoGalleryActivity.class, toPhoto).setup().get();
        assertEquals(photo.getTitle(), photoGallery.getSupportActionBar().getTitle().toString());

        Intent toPanorama = new Intent().putExtra("type", PhotoGalleryActivity.TYPE_MAP_PANORAMA).putExtra("image_id", (long) panorama.getPanoramaID().intValue());
        PhotoGalleryActivity panoramaGallery = Robolectric.buildActivity(PhotoGalleryActivity.class, toPanorama).setup().get();
        // The panorama gallery shows the panorama's feed title and holds only that one page.
        assertEquals("Summit panorama", panoramaGallery.getSupportActionBar().getTitle().toString());
        assertEquals(1, ((ViewPager) panoramaGallery.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    /** The grid's last cell once it shows an item (the header's cells come first). */
    static View lastCell(GridView grid) {
        // A missing grid, a missing adapter or an empty adapter gives null, so a waiting caller
        // keeps polling instead of throwing.
        if (grid == null || grid.getAdapter() == null || grid.getAdapter().getCount() == 0) {
            return null;
        }
        // The last position is built without a convertView, which gives a fresh view rather than a
        // recycled one.
        View cell = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
        // Header cells carry no imgSelector, so a last cell without one means no item has arrived
        // yet, and null is returned.
        return cell == null || cell.findViewById(R.id.imgSelector) == null ? null : cell;
    }
}
