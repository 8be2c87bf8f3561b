package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;

/**
 * Pager whose pages each show one image from a drawable resource id, with a title tinted in the
 * profile's accent color.
 */
public class FacebookLoginAdapter extends PagerAdapter {
    private ProfileProxy profileProxy;

    private LayoutInflater mInflater;


    private int[] mData;


    /**
     * Each value in data is a drawable resource id, and the page count equals the number of ids
     * passed.
     */
    public FacebookLoginAdapter(Context context, int... data) {
        mInflater = LayoutInflater.from(context);


        this.mData = data;
        profileProxy = Model.INSTANCE.getProfileProxy();

    }

    @Override
    public int getCount() {
        return mData.length;
    }

    /**
     * Create the page for the given position.  The adapter is responsible
     * for adding the view to the container given here, although it only
     * must ensure this is done by the time it returns from
     * {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page.  This does not
     * need to be a View, but can be some other container of the page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, because the page is added to the container explicitly below.
        View view = mInflater.inflate(R.layout.fb_login_layout, null);

        ImageView image = (ImageView) view.findViewById(R.id.image);
        image.setImageResource(getItem(position));

        TextView title = (TextView) view.findViewById(R.id.txtTitle);
        title.setTextColor(profileProxy.getAscentColor());

        // The view itself is returned as the page key, which isViewFromObject compares by
        // identity.
        container.addView(view);
        return view;
    }

    /**
     * Remove a page for the given position.  The adapter is responsible
     * for removing the view from its container, although it only must ensure
     * this is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(View, int)}.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }




    /**
     * Check whether a particular view and an object are associated with
     * each other. Return true if they are.
     *
     * @param view   the Page View to check for association with <code>object</code>
     * @param object the object to check for association with <code>view</code>
     * @return Returns true if <code>view</code> is associated with the key object <code> object </code>
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    /**
     * Returns the drawable resource id for a page. The position must lie between 0 and getCount()
     * - 1.
     */
    public int getItem(int position) {
        return mData[position];
    }
}
