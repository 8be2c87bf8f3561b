package com.ls.skiresort.ui.view.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.ls.skiresort.R;
import com.ls.skiresort.ui.utils.HeaderGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A media grid (cams, photos, videos) gets its time header once, however often it is rebuilt; the
 * header takes the first row and the cells follow it, and a grid with no cells counts as empty so
 * its empty view shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeHeaderInitializerTest {

    @Test
    public void gridGetsOneHeaderRowAboveItsCells() {
        Context context = RuntimeEnvironment.getApplication();
        HeaderGridView grid = new HeaderGridView(context);
        grid.setNumColumns(2);
        TimeHeaderInitializer initializer = new TimeHeaderInitializer();

        initializer.initHeader(grid, R.string.CAMS);
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        initializer.initHeader(grid, R.string.CAMS);

        assertEquals(1, grid.getHeaderViewCount());
        ListAdapter adapter = grid.getAdapter();
        assertEquals(2 + 3, adapter.getCount());
        assertFalse(adapter.isEnabled(1));
        assertEquals("a", adapter.getItem(2));
        assertFalse(adapter.isEmpty());

        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>()));
        assertTrue(grid.getAdapter().isEmpty());
    }
}
