package com.ls.skiresort.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.wall.WallVO;
import com.ls.skiresort.ui.MainActivity;
import com.ls.skiresort.ui.TabsActivity;

import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The wall of the social tile. Facebook's and Twitter's servers are out of reach here, so the wall
 * shows the posts of an earlier load; a new post is offered to the networks the profile allows.
 */
@RunWith(RobolectricTestRunner.class)
public class WallTest {

    @Rule
    public Backend backend = new Backend();

    private static WallVO post(String name, String message, String social, long age) {
        WallVO post = new WallVO();
        post.setName(name);
        post.setMessage(message);
        post.setSocial(social);
        post.setDate(new Date(System.currentTimeMillis() - age));
        post.setUserId(7);
        return post;
    }

    @Test
    public void theWallShowsTheLastLoadedPostsAndOffersANewPostToTwitter() throws Exception {
        Model.INSTANCE.getWallProxy().save(Arrays.asList(post("Resort", "Lifts open at 8.", "facebook", 60000),
                post("Skier", "First chair!", "twitter", 120000)));
        // no Instagram tab: it asks Instagram's own host, not this machine
        Model.INSTANCE.getProfileProxy().getFeatures().getInstagram().setEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgSocial).performClick();
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = tabs.findViewById(R.id.pagerFragmentsHolder);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);

        ListView wall = tabs.findViewById(R.id.pullRefreshListWall);
        ListAdapter posts = wall.getAdapter();
        assertEquals(2, posts.getCount() - wall.getHeaderViewsCount() - wall.getFooterViewsCount());
        TextView message = posts.getView(wall.getHeaderViewsCount(), null, wall).findViewById(R.id.txt_message);
        assertEquals("Lifts open at 8.", message.getText().toString());

        ((EditText) tabs.findViewById(R.id.editMsg)).setText("Great snow today");
        tabs.findViewById(R.id.btnSend).performClick();
        tabs.getSupportFragmentManager().executePendingTransactions();
        DialogFragment choose = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("choose_social_dialog");
        assertNotNull(choose);
        ListView networks = choose.getDialog().findViewById(R.id.listView);
        // Facebook wall posting is on in the bundled profile: Facebook, then Twitter.
        assertEquals(2, networks.getAdapter().getCount());
        TextView twitter = networks.getAdapter().getView(1, null, networks).findViewById(R.id.txtTitle);
        assertEquals(tabs.getString(R.string.Twitter), twitter.getText().toString());
    }
}
