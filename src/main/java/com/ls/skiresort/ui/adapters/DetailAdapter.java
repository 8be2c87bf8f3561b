/*
 * Shows detail entries grouped by category in an expandable list, with one group per map key and
 * one child row per DetailVO. The groups follow the map's iteration order, captured in an array at
 * construction. Child rows show the name, either the state or a groomed label, the state color and
 * an icon. Group headers show the upper-cased category and an expand/collapse arrow, and are
 * replaced by an empty view when there is only one category.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.requests.vo.DetailVO;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.model.xml.getmap.StatusType;

import java.util.List;
import java.util.Map;

public class DetailAdapter extends BaseExpandableListAdapter {
    /**
     * Snapshot of the map's entries, so the group count and order are fixed at construction; keys
     * added to the map later do not appear.
     */
    private final Map.Entry<String, List<DetailVO>>[] entries;
    private final LayoutInflater inflater;
    private Context context;

    public DetailAdapter(Context context, Map<String, List<DetailVO>> data) {
        this.context = context;
        // Inflates from the app-wide context; the context passed in is used only to build the
        // empty header.
        inflater = LayoutInflater.from(App.getContext());
        entries = data.entrySet().toArray(new Map.Entry[data.entrySet().size()]);
    }

    @Override
    public DetailVO getChild(int groupPosition, int childPosition) {
        return entries[groupPosition].getValue().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_detail, parent, false);
            holder = new ViewHolder();
            holder.textName = (TextView) convertView.findViewById(R.id.text_name);
            holder.textState = (TextView) convertView.findViewById(R.id.text_state);
            holder.imageIcon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DetailVO data = getChild(groupPosition, childPosition);
        holder.textName.setText(data.getName());
        // The groomed label replaces the state only when the entry is groomed and its state is not
        // CLOSED, compared ignoring case. For example, a groomed entry whose state reads "closed"
        // still shows "closed".
        if (data.isGroomed()&&!data.getState().equalsIgnoreCase(StatusType.CLOSED.toString())) {
            holder.textState.setText(App.getContext().getString(R.string.groomed));
        } else {
            holder.textState.setText(data.getState());
        }
        // The color must be a string that Color.parseColor accepts, such as "#RRGGBB"; other
        // strings throw IllegalArgumentException.
        holder.textState.setTextColor(Color.parseColor(data.getColor()));
        holder.imageIcon.setImageDrawable(data.getImage());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return entries[groupPosition].getValue().size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return entries[groupPosition].getKey();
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
        // With a single category, the header is an empty FrameLayout, so no category title or
        // arrow is shown.
        if (entries.length == 1) {
            return new FrameLayout(context);
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_detail_category, null);
            holder = new ViewHolder();
            holder.textName = (TextView) convertView.findViewById(R.id.text_category);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrowIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String group = getGroup(groupPosition);
        // The category is displayed in upper case; the map key itself is unchanged.
        holder.textName.setText(group.toUpperCase());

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
     * One holder class serves both row kinds: group rows fill textName and arrowIcon, while child
     * rows fill textName, textState and imageIcon.
     */
    private final class ViewHolder {
        TextView textName;
        TextView textState;
        ImageView arrowIcon;
        ImageView imageIcon;
    }
}
