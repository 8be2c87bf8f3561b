/*
 * A ViewPager whose swiping can be switched off with setPagingEnabled; page changes made from code
 * are not affected.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TabsPager extends ViewPager {
    private boolean mIsPagingEnabled = true;

    public TabsPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // While paging is disabled, returning false here stops the pager from handling swipes at
        // all.
        if (mIsPagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // Declining to intercept as well lets the pages' own views keep their touches while paging
        // is disabled.
        if (mIsPagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    public void setPagingEnabled(final boolean isPagingEnabled) {
        mIsPagingEnabled = isPagingEnabled;
    }
}
