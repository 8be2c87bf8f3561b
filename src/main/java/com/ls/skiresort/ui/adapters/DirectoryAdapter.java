/*
 * Shows a phone directory as an expandable list, with one group per map key and one child row per
 * DepartmentItem. Child rows show a name and number, show a Yelp button when the item has a link,
 * and start a call when tapped. Group headers show the upper-cased department name with an
 * expand/collapse arrow. Group order and count are fixed at construction from the map's entry set.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.profile.directory.DepartmentItem;
import com.ls.utils.ConvertUtils;
import com.ls.utils.IntentUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class DirectoryAdapter extends BaseExpandableListAdapter {

    /**
     * Snapshot of the map's entries taken once in the constructor; keys added later are not shown.
     */
    private final Map.Entry<String, List<DepartmentItem>>[] entries;
    private final LayoutInflater inflater;
    private static DateFormat monthFormatter = new SimpleDateFormat("MMMM");

    public DirectoryAdapter(Context context, Map<String, List<DepartmentItem>> data) {
        inflater = LayoutInflater.from(context);
        entries = data.entrySet().toArray(new Map.Entry[data.entrySet().size()]);
    }

    @Override
    public DepartmentItem getChild(int groupPosition, int childPosition) {
        return entries[groupPosition].getValue().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder holder;
        // A new row is inflated and looked up once; recycled rows reuse the holder in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_directory, null);
            holder = new ChildViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtNumber = (TextView) convertView.findViewById(R.id.txtNumber);
            holder.btnYelp = convertView.findViewById(R.id.imgBtnYelp);
            holder.btnYelpPlaceholder = convertView.findViewById(R.id.imgBtnYelpPlaceholder);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final Context context = convertView.getContext();
        final DepartmentItem item = getChild(groupPosition, childPosition);
        holder.txtName.setText(item.getName());
        holder.txtNumber.setText(item.getNumber());
        // The Yelp button and its placeholder swap visibility. INVISIBLE keeps each view's space,
        // so the row layout stays the same whether or not a link exists.
        holder.btnYelp.setVisibility(item.hasYelpLink() ? View.VISIBLE : View.INVISIBLE);
        holder.btnYelpPlaceholder.setVisibility(item.hasYelpLink() ? View.INVISIBLE : View.VISIBLE);
        // Listeners are recreated on every bind and capture the current item, so a recycled row
        // acts on the item it now shows.
        holder.btnYelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.openYelp(context, item.getYelpLink());
            }
        });
        // Tapping anywhere on the row dials the item's number.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = item.getNumber();
                // A null number becomes an empty string, so the split below still yields one
                // element.
                if(number==null){
                    number = "" ;
                }
                // Only the first space-separated token is dialed: "123 ext 4" gives "123", and an
                // empty number gives an empty token.
                String[] numbers = number.split(" ");
                // The token goes through ConvertUtils.toNumber before the call screen is opened.
                IntentUtils.openCallScreen(context, ConvertUtils.toNumber(numbers[0]));
            }
        });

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
        GroupViewHolder holder;
        if (convertView == null) {
            // Group headers reuse the event category layout.
            convertView = inflater.inflate(R.layout.list_item_event_category, null);
            holder = new GroupViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.event_category_title);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrowIcon);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        String group = getGroup(groupPosition);
        holder.txtTitle.setText(group.toUpperCase());
        // With only one group, the arrow is hidden.
        if (entries.length == 1) {
            holder.arrowIcon.setVisibility(View.INVISIBLE);
        }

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
     * Child row views, with the Yelp button and its placeholder kept as plain Views because only
     * their visibility and click handling are used.
     */
    private final class ChildViewHolder {
        TextView txtName;
        TextView txtNumber;
        View btnYelp;
        View btnYelpPlaceholder;
    }

    private final class GroupViewHolder {
        TextView txtTitle;
        ImageView arrowIcon;
    }
}
