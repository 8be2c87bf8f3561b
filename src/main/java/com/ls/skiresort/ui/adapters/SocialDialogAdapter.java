/*
 * Fills a dialog list with social sharing options, one row per SocialItem showing its title string
 * resource and, if it has one, a drawable on the left. Rows are recycled through a holder kept in
 * the view's tag; setData and addData change the list and redraw it.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.ui.adapters.items.SocialItem;

import java.util.List;

/**
 * Adapter for holding social network set
 */
public class SocialDialogAdapter extends BaseAdapter {
    private List<SocialItem> mData;
    private LayoutInflater mInflater;

    public SocialDialogAdapter(Context context, List<SocialItem> data) {

        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SocialItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item's own id is used, not its position, so the id stays with the item when the list
        // changes.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        View rowView = view;

        if (view == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching keeps the layout's params for the
            // list row.
            rowView = mInflater.inflate(R.layout.list_item_dialog_share, parent, false);

            holder.txtTitle = (TextView) rowView.findViewById(R.id.txtTitle);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SocialItem item = getItem(position);
        // getTitleId is a string resource id, so setText looks up the resource.
        holder.txtTitle.setText(item.getTitleId());
        // A drawable id of 0 or less clears the row's compound drawable.
        if(item.getDrawableId() > 0) {
            holder.txtTitle.setCompoundDrawablesWithIntrinsicBounds(item.getDrawableId(),0,0,0);
        } else {
            holder.txtTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }

        return rowView;
    }

    public void setData(List<SocialItem> data) {
        // Replaces the reference, so later calls to addData append to this new list.
        mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<SocialItem> data) {
        // Appends to the list held now, which is the caller's list from the constructor or from
        // setData.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView txtTitle;
    }
}
