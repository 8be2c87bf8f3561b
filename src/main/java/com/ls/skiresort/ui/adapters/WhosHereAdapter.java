/*
 * Feeds an ExpandableListView with people grouped by type: each group header shows a type name,
 * and each child row shows a person's full name and round avatar. initPeopleMap turns the
 * PeopleTypeVO list into an array of type-to-people entries kept in input order. Every group and
 * child lookup indexes into that array, and setList rebuilds the array and then notifies the list.
 * MemoryCache is a separate LRU bitmap cache sized in kilobytes that implements Volley's
 * ImageLoader.ImageCache.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.ls.requests.vo.PeopleTypeVO;
import com.ls.requests.vo.PeopleVO;
import com.ls.skiresort.R;
import com.ls.volley.VolleyCircleImageView;
import com.ls.volley.VolleyLoader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WhosHereAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private Context theContext;
    /**
     * Group i is entries[i]: its key is the type name and its value is that type's people list.
     */
    private Map.Entry<String, List<PeopleVO>>[] entries;

    public WhosHereAdapter(Context context, List<PeopleTypeVO> list) {
        super();
        this.theContext = context;
        this.inflater = LayoutInflater.from(context);
        initPeopleMap(list);
    }

    @Override
    public Object getChild(int grouposition, int childposition) {
        return entries[grouposition].getValue().get(childposition);
    }

    @Override
    public long getChildId(int groupposition, int childposition) {
        return childposition;

    }

    @Override
    public int getChildrenCount(int grouposition) {
        return entries[grouposition].getValue().size();
    }

    @Override
    public View getChildView(int groupposition, int childposition,
                             boolean isexpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.list_item_wh, null);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView
                    .findViewById(R.id.txtName);
            holder.imgAvatar = (VolleyCircleImageView) convertView
                    .findViewById(R.id.imgAvatar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PeopleVO p = (PeopleVO) getChild(groupposition, childposition);

        // A missing first name shows as "Unknown" and a missing last name as an empty string, so a
        // person with neither reads "Unknown " with a trailing space.
        holder.txtName.setText((p.getName() == null ? "Unknown" : p.getName())
                + " " + (p.getLastName() == null ? "" : p.getLastName()));

        String photoUrl = p.getImageUrl();

        // Loads the avatar image from the person's image URL into the round image view.
        VolleyLoader.load(holder.imgAvatar, photoUrl, false);

        return convertView;
    }

    @Override
    public Object getGroup(int groupposition) {
        return entries[groupposition].getKey();
    }

    @Override
    public int getGroupCount() {

        return entries.length;
    }

    @Override
    public long getGroupId(int groupposition) {
        return groupposition;
    }

    @Override
    public View getGroupView(int arg0, boolean arg1, View convertView,
                             ViewGroup arg3) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.list_item_wh_header, null);

            holder = new ViewHolder();
            holder.txtName = (TextView) convertView
                    .findViewById(R.id.txtTitle);
            holder.divider = convertView.findViewById(R.id.viewDivider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String type = (String) getGroup(arg0);

        // The divider is hidden on the first header and shown on every later one. Both branches
        // are needed because header views are recycled between positions.
        if (arg0 > 0)
            holder.divider.setVisibility(View.VISIBLE);
        else
            holder.divider.setVisibility(View.GONE);
        holder.txtName.setText(type);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {

        return true;
    }

    /**
     * Sets list.
     *
     * @param people the people
     */
    public void setList(List<PeopleTypeVO> people) {
        // The entries array is rebuilt before notifying, so the list queries the new groups on
        // redraw.
        initPeopleMap(people);
        notifyDataSetChanged();
    }

    private void initPeopleMap(List<PeopleTypeVO> people) {
        Map<String, List<PeopleVO>> peopleMap = new LinkedHashMap<>();

        // If two types share a name, the later people list replaces the earlier one while the key
        // keeps its first position, so no group is duplicated.
        for (PeopleTypeVO peopleType : people) {
            peopleMap.put(peopleType.getPeopleType(), peopleType.getAllPeople());
        }

        // Copying the entries into an array gives direct lookup of a group by its position.
        entries = peopleMap.entrySet().toArray(new Map.Entry[peopleMap.entrySet().size()]);
    }

    private static class ViewHolder {
        TextView txtName;
        VolleyCircleImageView imgAvatar;
        View divider;
    }

    /**
     * The type Memory cache.
     */
    public static class MemoryCache extends LruCache<String, Bitmap> implements
            ImageLoader.ImageCache {

        /**
         * Instantiates a new Memory cache.
         */
        public MemoryCache() {
            // The default capacity is an eighth of the VM's maximum heap, in kilobytes, to match
            // the units sizeOf returns.
            this(getDefaultLruCacheSize());
        }

        /**
         * Instantiates a new Memory cache.
         *
         * @param sizeInKiloBytes the size in kilo bytes
         */
        public MemoryCache(int sizeInKiloBytes) {
            super(sizeInKiloBytes);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Each bitmap is weighed in whole kilobytes. A 100 x 100 bitmap with 400 bytes per row
            // weighs 400 * 100 / 1024 = 39, and bitmaps under 1 KB weigh 0, so they add nothing
            // toward the limit.
            return value.getRowBytes() * value.getHeight() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            // LruCache.get also marks a found entry as most recently used, which delays its
            // eviction.
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }

        /**
         * Returns the sensible default LRU cache size in kilobytes. This will
         * calculate 1/8th of the available memory in the VM.
         *
         * @return the default lru cache size
         */
        public static int getDefaultLruCacheSize() {
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

            // With a 256 MB heap, maxMemory / 1024 is 262144 KB, and an eighth of that is 32768
            // KB.
            return maxMemory / 8;
        }
    }
}
