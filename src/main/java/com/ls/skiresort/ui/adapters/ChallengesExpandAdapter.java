/*
 * Shows a challenges screen as an expandable list whose entries are either section titles (type 0)
 * or challenges (type 1). Every group has exactly one child. For a challenge, that child is a
 * description row built from the same item; for a title, it is an empty View. Group rows show the
 * name, a metric icon loaded over the network, the completion state, a share button and, for
 * upcoming challenges, a date. The click and share listeners set by the host are attached to views
 * as rows are bound. Type 0 items must be ChallengesTitleItem and type 1 items must be
 * ChallengeVO, because the row builders cast to those classes.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.requests.challenge.ChallengeVO;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.adapters.items.ChallengesItem;
import com.ls.skiresort.ui.adapters.items.ChallengesTitleItem;
import com.ls.skiresort.ui.view.colored.DrawableUtil;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ChallengesExpandAdapter extends BaseExpandableListAdapter {

    /**
     * Shared by all instances; it prints a two-digit day, a two-digit month and a four-digit year,
     * separated by slashes.
     */
    private static DateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    private final LayoutInflater inflater;
    private List<ChallengesItem> list;
    /**
     * Attached to the description overlay of each child row; the overlay's tag carries the group
     * position as an Integer.
     */
    private View.OnClickListener clickListener;
    /**
     * Attached to the share button of completed challenges; the button's tag carries the
     * ChallengeVO.
     */
    private View.OnClickListener onShareOnClickListener;

    private ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

    public ChallengesExpandAdapter(Context context, List<ChallengesItem> list) {
        if (list == null) {
            throw new IllegalArgumentException("Input list can't be null");
        }
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Replaces the items and tells the list to rebuild its rows.
     */
    public void setList(List<ChallengesItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the group's own item, whatever childPosition is, since each group has one
        // child.
        return list.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        View v;
        int type = getChildType(groupPosition, childPosition);
        // type 1 is a challenge item
        if (type == 1) {
            v = initChallengesChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        } else {
            // Title groups get a blank View, so their single child shows no content.
            v = new View(inflater.getContext());
        }
        return v;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return list.get(groupPosition).getType();
    }

    @Override
    public int getChildTypeCount() {
        // Covers the two item types, 0 and 1, which getChildType returns directly; the list
        // recycles child views by this type, so any type outside 0..1 would not fit.
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group, holding either the challenge description or the blank view for a
        // title.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return list.get(groupPosition).getType();
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Stays null for any type other than 0 or 1.
        View v = null;
        int type = getGroupType(groupPosition);

        // type 0 is a title item, type 1 a challenge item
        if (type == 0) {
            v = initTitleGroupView(groupPosition, isExpanded, convertView, parent);

        } else if (type == 1) {
            v = initChallengesGroupView(groupPosition, isExpanded, convertView, parent);
        }


        return v;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Only challenge descriptions can be selected; the blank children of titles cannot.
        return getChildType(groupPosition, childPosition) == 1;
    }

    /* *************************************************************************************************************
     *                                      helper methods
     * *************************************************************************************************************/


    private View initTitleGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TitleViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.incl_chall_title, null);
            holder = new TitleViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.txtSubTitle = (TextView) convertView.findViewById(R.id.txtSubTitle);
            convertView.setTag(holder);
        } else {
            holder = (TitleViewHolder) convertView.getTag();
        }

        ChallengesTitleItem data = (ChallengesTitleItem) getGroup(groupPosition);
        holder.txtTitle.setText(data.getTitle());
        // The title color follows the accent color on each bind.
        holder.txtTitle.setTextColor(profileProxy.getAscentColor());

        holder.txtSubTitle.setText(data.getSubTitle());

        return convertView;
    }

    public View initChallengesGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ChallengesViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_challenges_group, null);
            viewHolder = new ChallengesViewHolder();
            viewHolder.topBgView = (LinearLayout) convertView.findViewById(R.id.topBgView);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
            viewHolder.imgVolleyIcon = (VolleyImageView) convertView.findViewById(R.id.imgVolleyIcon);
            viewHolder.btnShare = convertView.findViewById(R.id.btnShare);
            viewHolder.completeIndicator = convertView.findViewById(R.id.complete_indicator);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChallengesViewHolder) convertView.getTag();
        }
        ChallengeVO cvo = (ChallengeVO) getGroup(groupPosition);
        viewHolder.txtTitle.setText(cvo.getName());

        // The metric icon is the placeholder while the network icon loads and the fallback if
        // loading fails.
        int defImg = getImgIcon(cvo);
        viewHolder.imgVolleyIcon.setDefaultImageResId(defImg);
        viewHolder.imgVolleyIcon.setErrorImageResId(defImg);
        viewHolder.imgVolleyIcon.setImageUrl(cvo.getIconUrl(),
                VolleyLoader.getImageLoader(convertView.getContext()));

        // Each visual property is set in both branches, because a recycled row may come from a
        // challenge in the other state.
        if (cvo.isCompleted()) {

            // The tag tells the share listener which challenge was tapped.
            viewHolder.btnShare.setTag(cvo);
            viewHolder.btnShare.setBackgroundDrawable(getSharerDrawable());
            viewHolder.btnShare.setVisibility(View.VISIBLE);
            viewHolder.btnShare.setOnClickListener(onShareOnClickListener);
            // Shows the pressed background on down and restores the normal one on up or cancel.
            // Returning false leaves the event to the button, so the tap still reaches the share
            // listener.
            viewHolder.btnShare.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setBackgroundDrawable(getSelectedSharerDrawable());
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.setBackgroundDrawable(getSharerDrawable());
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        v.setBackgroundDrawable(getSharerDrawable());
                    }
                    return false;
                }
            });

            viewHolder.completeIndicator.setBackgroundColor(Color.parseColor("#61c900"));

            // Completed challenges show the icon fully opaque; others use alpha 100 of 255 (about
            // 39%), so unfinished challenges look dimmed.
            viewHolder.imgVolleyIcon.setAlpha(255);
        } else {
            viewHolder.btnShare.setVisibility(View.GONE);
            viewHolder.imgVolleyIcon.setAlpha(100);
            viewHolder.completeIndicator.setBackgroundColor(Color.parseColor("#dfe1e6"));
        }

        // A date is shown only for upcoming challenges; in all other cases it is hidden, so a
        // recycled row never keeps a stale date.
        if (cvo.isUpcoming()) {
            viewHolder.txtDate.setText(mDateFormat.format(cvo.getDate()));
            viewHolder.txtDate.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txtDate.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Maps the challenge metric to one of four icons, with pairs of metrics sharing an icon; any
     * other metric gets the inactive icon.
     */
    private int getImgIcon(ChallengeVO cvo) {
        switch (cvo.getMetric()) {
            case LATLON: {
                return R.drawable.challange_icon1;
            }
            case SPEED:
            case CALORIES: {
                return R.drawable.challange_icon2;
            }
            case RUNS:
            case DISTANCE: {
                return R.drawable.challange_icon3;
            }
            case VERTICAL:
            case ALTITUDE: {
                return R.drawable.challange_icon4;
            }

            default: {
                return R.drawable.icon_inactive;
            }
        }
    }

    /**
     * Builds the normal share background: the corner shape tinted with the accent color, with a
     * white-tinted icon layered on top. New drawables are loaded on each call.
     */
    private android.graphics.drawable.LayerDrawable getSharerDrawable() {
        Resources resources = inflater.getContext().getResources();
        android.graphics.drawable.Drawable cornerDrawable = resources.getDrawable(R.drawable.challenge_bg_corner);
        android.graphics.drawable.Drawable iconDrawable = resources.getDrawable(R.drawable.challenge_bg_icon);


        cornerDrawable.setColorFilter(DrawableUtil.getDirectColorFilter(profileProxy.getAscentColor()));
        iconDrawable.setColorFilter(DrawableUtil.getDirectColorFilter(Color.parseColor("#FFFFFF")));


        android.graphics.drawable.LayerDrawable share = new android.graphics.drawable.LayerDrawable(
                new android.graphics.drawable.Drawable[]{
                        cornerDrawable,
                        iconDrawable
                }
        );
        return share;
    }

    /**
     * Pressed variant: the same accent-tinted corner, with the icon tinted with a translucent
     * black instead of white.
     */
    private android.graphics.drawable.LayerDrawable getSelectedSharerDrawable() {
        Resources resources = inflater.getContext().getResources();
        android.graphics.drawable.Drawable cornerDrawable = resources.getDrawable(R.drawable.challenge_bg_corner);
        android.graphics.drawable.Drawable iconDrawable = resources.getDrawable(R.drawable.challenge_bg_icon);


        cornerDrawable.setColorFilter(DrawableUtil.getDirectColorFilter(profileProxy.getAscentColor()));
        iconDrawable.setColorFilter(DrawableUtil.getDirectColorFilter(Color.parseColor("#22000000")));


        return new android.graphics.drawable.LayerDrawable(
                new android.graphics.drawable.Drawable[]{
                        cornerDrawable,
                        iconDrawable
                }
        );

    }

    /**
     * Binds the description row beneath a challenge, reading the same ChallengeVO as its group
     * through getChild.
     */
    public View initChallengesChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                        ViewGroup parent) {

        ChallengesViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_challenges_child, null);
            viewHolder = new ChallengesViewHolder();
            viewHolder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
            viewHolder.itemOverlay = convertView.findViewById(R.id.itemOverlay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChallengesViewHolder) convertView.getTag();
        }
        ChallengeVO cvo = (ChallengeVO) getChild(groupPosition, childPosition);
        viewHolder.txtDescription.setText(cvo.getDescription());

        // The group position is stored as a tag, so the single shared click listener can tell
        // which challenge was tapped.
        viewHolder.itemOverlay.setTag(Integer.valueOf(groupPosition));
        viewHolder.itemOverlay.setOnClickListener(clickListener);


        return convertView;
    }

    /**
     * Must be set before rows are bound; a row that is already bound keeps the earlier listener
     * until it is bound again.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Same timing rule as setClickListener: the share button picks up this listener only when its
     * row is bound.
     */
    public void setOnShareOnClickListener(View.OnClickListener onShareOnClickListener) {
        this.onShareOnClickListener = onShareOnClickListener;
    }


    /**
     * Shared by group and child rows. A group row fills the title, date, icon, share button,
     * indicator and background fields; a child row fills only the description and overlay.
     */
    private static class ChallengesViewHolder {
        View itemOverlay;
        LinearLayout topBgView;
        TextView txtTitle;
        TextView txtDate;
        TextView txtDescription;
        VolleyImageView imgVolleyIcon;
        View btnShare;
        View completeIndicator;

    }

    private final class TitleViewHolder {
        TextView txtTitle;
        TextView txtSubTitle;
    }


}
