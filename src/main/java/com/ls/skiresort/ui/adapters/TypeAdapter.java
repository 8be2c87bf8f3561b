/*
 * Supplies a ViewPager with one clickable text page per string in the given list, and reports each
 * tap back through the OnPagerItemClicked callback with that page's index. instantiateItem
 * inflates the page, binds its text and click handler, adds it to the pager and returns the view
 * itself as the page's key. isViewFromObject then matches views to keys by identity, and
 * destroyItem removes that same view when the pager discards the page.
 */
package com.ls.skiresort.ui.adapters;

import android.app.Activity;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;

import java.util.List;

public class TypeAdapter extends PagerAdapter {

    private List<String> itemList;
    private OnPagerItemClicked callback;
    private int ascentColor;

    public TypeAdapter(List<String> itemList, OnPagerItemClicked callback) {
        this.itemList = itemList;
        this.callback = callback;
        ascentColor = Model.INSTANCE.getProfileProxy().getAscentColor();
    }

    @Override
    public int getCount() {
        // The page count is the size of the list passed in, so an empty list gives a pager with no
        // pages.
        return itemList.size();
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        TextView layout = (TextView) inflater.inflate(
                R.layout.viewer_item_type, null);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the page is created, so the callback receives the
                // index this page was built for.
                callback.onPagerItemClicked(position);
            }
        });
        layout.setText(itemList.get(position));
        ((ViewPager) container).addView(layout, 0);

        return layout;
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView((TextView) arg2);
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The key returned from instantiateItem is the page view itself, so a view belongs to a
        // key only when both are the same object.
        return arg0 == (TextView) arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    /**
     * Callback for clicks on a pager item.
     */
    public interface OnPagerItemClicked {
        /**
         * On pager item clicked.
         *
         * @param position the position
         */
        void onPagerItemClicked(int position);
    }
}
