/*
 * Drives the social tab end to end under Robolectric: a signed-in user opens the social tile from
 * MainActivity, the test moves the pager to its last page and reads the wall list through
 * messages(). It checks the merged order of the wall, then checks that a blank message opens no
 * network dialog. It then posts through send() to Facebook, answering the login that asks for the
 * publish permission, and to Twitter, following the browser page's 302 back into the activity as a
 * new intent. The test must set tabs and wall before messages() or send() run.
 */
package com.ls.skiresort.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.wall.WallVO;
import com.ls.skiresort.ui.MainActivity;
import com.ls.skiresort.ui.TabsActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The wall of the social tile: the page's Facebook posts and the hashtag's tweets from the
 * stand-in (stubs/social), and a message posted to either network.
 */
@RunWith(RobolectricTestRunner.class)
public class WallTest {

    @Rule
    public Backend backend = new Backend().withSocial();
    @Rule
    public SignedIn signedIn = new SignedIn();

    /**
     * Assigned by the test once TabsActivity is set up; send() looks up its views and fragment
     * manager.
     */
    private TabsActivity tabs;
    private ListView wall;

    private List<String> messages() {
        List<String> messages = new ArrayList<>();
        ListAdapter posts = wall.getAdapter();
        // The adapter counts header and footer rows as items, so the loop skips both; with one
        // header, four posts and one footer, getCount() is 6 and i runs from 1 to 4.
        for (int i = wall.getHeaderViewsCount(); i < posts.getCount() - wall.getFooterViewsCount(); i++) {
            messages.add(((WallVO) posts.getItem(i)).getMessage());
        }
        return messages;
    }

    /** Types the message, sends it and picks the network in the dialog (null when no dialog came). */
    private DialogFragment send(String message, int network) {
        ((EditText) tabs.findViewById(R.id.editMsg)).setText(message);
        tabs.findViewById(R.id.btnSend).performClick();
        // Runs the dialog's pending show at once, so the lookup by tag below finds it right after
        // the click.
        tabs.getSupportFragmentManager().executePendingTransactions();
        DialogFragment choose = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("choose_social_dialog");
        if (choose != null) {
            ListView networks = choose.getDialog().findViewById(R.id.listView);
            // performItemClick needs a row view, so the adapter builds one for the chosen
            // position; the test passes 0 for Facebook and 1 for Twitter.
            networks.performItemClick(networks.getAdapter().getView(network, null, networks), network,
                    networks.getAdapter().getItemId(network));
        }
        return choose;
    }

    @Test
    public void theWallMergesPostsAndTweetsAndShowsWhatIsPostedToEither() throws Exception {
        signedIn.as(SignedIn.user(1001, "Ann", "Skier"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgSocial).performClick();
        ActivityController<TabsActivity> controller = Robolectric.buildActivity(TabsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        tabs = controller.get();
        ViewPager pager = tabs.findViewById(R.id.pagerFragmentsHolder);
        // The wall is the pager's last page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        wall = tabs.findViewById(R.id.pullRefreshListWall);
        Backend.await("wall loaded", () -> messages().size() == 4);
        assertTrue("the send bar leaves the posts no room", wall.getHeight() > 0);
        // Newest first, whichever network.
        assertEquals(List.of("First chair! #skiresort", "Lifts open at 8.", "Powder on the north bowl!",
                "Fog at the top #skiresort"), messages());

        // Whitespace alone opens no network dialog, so send() returns null.
        assertNull(send("   ", 0));

        // Facebook: posting asks the user for the publish permission first.
        send("Great snow today", 0);
        Backend.await("publish permission asked", () -> shadowOf(tabs).peekNextStartedActivityForResult() != null);
        SignedIn.answerLogin(tabs, 1001);
        Backend.await("posted to the page", () -> messages().get(0).equals("Great snow today"));

        // Twitter: the browser shows Twitter's sign-in page, which sends the user back to the app.
        while (shadowOf(tabs).getNextStartedActivity() != null) {
            // Facebook's login screen, answered above
        }
        // The loop above drains every activity started so far, so the next peek sees only what
        // this send starts.
        send("Fresh tracks", 1);
        Backend.await("sign-in page opened", () -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent browser = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        // The redirect is not followed, so its Location header can be handed back to the app.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        // The activity is paused and stopped, as when the browser covers it, and takes the
        // Location address as a new intent before it restarts and resumes.
        controller.pause().stop();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
        controller.restart().resume();
        // Posted within a second or two of each other, the two new posts come first in either order.
        Backend.await("tweet found by the search", () -> messages().subList(0, 2).contains("Fresh tracks #skiresort"));
        // messages() leaves out header rows, so the header count is added back to get the adapter
        // position.
        int tweet = wall.getHeaderViewsCount() + messages().indexOf("Fresh tracks #skiresort");
        assertEquals(3101, ((WallVO) wall.getAdapter().getItem(tweet)).getUserId());
        // The four loaded posts plus the two just posted.
        assertEquals(6, messages().size());
    }
}
