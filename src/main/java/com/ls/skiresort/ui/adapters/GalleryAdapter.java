/*
 * Pages through full-size images given by a list of URLs. For each page it inflates an image
 * layout, starts a Volley load for that URL, and hides the progress bar when loading finishes. If
 * loading fails, the loading text is replaced with an error message. Taps on an image send the
 * page position to the listener set through setItemClickedListener. It uses the older View-based
 * PagerAdapter callbacks and keeps no saved state.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ls.skiresort.R;
import com.ls.volley.VolleyLoader;
import com.ls.volley.VolleyScalableImageView;

import java.util.List;

public class GalleryAdapter extends PagerAdapter {
    //-----------------------------------------------------------------------------
    // Variables
    //-----------------------------------------------------------------------------
    private Context context;
    private List<String> itemList;
    /**
     * Receives the position of a tapped page; set it before pages can be tapped, because the click
     * handler calls it without checking.
     */
    private TypeAdapter.OnPagerItemClicked listener;

    //-----------------------------------------------------------------------------
    // Constructors
    //-----------------------------------------------------------------------------
    public GalleryAdapter(Context context, List<String> itemList){
        this.itemList = itemList;
        this.context = context;
    }

    public void setItemClickedListener(TypeAdapter.OnPagerItemClicked listener){
        this.listener = listener;
    }

    //-----------------------------------------------------------------------------
    // Override Methods
    //-----------------------------------------------------------------------------
    @Override
    public int getCount(){
        return itemList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1){
        // Each page's key object is its own root view, so the lookup is an identity check.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(View container, final int position){
        // The inflater comes from the container's context rather than the stored one.
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.incl_image, null);
        final VolleyScalableImageView image = (VolleyScalableImageView) view.findViewById(R.id.imgPhoto);

        VolleyLoader.load(image, itemList.get(position), false);
        // Both outcomes hide the progress bar; only onError also replaces the loading label with
        // the error string.
        image.setResponseObserver(new VolleyScalableImageView.ResponseObserver() {
            @Override
            public void onError(VolleyScalableImageView imageView) {
                view.findViewById(R.id.prgBar).setVisibility(View.GONE);
                TextView textView = (TextView)view.findViewById(R.id.txtLoading);
                textView.setText(R.string.Error_occurred);

            }

            @Override
            public void onSuccess(VolleyScalableImageView imageView) {
                view.findViewById(R.id.prgBar).setVisibility(View.GONE);
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPagerItemClicked(position);
            }
        });

        ((ViewPager) container).addView(view, 0);

        // The returned root view is the page key that isViewFromObject and destroyItem receive
        // back.
        return view;
    }

    @Override
    public void destroyItem(View pager, int position, Object obj){
        ((ViewPager) pager).removeView((View) obj);
    }

    @Override
    public void finishUpdate(View arg0) {}

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {}

    @Override
    public Parcelable saveState(){
        // Returning null means nothing is saved, which matches the empty restoreState.
        return null;
    }

    @Override
    public void startUpdate(View arg0){}
}
