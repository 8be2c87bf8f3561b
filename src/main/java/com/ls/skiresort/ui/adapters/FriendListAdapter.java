/*
 * Lists friends with a shortened name, a check-in count and a round avatar. The constructor
 * rejects a null list and keeps a read-only view of it, so the adapter cannot change the list.
 * getView reuses row views through a holder and fills them from the PeopleVO at that position. The
 * avatar is fetched from the Facebook Graph picture endpoint for the friend's Facebook id.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ls.requests.vo.PeopleVO;
import com.ls.skiresort.R;
import com.ls.volley.VolleyCircleImageView;
import com.ls.volley.VolleyLoader;

import java.util.Collections;
import java.util.List;

public class FriendListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<PeopleVO> list;

    public FriendListAdapter(Context context, List<PeopleVO> list) {
        if (list == null) {
            throw new IllegalArgumentException("Input list can't be null");
        }
        inflater = LayoutInflater.from(context);
        // Collections.unmodifiableList wraps instead of copying, so changes the caller makes to
        // its own list still show through.
        setList(Collections.unmodifiableList(list));
    }

    @Override
    public int getCount() {
        return getList().size();
    }

    @Override
    public Object getItem(int position) {
        return getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_profile, null);

            holder = new ViewHolder();

            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtDaysOnresort = (TextView) convertView.findViewById(R.id.txtDaysOnresort);
            holder.imgAvatar = (VolleyCircleImageView) convertView.findViewById(R.id.imgAvatar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PeopleVO currentFriend = getList().get(position);
        final int checkInsCount = currentFriend.getCheckins();
        final String name = getShortUserName(currentFriend);
        holder.txtName.setText(name);
        // The count is converted to text because setText(int) would treat the number as a string
        // resource id.
        holder.txtDaysOnresort.setText(Integer.toString(checkInsCount));

        final long facebookUserId = currentFriend.getFacebookId();

        // Tagging the image with the Facebook id ties a recycled avatar view to the friend it is
        // showing.
        holder.imgAvatar.setTag(facebookUserId);
        String imagePath = "http://graph.facebook.com/" + facebookUserId + "/picture";
        VolleyLoader.load(holder.imgAvatar, imagePath, false);

        return convertView;
    }

    /**
     * Builds "first L." from the names, treating null as empty. For example, "Anna"/"Smith" gives
     * "Anna S." and "Anna"/"S." stays "Anna S." because it already ends in a period. If only one
     * part is present, that part is returned alone, and if both are empty the result is "".
     */
    private String getShortUserName(PeopleVO currentFriend) {
        String name = currentFriend.getName() == null ? "" : currentFriend.getName();
        String lastName = currentFriend.getLastName() == null ?  "" : currentFriend.getLastName();
        if (name.equals("") && lastName.equals("")) {
            return "";
        } else if (name.equals("")) {
            return lastName;
        } else if (lastName.equals("")) {
            return name;
        }
        // Both names are known to be non-empty here, so charAt on the last index and on index 0
        // cannot go out of range.
        char lastChar = lastName.charAt(lastName.length() -1);

        if (lastChar != '.') {
            lastName = lastName.charAt(0) + ".";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(name);
        builder.append(" ");
        builder.append(lastName);
        return builder.toString();
    }

    public List<PeopleVO> getList() {
        return list;
    }

    /**
     * Replaces the list without notifying observers; callers must call notifyDataSetChanged for
     * the rows to update.
     */
    public void setList(List<PeopleVO> list) {
        this.list = list;
    }

    private static class ViewHolder {
        TextView txtName;
        TextView txtDaysOnresort;
        VolleyCircleImageView imgAvatar;
    }
}
