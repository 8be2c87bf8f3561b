/*
 * Checks that SocialDialogAdapter reports each row's menu id through getItemId and binds the
 * title, adding a left icon only for items given one. Rows are built with getView into a plain
 * FrameLayout parent under a bare Application.
 */
package com.ls.skiresort.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.ui.adapters.items.SocialItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * A share picker hands its host the network's menu id, not the row's position, and shows each
 * network's name with its icon when it has one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SocialDialogAdapterTest {

    /**
     * These ids differ from the rows' positions 0 and 1, so a getItemId that returned the position
     * would fail.
     */
    private static final int MENU_TWITTER = 2;
    private static final int SHARE_GPS_TRACK = 7;

    @Test
    public void rowsCarryTheirMenuIdTitleAndIcon() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        SocialDialogAdapter adapter = new SocialDialogAdapter(context, Arrays.asList(
                new SocialItem(MENU_TWITTER, R.string.Twitter, R.drawable.btn_tw_normal),
                new SocialItem(SHARE_GPS_TRACK, R.string.gps_track)));
        FrameLayout parent = new FrameLayout(context);

        assertEquals(MENU_TWITTER, adapter.getItemId(0));
        assertEquals(SHARE_GPS_TRACK, adapter.getItemId(1));

        TextView twitter = (TextView) adapter.getView(0, null, parent).findViewById(R.id.txtTitle);
        assertEquals("Twitter", twitter.getText().toString());
        // getCompoundDrawables returns the left, top, right and bottom drawables, so index 0 is
        // the icon left of the title.
        assertNotNull(twitter.getCompoundDrawables()[0]);

        TextView track = (TextView) adapter.getView(1, null, parent).findViewById(R.id.txtTitle);
        assertEquals("GPS track", track.getText().toString());
        // The item built without a drawable gets no left icon.
        assertNull(track.getCompoundDrawables()[0]);
    }
}
