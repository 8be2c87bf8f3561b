/*
 * Seeds a challenge that user 1001 completed, signs that user in and loads challenges into the
 * model before the dashboard starts. The test then opens the profile tabs on the challenges page
 * and polls the group views until one shows a visible share button. It taps that button and checks
 * that the recorded start is a send intent for a JPEG whose stream URI comes from the app's file
 * provider.
 */
package com.ls.skiresort.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.viewpager.widget.ViewPager;

import com.ls.requests.challenge.ChallengeVO;
import com.ls.skiresort.R;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.ui.FeedbackTabsActivity;
import com.ls.skiresort.ui.MainActivity;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sharing a completed challenge from the profile: its picture goes to the phone's share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Rule
    public Backend backend = new Backend();
    @Rule
    public SignedIn signedIn = new SignedIn();

    @Test
    public void aCompletedChallengeIsSharedAsAPicture() throws Exception {
        // Ann completed "Speed demon" yesterday; her phone reported it.
        ChallengeVO speedDemon = new ChallengeVO();
        speedDemon.setIdValue(1);
        // The completion time is 24 * 3600 * 1000 = 86,400,000 ms, one day, before now.
        speedDemon.setDateCompleted(System.currentTimeMillis() - 24 * 3600 * 1000L);
        TTApi.createChallenge(1001, Collections.singletonList(speedDemon));
        signedIn.as(SignedIn.user(1001, "Ann", "Skier"));
        // What the loader service of the app's start loads.
        TTApi.loadAndSaveChallenges();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgProfile).performClick();
        FeedbackTabsActivity tabs = Robolectric.buildActivity(FeedbackTabsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((ViewPager) tabs.findViewById(R.id.pagerFragmentsHolder)).setCurrentItem(1);
        final ExpandableListView challenges = tabs.findViewById(R.id.pullRefreshExpandableListChallenges);
        final View[] share = new View[1];
        // Each group view is built fresh with no view to reuse. The first one with a visible share
        // button is kept in share[0], since the lambda can only write through an array.
        Backend.await("a completed challenge listed", () -> {
            ExpandableListAdapter adapter = challenges.getExpandableListAdapter();
            // A null adapter ends the loop at once, so the poll returns false until the list is
            // set.
            for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
                View button = adapter.getGroupView(i, false, null, challenges).findViewById(R.id.btnShare);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    share[0] = button;
                    return true;
                }
            }
            return false;
        });

        share[0].performClick();
        Intent send = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is handed over as a content URI under the app's file provider authority, not
        // as a file path.
        assertEquals("com.appstem.mammoth.fileprovider", picture.getAuthority());
    }
}
