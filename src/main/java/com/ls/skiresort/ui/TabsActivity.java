/*
 * Shows a swipeable set of tab fragments chosen by the launching intent. A JSON list of fragment
 * class names is turned into TabFragment instances, handed to a TabsPagerAdapter and wired to a
 * SlidingTabLayout tab strip. The start page comes from intent extras or, after recreation, from
 * the saved pager position, and onNewIntent can later move to another page. Page changes record
 * the current fragment, call its openTab and hide the keyboard, while the back key and activity
 * results go to the fragment on the current page. A YoutubeFragment reports its player opening and
 * closing so the activity can lock paging, hide the bars and switch orientation.
 */
package com.ls.skiresort.ui;

import static com.ls.skiresort.Extras.BEACON_MESSAGE;
import static com.ls.skiresort.Extras.BEACON_NOTIFICATION_DATA;
import static com.ls.skiresort.Extras.BEACON_NOTIFICATION_OPEN_EVENT;
import static com.ls.skiresort.Extras.BEACON_TITLE;
import static com.ls.skiresort.Extras.CHALLENGE_ACTION;
import static com.ls.skiresort.Extras.NOTIFICATION_FRAGMENT_OPEN;
import static com.ls.skiresort.Extras.TABS_SCREEN_FLURRY_TAG;
import static com.ls.skiresort.Extras.TABS_SCREEN_HEADER;
import static com.ls.skiresort.Extras.TABS_SCREEN_ITEMS;
import static com.ls.skiresort.Extras.TABS_SCREEN_OPEN_POSITION;
import static com.ls.skiresort.Extras.TABS_SCREEN_SHOW_CHECKIN;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.adapters.TabsPagerAdapter;
import com.ls.skiresort.ui.fragments.BookNowWebFragment;
import com.ls.skiresort.ui.fragments.CamerasFragment;
import com.ls.skiresort.ui.fragments.ChallengesFragment;
import com.ls.skiresort.ui.fragments.DealsFragment;
import com.ls.skiresort.ui.fragments.DealsWebFragment;
import com.ls.skiresort.ui.fragments.DirectoryFragment;
import com.ls.skiresort.ui.fragments.EventsFragment;
import com.ls.skiresort.ui.fragments.InstagramFragment;
import com.ls.skiresort.ui.fragments.LiftsFragment;
import com.ls.skiresort.ui.fragments.NotificationsFragment;
import com.ls.skiresort.ui.fragments.ParksFragment;
import com.ls.skiresort.ui.fragments.ParksMtHighFragment;
import com.ls.skiresort.ui.fragments.PhotosFragment;
import com.ls.skiresort.ui.fragments.ProfileFragment;
import com.ls.skiresort.ui.fragments.TabFragment;
import com.ls.skiresort.ui.fragments.TheBlakeWebFragment;
import com.ls.skiresort.ui.fragments.TrailsFragment;
import com.ls.skiresort.ui.fragments.VideoFragment;
import com.ls.skiresort.ui.fragments.WallFragment;
import com.ls.skiresort.ui.fragments.WhosHereFragment;
import com.ls.skiresort.ui.fragments.YoutubeFragment;
import com.ls.skiresort.ui.utils.SlidingTabLayout;
import com.ls.skiresort.ui.view.TabsPager;
import com.ls.skiresort.ui.view.YoutubeWebView;
import com.ls.social.facebook.FacebookProxy;
import com.ls.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives page changes through the tab strip and acts as the player observer for any
 * YoutubeFragment it creates.
 */
public class TabsActivity extends ParentActivity implements ViewPager.OnPageChangeListener, YoutubeWebView.PlayerObserver {

    /**
     * Flurry event name used when the screen opens from a beacon notification, logged with that
     * notification's title and message.
     */
    private static final String BEACON_LOG_TAG = "Beacon message clicked";

    private TabsPager mPager;
    private TabsPagerAdapter mAdapter;
    private SlidingTabLayout mPageIndicator;
    private boolean mInitialized;
    /**
     * True when the tab list has at most one entry; the tab strip is then hidden and stays hidden
     * when a player closes.
     */
    private boolean mOneItemMod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_media_new);
        // Defaults to true when the extra is absent, so the check-in dialog is allowed unless the
        // launcher turns it off.
        boolean canShowCheckin = getIntent().getBooleanExtra(TABS_SCREEN_SHOW_CHECKIN.value(), true);
        setCanShowCheckinDialog(canShowCheckin);
        initToolbar();
        // initView gets the saved state so that a recreated activity returns to the page it was
        // on.
        initView(savedInstanceState);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (!mInitialized) {
            mInitialized = true;
        }
    }

    @Override
    public void onBackPressed() {
        // The parent's back handling runs first, then goBack finishes the activity; a fragment
        // that consumes the back key in onKeyDown keeps this from running.
        super.onBackPressed();
        goBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; every item, matched or not, is reported as
        // handled because true is always returned.
        if (item.getItemId() == android.R.id.home) {
            goBack();
        }
        return true;
    }

    private void goBack() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    public void initToolbar() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        // The toolbar background uses the profile's accent color, the same value initView applies
        // to the tab strip.
        toolbar.setBackgroundColor(profileProxy.getAscentColor());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        String barName = getIntent().getStringExtra(TABS_SCREEN_HEADER.value());
        getSupportActionBar().setTitle(barName);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts a timed Flurry event named by the intent's tag extra; onStop ends it by reading
        // the intent again, which onNewIntent may have replaced in between.
        FlurryAgent.logEvent(getIntent().getStringExtra(TABS_SCREEN_FLURRY_TAG.value()), true);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent(getIntent().getStringExtra(TABS_SCREEN_FLURRY_TAG.value()));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved position is read back in initView and overrides any position that came from
        // the intent.
        if (mPager != null)
            outState.putInt(TABS_SCREEN_OPEN_POSITION.value(), mPager.getCurrentItem());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the fragment on the current page, looked up through the adapter;
        // before the pager exists nothing is forwarded.
        if (mPager != null) {
            TabsPagerAdapter adapter = (TabsPagerAdapter) mPager.getAdapter();
            TabFragment fragment = ((TabFragment) adapter.getItem(mPager.getCurrentItem()));
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest launch, which onStart and onStop read for the
        // analytics tag.
        setIntent(intent);
        // While the wall fragment's auth flag is set, the new intent only replaces the stored one
        // and the page is left unchanged.
        if (WallFragment.isStartedTwitterAuth)
            return;
        // Without a position extra the pager jumps to the last tab; for example, with 4 tabs it
        // selects index 3.
        int index = intent.getIntExtra(TABS_SCREEN_OPEN_POSITION.value(), -1);
        if (index != -1) {
            mPager.setCurrentItem(index, true);
        } else {
            mPager.setCurrentItem(mAdapter.getCount() - 1, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TabsPagerAdapter adapter = (TabsPagerAdapter) mPager.getAdapter();
            TabFragment fragment = ((TabFragment) adapter.getItem(mPager.getCurrentItem()));
            // When the current page's fragment consumes the back key, true is returned and the
            // default back handling is skipped.
            if (fragment.onBackKeyPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Records the selected fragment in currentFragment, calls its openTab, then hides the
        // keyboard so input from the previous tab does not keep the soft keyboard up.
        TabsPagerAdapter adapter = (TabsPagerAdapter) mPager.getAdapter();
        TabFragment fragment = ((TabFragment) adapter.getItem(position));
        currentFragment = fragment;
        fragment.openTab();
        hideKeyboard();
    }

    private void hideKeyboard() {
        // Only a focused view gives a window token to hide the keyboard from; with nothing focused
        // the call is skipped.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onOpened() {
        // Called by a YoutubeFragment's player: swiping is disabled, the action bar hidden and
        // landscape forced; in one-tab mode the strip is already hidden.
        mPager.setPagingEnabled(false);
        getSupportActionBar().hide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (!mOneItemMod) {
            mPageIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClosed() {
        // Reverses onOpened and forces portrait; the strip is shown again only when there is more
        // than one tab.
        mPager.setPagingEnabled(true);
        getSupportActionBar().show();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (!mOneItemMod) {
            mPageIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A JSON list of fragment class names, converted by ConvertUtils.fromJson; each name must
        // be known to getFragmentByTag.
        final String itemsList = intent.getStringExtra(TABS_SCREEN_ITEMS.value());
        int startPagePosition = intent.getIntExtra(TABS_SCREEN_OPEN_POSITION.value(), -1);
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        // A challenge launch while the Facebook proxy reports an empty user forces page 0.
        if (intent.getBooleanExtra(CHALLENGE_ACTION.value(), false) && facebookProxy.isUserEmpty()) {
            startPagePosition = 0;
        }
        // The list is built before the pager so that mOneItemMod is known below; the position at
        // this point decides whether the first fragment refreshes after initialization.
        List<TabFragment> fragments = generateFragmentList(ConvertUtils.fromJson(itemsList), startPagePosition);
        if (intent.getBooleanExtra(NOTIFICATION_FRAGMENT_OPEN.value(), false)) {
            // Notification launches open the last tab, for example index 4 for five tabs; this
            // runs after the list is built, so the first fragment may already be flagged to
            // refresh.
            startPagePosition = fragments.size() - 1;
        }

        if (intent.getBooleanExtra(BEACON_NOTIFICATION_OPEN_EVENT.value(), false)) {
            // Title and message default to empty strings when missing, but the bundle itself must
            // be present whenever the open-event flag is set.
            Bundle notificationData = intent.getBundleExtra(BEACON_NOTIFICATION_DATA.value());
            Map<String,String> map = new HashMap<>();
            map.put("Title", notificationData.getString(BEACON_TITLE.value(), ""));
            map.put("Message", notificationData.getString(BEACON_MESSAGE.value(), ""));
            FlurryAgent.logEvent(BEACON_LOG_TAG, map);
        }

        mPager = (TabsPager) findViewById(R.id.pagerFragmentsHolder);
        // Keeps two pages on each side of the current one alive, so neighbouring tabs are not
        // recreated on every swipe.
        mPager.setOffscreenPageLimit(2);
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), this, fragments);
        mPager.setAdapter(mAdapter);
        mPageIndicator = (SlidingTabLayout) findViewById(R.id.indicatorFragmentsHolder);
        mPageIndicator.setDistributeEvenly(true);
        mPageIndicator.setCustomTabView(R.layout.custom_tab_view, R.id.tabText);
        int ascentColor = Model.INSTANCE.getProfileProxy().getAscentColor();
        mPageIndicator.setBackgroundColor(ascentColor);
        // The strip's background matches the toolbar, while the selected-tab indicator is white
        // for every position.
        mPageIndicator.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(android.R.color.white);
            }
        });
        mPageIndicator.setViewPager(mPager);
        // Page-change callbacks reach this activity through the tab strip rather than directly
        // from the pager.
        mPageIndicator.setOnPageChangeListener(this);
        if (mOneItemMod) {
            mPageIndicator.setVisibility(View.GONE);
        }

        // After recreation the saved page wins over the intent's position and the adjustments
        // above; a missing key gives -1.
        if (savedInstanceState != null) {
            startPagePosition = savedInstanceState.getInt(TABS_SCREEN_OPEN_POSITION.value(), -1);
        }

        if (startPagePosition > 0) {
            mPager.setCurrentItem(startPagePosition);
        } else {
            // No position or position 0: the pager stays on page 0, so that fragment is recorded
            // as current.
            currentFragment = (TabFragment) mAdapter.getItem(0);
        }
    }

    public void resetTabBadges() {
        mPageIndicator.refreshBadges();
    }

    /**
     * Builds one fragment per class name, in order. The first is flagged to refresh after
     * initialization only when the position is -1 or 0, so no other page opens first. One name, or
     * an empty list, sets mOneItemMod; for example, a single-name list hides the tab strip.
     */
    private List<TabFragment> generateFragmentList(List<String> list, int startPagePosition) {
        List<TabFragment> fragments = new ArrayList<>();
        int i = 0;
        for (String fragment : list) {
            TabFragment item = getFragmentByTag(fragment);
            if (i == 0 && startPagePosition <= 0) {
                item.setRefreshAfterInitialization(true);
            }
            fragments.add(item);
            i++;
        }
        if (i <= 1) {
            mOneItemMod = true;
        }
        return fragments;
    }

    /**
     * Maps a fully qualified class name to a new fragment; any name not listed throws
     * IllegalArgumentException, so an unknown entry in the items extra stops initView.
     */
    private TabFragment getFragmentByTag(String className) {
        if ("com.ls.skiresort.ui.fragments.CamerasFragment".equals(className)) {
            return new CamerasFragment();
        } else if ("com.ls.skiresort.ui.fragments.PhotosFragment".equals(className)) {
            return new PhotosFragment();
        } else if ("com.ls.skiresort.ui.fragments.YoutubeFragment".equals(className)) {
            // Only YoutubeFragment gets this activity as player observer, so onOpened and onClosed
            // come from it.
            YoutubeFragment fragment = new YoutubeFragment();
            fragment.setPlayerObserver(this);
            return fragment;
        } else if ("com.ls.skiresort.ui.fragments.VideoFragment".equals(className)) {
            return new VideoFragment();
        } else if ("com.ls.skiresort.ui.fragments.InstagramFragment".equals(className)) {
            return new InstagramFragment();
        } else if ("com.ls.skiresort.ui.fragments.DirectoryFragment".equals(className)) {
            return new DirectoryFragment();
        } else if ("com.ls.skiresort.ui.fragments.DealsFragment".equals(className)) {
            return new DealsFragment();
        } else if ("com.ls.skiresort.ui.fragments.EventsFragment".equals(className)) {
            return new EventsFragment();
        } else if ("com.ls.skiresort.ui.fragments.WallFragment".equals(className)) {
            return createWallFragment();
        } else if ("com.ls.skiresort.ui.fragments.ProfileFragment".equals(className)) {
            return new ProfileFragment();
        } else if ("com.ls.skiresort.ui.fragments.ChallengesFragment".equals(className)) {
            return ChallengesFragment.getInstance();
        } else if ("com.ls.skiresort.ui.fragments.WhosHereFragment".equals(className)) {
            return new WhosHereFragment();
        } else if ("com.ls.skiresort.ui.fragments.NotificationsFragment".equals(className)) {
            return new NotificationsFragment();
        } else if ("com.ls.skiresort.ui.fragments.DealsWebFragment".equals(className)) {
            return new DealsWebFragment();
        } else if ("com.ls.skiresort.ui.fragments.LiftsFragment".equals(className)) {
            return new LiftsFragment();
        } else if ("com.ls.skiresort.ui.fragments.TrailsFragment".equals(className)) {
            return new TrailsFragment();
        } else if ("com.ls.skiresort.ui.fragments.ParksFragment".equals(className)) {
            return new ParksFragment();
        } else if ("com.ls.skiresort.ui.fragments.ParksMtHighFragment".equals(className)) {
            return new ParksMtHighFragment();
        } else if ("com.ls.skiresort.ui.fragments.TheBlakeWebFragment".equals(className)) {
            return new TheBlakeWebFragment();
        } else if ("com.ls.skiresort.ui.fragments.BookNowWebFragment".equals(className)) {
            return new BookNowWebFragment();
        }
        throw new IllegalArgumentException("The [" + className + "] TabFragment doesn't exist.");
    }

    /**
     * Being protected and non-final, it can be overridden to build the wall fragment another way;
     * the callback URL given here is fixed.
     */
    protected WallFragment createWallFragment() {
        String callbackUrl = "oauth://com.Resort.TabsActivity.Twitter_Auth";
        return WallFragment.getInstance(callbackUrl);
    }

}
