/*
 * Lists social wall posts. Each row shows the author's name, the message, a line with the post's
 * time and date, a network icon and a round photo loaded by URL. Rows are recycled through a
 * ViewHolder stored in the view's tag, and setData swaps the backing list.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.wall.WallVO;
import com.ls.volley.VolleyCircleImageView;
import com.ls.volley.VolleyLoader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The type Wall adapter.
 */
public class WallAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<WallVO> list;
    /**
     * Kept so that every bind can check the device's 12- or 24-hour clock setting.
     */
    private Context mContext = null;

    /**
     * Instantiates a new Wall adapter.
     *
     * @param context the context
     * @param list    the list
     */
    public WallAdapter(Context context, List<WallVO> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        mContext = context;
    }

    /**
     * This only replaces the reference, so call notifyDataSetChanged afterwards for the list to
     * redraw.
     */
    public void setData(List<WallVO> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_wall, null);
            holder = new ViewHolder();
            holder.textName = (TextView) convertView
                    .findViewById(R.id.txt_name);
            holder.textMessage = (TextView) convertView
                    .findViewById(R.id.txt_message);
            holder.textDate = (TextView) convertView
                    .findViewById(R.id.txt_date);

            holder.imgSocial = (ImageView) convertView
                    .findViewById(R.id.img_social);

            holder.photo = (VolleyCircleImageView) convertView
                    .findViewById(R.id.img_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WallVO vo = list.get(position);

        // The clock setting is read on every bind, so the time pattern follows the current setting
        // while the date pattern stays fixed.
        Boolean is24hr = DateFormat.is24HourFormat(mContext);
        SimpleDateFormat formatter;

        if (is24hr) {
            formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
        } else {
            formatter = new SimpleDateFormat("hh:mm:ss a", Locale.US);
        }

        StringBuilder dateString = new StringBuilder();
        // Builds "@ time on date via ", where a post at 2:05:09 pm reads "@ 14:05:09 ..." in
        // 24-hour mode and "@ 02:05:09 PM ..." otherwise. Locale.US keeps month names and AM/PM in
        // English.
        dateString.append("@ ").append(formatter.format(vo.getDate()))
                .append(" on ")
                .append(new SimpleDateFormat("MMM dd y", Locale.US)
                        .format(vo.getDate())).append(" via ");

        holder.textName.setText(vo.getName());
        holder.textMessage.setText(vo.getMessage());
        holder.textDate.setText(dateString);
        // Any network name starting with "f" in any case gets the fb drawable, and every other
        // value gets the twitt drawable.
        if (vo.getSocial().toLowerCase().startsWith("f")) {
            holder.imgSocial.setImageResource(R.drawable.fb);
        } else {
            holder.imgSocial.setImageResource(R.drawable.twitt);
        }

        VolleyLoader.load(holder.photo, vo.getImageUrl(), false);

        return convertView;
    }

    private static class ViewHolder {
        TextView textName;
        TextView textMessage;
        TextView textDate;
        ImageView imgSocial;
        VolleyCircleImageView photo;
    }
}
