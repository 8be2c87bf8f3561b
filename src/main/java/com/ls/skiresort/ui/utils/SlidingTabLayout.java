package com.ls.skiresort.ui.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.ui.adapters.TabsPagerAdapter;
import com.ls.skiresort.ui.fragments.DealsFragment;
import com.ls.skiresort.ui.fragments.NotificationsFragment;
import com.ls.skiresort.ui.fragments.TabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs over a ViewPager, one per page titled with the adapter's page title, with an
 * indicator under the selected tab. Tapping a tab selects its page. Tabs whose page has new
 * content (new deals, new notifications) carry a badge with the count.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the colour of the indicator under the tab at a position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;
    private static final int BADGE_COLOR = 0xFFE53935;

    private final int mTitleOffset;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    private final List<TextView> mBadges = new ArrayList<>();

    private final SlidingTabStrip mTabStrip;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip fills the width when the tabs are narrower than the screen.
        setFillViewport(true);
        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        mTabStrip = new SlidingTabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Receives the pager's page changes after this layout has handled them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Tabs are inflated from layoutResId, and their title goes into its TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    public void setViewPager(ViewPager viewPager) {
        mTabStrip.removeAllViews();
        mBadges.clear();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    /**
     * Redraws every tab's badge from the current counts; a tab without new content shows none.
     */
    public void refreshBadges() {
        if (mViewPager == null || !(mViewPager.getAdapter() instanceof TabsPagerAdapter)) {
            return;
        }
        List<TabFragment> pages = ((TabsPagerAdapter) mViewPager.getAdapter()).getData();
        for (int i = 0; i < mBadges.size() && i < pages.size(); i++) {
            int count = getBadgeCount(pages.get(i));
            TextView badge = mBadges.get(i);
            if (count > 0) {
                badge.setText(String.valueOf(count));
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
            }
        }
    }

    private int getBadgeCount(TabFragment page) {
        if (page instanceof NotificationsFragment) {
            return Model.INSTANCE.getEventsProxy().getNewNotificationsCount(getContext());
        } else if (page instanceof DealsFragment) {
            return Model.INSTANCE.getDealsProxy().getNewDealsCount();
        }
        return 0;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        final float density = getResources().getDisplayMetrics().density;

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitleView;

            if (mTabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            } else {
                tabTitleView = new TextView(getContext());
                tabTitleView.setGravity(Gravity.CENTER);
                tabTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
                tabTitleView.setTextColor(Color.WHITE);
                int padding = (int) (TAB_VIEW_PADDING_DIPS * density);
                tabTitleView.setPadding(padding, padding, padding, padding);
                tabView = tabTitleView;
            }
            tabTitleView.setText(adapter.getPageTitle(i));

            // Each tab sits in a cell that lays its badge over the tab's top right corner.
            // The tab keeps the height its layout gives it.
            FrameLayout cell = new FrameLayout(getContext());
            ViewGroup.LayoutParams tabParams = tabView.getLayoutParams();
            int tabHeight = tabParams != null ? tabParams.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            cell.addView(tabView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, tabHeight, Gravity.CENTER));
            TextView badge = createBadge(density);
            cell.addView(badge, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            mBadges.add(badge);

            LinearLayout.LayoutParams params = mDistributeEvenly
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            final int position = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            cell.setSelected(i == mViewPager.getCurrentItem());
            mTabStrip.addView(cell, params);
        }
        mTabStrip.onViewPagerPageChanged(mViewPager.getCurrentItem(), 0f);
        refreshBadges();
    }

    private TextView createBadge(float density) {
        TextView badge = new TextView(getContext());
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        int padding = (int) (4 * density);
        badge.setPadding(padding, 0, padding, 0);
        badge.setMinWidth((int) (16 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(BADGE_COLOR);
        background.setCornerRadius(8 * density);
        badge.setBackground(background);
        badge.setVisibility(View.GONE);
        return badge;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        int targetScrollX = selectedChild.getLeft() + positionOffset;
        if (tabIndex > 0 || positionOffset > 0) {
            // Keeps part of the previous tab in sight.
            targetScrollX -= mTitleOffset;
        }
        scrollTo(targetScrollX, 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = mTabStrip.getChildAt(position);
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(position == i);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }
}
