/*
 * Opens the social tile from the dashboard and checks its Instagram grid and photo gallery, with
 * the Backend rule set up through withSocial(). The grid may hold cells that are not photos, so
 * photo cells are told apart by their selector view. A tap on the second photo starts the gallery,
 * whose title shows that photo's place in the total. The gallery's pager must then load the photo
 * without showing the error text.
 */
package com.ls.skiresort.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ls.skiresort.R;
import com.ls.skiresort.ui.MainActivity;
import com.ls.skiresort.ui.PhotoGalleryActivity;
import com.ls.skiresort.ui.TabsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Instagram tab of the social tile, from the Instagram stand-in (stubs/social). */
@RunWith(RobolectricTestRunner.class)
public class InstagramTest {

    @Rule
    public Backend backend = new Backend().withSocial();

    @Test
    public void theTabListsThePhotosOfTheHashtagFromTwoPagesAndOpensOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgSocial).performClick();
        TabsActivity social = Robolectric.buildActivity(TabsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = social.findViewById(R.id.pullRefreshGridInstagram);
        // The profile asks for 3 photos of the hashtag; the service gives 2 a page, then the next page.
        Backend.await("photos shown", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // The array is sized by the full adapter count, but only photo cells are stored, so slots
        // from index photos onward stay null.
        View[] cells = new View[grid.getAdapter().getCount()];
        int photos = 0;
        for (int i = 0; i < cells.length; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (cell != null && cell.findViewById(R.id.imgSelector) != null) {
                cells[photos++] = cell;
            }
        }
        assertEquals(3, photos);

        cells[1].findViewById(R.id.imgSelector).performClick();
        Intent toGallery = shadowOf(social).getNextStartedActivity();
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, toGallery).setup().get();
        assertEquals("2/3", gallery.getSupportActionBar().getTitle().toString());
        ViewPager pager = gallery.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // ViewPager keeps only nearby pages as children, so the child index is the current item
        // minus the first kept page. Here item 1 gives 1 - 0 = 1; item 0 gives child 0.
        View page = pager.getChildAt(pager.getCurrentItem() - (pager.getCurrentItem() > 0 ? pager.getCurrentItem() - 1 : 0));
        // The test waits only until the progress bar is gone; the next assertion then rules out
        // the error text on that page.
        Backend.await("photo loaded", () -> page.findViewById(R.id.prgBar).getVisibility() == View.GONE);
        assertNotEquals(gallery.getString(R.string.Error_occurred),
                ((TextView) page.findViewById(R.id.txtLoading)).getText().toString());
    }
}
