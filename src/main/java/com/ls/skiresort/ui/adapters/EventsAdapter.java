/*
 * Shows events in an expandable list, with one group per month and one row per event. The
 * constructor copies the map's entries into an array once, so groups keep the map's iteration
 * order at that moment and later changes to the map are not seen. Group headers turn each entry's
 * long key into an English month name. Child rows show the event title, its time range, and a day
 * badge tinted with the profile's accent color. Tapping a row opens the event detail screen with
 * that event's fields.
 */
package com.ls.skiresort.ui.adapters;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.requests.vo.EventDisplayVO;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.EventDetailActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EventsAdapter extends BaseExpandableListAdapter {

    /**
     * A single formatter shared by all instances; SimpleDateFormat is not thread-safe, so getGroup
     * locks on it while formatting. Locale.US fixes English month names such as "March", whatever
     * the device language.
     */
    private static DateFormat monthFormatter = new SimpleDateFormat("MMMM", Locale.US);

    private final LayoutInflater inflater;
    /**
     * Index i of this array is group position i, so getGroup, getChild and getChildrenCount all
     * resolve positions against it.
     */
    private final Map.Entry<Long, List<EventDisplayVO>>[] entries;
    private ProfileProxy profileProxy;

    public EventsAdapter(Map<Long, List<EventDisplayVO>> itemsByMonth) {
        inflater = LayoutInflater.from(App.getContext());
        // The typed empty array of the same size lets toArray fill it directly instead of
        // allocating a new one.
        entries = itemsByMonth.entrySet().toArray(new Map.Entry[itemsByMonth.entrySet().size()]);
        profileProxy = Model.INSTANCE.getProfileProxy();
    }

    @Override
    public EventDisplayVO getChild(int groupPosition, int childPosition) {
        return entries[groupPosition].getValue().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only the position inside a group, so the same id appears in every group.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return entries[groupPosition].getValue().size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_event, null);

            holder = new ViewHolder();
            holder.textTitle = (TextView) convertView.findViewById(R.id.text_title);
            holder.textContent = (TextView) convertView.findViewById(R.id.text_content);
            holder.textDay = (TextView) convertView.findViewById(R.id.text_day);
            holder.textDayNumber = (TextView) convertView.findViewById(R.id.text_day_number);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final EventDisplayVO item = getChild(groupPosition, childPosition);

        holder.textTitle.setText(item.getEvent());

        // Both spellings of a midnight-to-midnight range mean a whole-day event and are shown as
        // "All Day"; any other range is shown as given.
        if (item.getEventTime().equalsIgnoreCase("12:00 am - 12:00 am") || item.getEventTime().equalsIgnoreCase("24:00 - 24:00")) {
            holder.textContent.setText("All Day");
        } else {
            holder.textContent.setText(item.getEventTime());
        }

        // The accent color is read on every bind, so a changed profile color shows the next time a
        // row is drawn.
        int color = profileProxy.getAscentColor();

        // The same color also outlines the day-number badge with a 2-pixel stroke, which requires
        // that badge's background to be a GradientDrawable or the cast throws.
        holder.textDay.setBackgroundColor(color);
        holder.textDay.setText(item.getDay().toUpperCase());

        ((GradientDrawable) holder.textDayNumber.getBackground()).setStroke(2, color);

        holder.textDayNumber.setText(item.getDate());

        // A new listener is set on each bind and captures this row's item, so a recycled view
        // opens the event it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDetailActivity.openEventsDetail(item.getEvent(), item.getEventTime(), item.getDescription(), item.getUrl());
            }
        });

        return convertView;
    }

    @Override
    public String getGroup(int groupPosition) {
        // The key is read as epoch milliseconds; for example, a key that falls in March formats as
        // "March".
        Long long_date = entries[groupPosition].getKey();
        Date date = new Date(long_date);

        synchronized (monthFormatter) {
            return monthFormatter.format(date);
        }
    }

    @Override
    public int getGroupCount() {
        return entries.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_event_category, null);

            holder = new ViewHolder();
            holder.textTitle = (TextView) convertView.findViewById(R.id.event_category_title);
            holder.arrowIcon = (ImageView)convertView.findViewById(R.id.arrowIcon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String month = getGroup(groupPosition);

        holder.textTitle.setText(month);

        // The arrow shows the collapse icon while the group is open and the expand icon while it
        // is closed.
        if (isExpanded) {
            holder.arrowIcon.setImageResource(R.drawable.ic_collapse);
        } else {
            holder.arrowIcon.setImageResource(R.drawable.ic_expand);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * One holder type serves both layouts: group rows fill only textTitle and arrowIcon, child
     * rows fill the other four views.
     */
    private final class ViewHolder {
        TextView textTitle;
        TextView textContent;
        TextView textDay;
        TextView textDayNumber;
        ImageView arrowIcon;
    }
}
