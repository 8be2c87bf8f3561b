/*
 * Shows photo thumbnails from a list of URLs. The layout depends on whether the adapter's Type is
 * PHOTOS or INSTAGRAM. Each thumbnail loads through Volley with a placeholder image. Tapping a
 * thumbnail's selector opens PhotoGalleryActivity with the tapped position and a type extra
 * matching this adapter's Type.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ls.skiresort.R;
import com.ls.skiresort.ui.PhotoGalleryActivity;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * The constructor copies the given data into this list, while setData replaces it with the
     * caller's own list, so later addData calls append to that list.
     */
    private List<String> itemList = new ArrayList<String>();
    private Type type;

    public PhotoAdapter(Context context, List<String> data, Type type) {
        this.type = type;
        this.itemList.addAll(data);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Neither setData nor addData notifies observers; callers must call notifyDataSetChanged.
     */
    public void setData(List<String> data) {
        this.itemList = data;
    }

    public void addData(List<String> data) {
        this.itemList.addAll(data);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public String getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no items, the recycled view, possibly null, is returned unchanged.
        if (getCount() == 0) {
            return convertView;
        }
        ViewHolder holder;

        if (convertView == null) {
            if (Type.INSTAGRAM == type) {
                convertView = inflater.inflate(R.layout.list_item_instagram, null);
            } else {
                convertView = inflater.inflate(R.layout.list_item_photos, null);
            }
            holder = new ViewHolder();
            holder.imgPhoto = (VolleyImageView) convertView.findViewById(R.id.imgPhoto);
            holder.imgSelector = (ImageView) convertView.findViewById(R.id.imgSelector);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String itemUrl = getItem(position);

        // The placeholder drawable shows until the URL has loaded.
        VolleyLoader.loadWithLoadingStub(holder.imgPhoto, itemUrl, R.drawable.default_image_photo);

        // The listener is set again on each bind so that a recycled row opens the gallery at its
        // current position.
        holder.imgSelector.setOnClickListener(getOnClickListener(position));

        return convertView;
    }

    private View.OnClickListener getOnClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent i = new Intent(context, PhotoGalleryActivity.class);
                i.putExtra("position", position);
                // The type extra is chosen from this adapter's Type, and the position extra lets
                // the gallery start at the tapped image.
                if (Type.PHOTOS == type) {
                    i.putExtra("type", PhotoGalleryActivity.TYPE_PHOTOS);
                } else if (Type.INSTAGRAM == type) {
                    i.putExtra("type", PhotoGalleryActivity.TYPE_INSTAGRAM);
                }
                context.startActivity(i);
            }
        };
    }

    private static class ViewHolder {
        VolleyImageView imgPhoto;
        ImageView imgSelector;
    }

    public enum Type {
        PHOTOS, INSTAGRAM
    }
}
