/*
 * Feeds a list of webcam entries to a list view, one row per Camera. Each row shows the camera
 * title on a strip tinted with the profile's accent color, and loads the webcam image through
 * VolleyLoader from a URL built from the camera ID. Rows are recycled through a ViewHolder kept in
 * the view's tag. Tapping a row's selector opens PhotoGalleryActivity in cams mode at that row's
 * position.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.UrlFactory;
import com.ls.skiresort.ui.PhotoGalleryActivity;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class CamsAdapter extends BaseAdapter {
    private List<Camera> cameraList;
    private List<String> urlList;
    private LayoutInflater layoutInflater;
    /**
     * Source of the accent color, which is read again on every bind, so rows pick up a new color
     * as they are redrawn.
     */
    private ProfileProxy profileProxy;

    public CamsAdapter(Context context, List<Camera> cameraList) {
        this.cameraList = cameraList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        profileProxy = Model.INSTANCE.getProfileProxy();
    }

    /**
     * Only swaps the backing list that getCount, getItem and getView read from.
     */
    public void setData(List<Camera> cameraList) {
        this.cameraList = cameraList;
    }

    @Override
    public int getCount() {
        return cameraList.size();
    }

    @Override
    public Object getItem(int position) {
        return cameraList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getCount() == 0) {
            return convertView;
        }
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_cams, null);
            holder = new ViewHolder();
            holder.imgPhoto = (VolleyImageView) convertView.findViewById(R.id.imgPhoto);
            holder.txtBorderLine = (TextView) convertView.findViewById(R.id.txtBorderLine);
            holder.imgSelector = (ImageView) convertView.findViewById(R.id.imgSelector);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Camera camera = cameraList.get(position);
        holder.txtBorderLine.setText(camera.getTitle());
        int asscentColor = profileProxy.getAscentColor();
        // Alpha 225 of 255 keeps the title strip about 88% opaque, and only the red, green and
        // blue channels of the accent color are kept.
        holder.txtBorderLine.setBackgroundColor(Color.argb(225, Color.red(asscentColor), Color.green(asscentColor),
                Color.blue(asscentColor)));
        String path = UrlFactory.getWebCamImage(camera.getCameraID());
        // A new listener is set on every bind, so a recycled row opens the gallery at its current
        // position rather than the one it was first built for.
        holder.imgSelector.setOnClickListener(getOnClickListener(position));
        VolleyLoader.loadCamera(holder.imgPhoto, path, true);
        return convertView;
    }

    /**
     * The gallery receives only the row position and the cams type, not the Camera object itself.
     */
    private View.OnClickListener getOnClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, PhotoGalleryActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("type", PhotoGalleryActivity.TYPE_CAMS);
                context.startActivity(intent);
            }
        };
    }

    private static class ViewHolder {
        VolleyImageView imgPhoto;
        TextView txtBorderLine;
        ImageView imgSelector;
    }
}
