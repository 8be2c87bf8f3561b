/*
 * Shows a list of notifications, each with a time, title, description, icon and an optional
 * disclosure marker. It also tracks multi-selection in a map keyed by list position.
 * setNewSelection toggles a position, getView highlights checked rows, and removeAllSelected
 * deletes the checked notifications from the data. Every method that changes data or selection
 * calls notifyDataSetChanged so the list redraws.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.events.Notification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class NotificationsAdapter extends BaseAdapter {

	private List<Notification> mData;
	/**
	 * Maps a list position to its checked flag; a missing key counts as unchecked. Keys are
	 * positions, not notifications, so they apply to whatever item is at that position.
	 */
	private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();
	private LayoutInflater mInflater;
	
	
	public NotificationsAdapter(Context context, List<Notification> data) {
		mInflater = LayoutInflater.from(context);
		
		this.mData = data;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Notification getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against the parent with attachToRoot false keeps the row's layout params
			// without adding it to the list.
			convertView = mInflater.inflate(R.layout.list_item_notifications, parent, false);

			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            holder.imgIconDisclosure = (ImageView) convertView.findViewById(R.id.disclosure_icon);
            holder.overlay = convertView.findViewById(R.id.itemOverlay);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Notification notification = getItem(position);

        CharSequence date;
        Context context = convertView.getContext();
        // A boolean resource chooses between a full date-time stamp and a relative phrase such as
        // "5 minutes ago".
        if (context.getResources().getBoolean(R.bool.notifications_full_timestamp)) {
            String format;
            if (DateFormat.is24HourFormat(context)) {
                // HH is the hour of day from 00 to 23. hh is from 1 to 12 with an am/pm marker. The
                // choice follows the device's 24-hour setting.
                format = "MM/d/yy HH:mm";
            }
            else {
                format = "MM/d/yy hh:mm a";
            }
            // A new formatter is built on each bind, using the device's default locale.
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            date = formatter.format(notification.getDate());
        }
        else {
            date = DateUtils.getRelativeTimeSpanString(notification.getDate());
        }

        holder.txtTime.setText(date);


		// An empty or null title falls back to the app name.
		if (!TextUtils.isEmpty(notification.getTitle())) {
			holder.txtTitle.setText(notification.getTitle());
		} else {
			holder.txtTitle.setText(R.string.app_name);
		}

		holder.txtDescription.setText(notification.getDescription());

		if (notification.isBeacon()) {
			holder.imgIcon.setImageResource(R.drawable.beacon_icon);
		} else {
			holder.imgIcon.setImageResource(R.drawable.ic_launcher);
		}

        // && binds tighter than ||: the marker shows for a beacon with a landing page URL, or for
        // a non-beacon with a URL. When hidden, the icon stays INVISIBLE so it keeps its space,
        // while the overlay is GONE.
        if (notification.isBeacon() && !TextUtils.isEmpty(notification.getLandingPageUrl()) ||
            !notification.isBeacon() && !TextUtils.isEmpty(notification.getUrl())) {
            holder.imgIconDisclosure.setVisibility(View.VISIBLE);
            holder.overlay.setVisibility(View.VISIBLE);
        } else {
            holder.imgIconDisclosure.setVisibility(View.INVISIBLE);
            holder.overlay.setVisibility(View.GONE);
        }

        Boolean selection = mSelection.get(position);

        // The null check comes before unboxing, because positions that were never toggled have no
        // entry.
        if (selection != null && selection) {
            convertView.setBackgroundColor(mInflater.getContext().getResources().getColor(android.R.color.holo_blue_light));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

		return convertView;
	}
	
	public void setData(List<Notification> notificationVOs){
		mData = notificationVOs;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the list in place, so the list given to the constructor or to setData must be
	 * mutable.
	 */
	public void addData(List<Notification> notificationVOs){
		mData.addAll(notificationVOs);
		notifyDataSetChanged();
	}

    /**
     * Toggles the flag: a missing or false entry becomes true, and true becomes false.
     */
    public void setNewSelection(int position) {

        Boolean selection = mSelection.get(position);

        mSelection.put(position, selection == null || !selection);

        notifyDataSetChanged();
    }

    public boolean isPositionChecked(int position) {
        Boolean result = mSelection.get(position);
        return result == null ? false : result;
    }

    /**
     * Returns the live key set, which also holds positions toggled back to false.
     */
    public Set<Integer> getCurrentCheckedPosition() {
        return mSelection.keySet();
    }

    public List<Notification> getCurrentCheckedItems() {

        List<Notification> items = new ArrayList<>();

        for (Integer pos : getCurrentCheckedPosition()) {
            // Values are never null because entries are only put with a boolean, so unboxing here
            // cannot fail.
            boolean isChecked = mSelection.get(pos);
            if (isChecked) {
                Notification notification = getItem(pos);
                items.add(notification);
            }
        }

        return items;
    }

    public void removeSelection(int position) {
        mSelection.remove(position);
        notifyDataSetChanged();
    }

    public void removeAllSelected() {

        // The checked items are collected before any removal, so the loop never iterates a list it
        // is changing. List.remove deletes the first element equal to each one.
        for (Notification notification : getCurrentCheckedItems()) {
            mData.remove(notification);
        }

        notifyDataSetChanged();
    }

    /**
     * Swaps in a new map rather than clearing the old one, so a key set returned earlier by
     * getCurrentCheckedPosition keeps its old keys.
     */
    public void clearSelection() {
        mSelection = new HashMap<Integer, Boolean>();
        notifyDataSetChanged();
    }

	private static class ViewHolder {
        View overlay;
		TextView txtTime;
		TextView txtTitle;
		TextView txtDescription;
		
		ImageView imgIcon;
        ImageView imgIconDisclosure;
	}
}
