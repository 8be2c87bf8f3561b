/*
 * Feeds a list view with one row per recorded track session, showing speed, run count, vertical
 * drop, distance, duration and date in the units chosen in the user's profile. The adapter keeps
 * the list it was given, and setData refills that same list and asks the view to redraw. getView
 * reuses rows through a holder stored in each row's tag and tints every second row. It shows an
 * overlay only for tracks that have locations, and only when the trail trace feature is on.
 */
package com.ls.speedometer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile.UnitsType;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.track.TrackVO;
import com.ls.skiresort.utils.Units;

import java.util.Date;
import java.util.List;

/**
 * Adapter that is used to display list of all tracks
 * in sessions.
 *
 */
public class TrackSessionAdapter extends BaseAdapter {

    /**
     * Same list object the caller passed in; setData clears and refills it in place, so the
     * caller's list changes too.
     */
    private final List<TrackVO> list;
    private final LayoutInflater inflater;
    private AdapterView.OnItemClickListener listener;
    /**
     * Start of today at local midnight, fixed when the adapter is built; used to label a track
     * dated exactly at that instant as today.
     */
    private Date currDate;
    private Context theContext;

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public TrackSessionAdapter(Context context, List<TrackVO> list) {
        theContext = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.currDate = new Date(System.currentTimeMillis());
        // Rebuilding the date from year, month and day drops the time of day, so the value equals
        // midnight of the current day.
        this.currDate = new Date(this.currDate.getYear(), this.currDate.getMonth(), this.currDate.getDate());
    }

    public void setData(List<TrackVO> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TrackVO getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a given track's id changes whenever setData reorders
        // or replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; its child views are looked up
        // once and kept in the holder, so later rebinds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_track_sess, null);
            holder = new ViewHolder();
            holder.speedView = (TextView) convertView.findViewById(R.id.txt_speed);
            holder.speedUnitsView = (TextView) convertView.findViewById(R.id.txt_speed_units);
            holder.runsView = (TextView) convertView.findViewById(R.id.txt_runs);
            holder.verticalView = (TextView) convertView.findViewById(R.id.txt_vertical);
            holder.verticalUnitsView = (TextView) convertView.findViewById(R.id.txt_vertical_units);
            holder.distanceView = (TextView) convertView.findViewById(R.id.txt_distance);
            holder.distanceUnitsView = (TextView) convertView.findViewById(R.id.txt_distance_units);
            holder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
            holder.dateView = (TextView) convertView.findViewById(R.id.txt_date);
            holder.overlay = convertView.findViewById(R.id.itemOverlay);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Odd positions (1, 3, 5...) get a tinted background and even ones are set to transparent,
        // which also clears a tint left on a recycled row.
        if (position % 2 > 0) {
            convertView.setBackgroundColor(Color.parseColor("#0D345CB6"));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        TrackVO track = getItem(position);
        // Units are read from the profile on every bind, so a units change shows as soon as rows
        // are redrawn.
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        UnitsType units = profileProxy.getProfile().getUnitsType();

        // SPEED
        String convertedSpeed = TrackActivity.noDiggFormatter.format(Units.convertSpeedKilometersMilesFromMeters(track.getSpeed(), units));
        holder.speedView.setText(convertedSpeed);
        holder.speedUnitsView.setText(Units.getSpeedValueSuffix(units));

        // RUNS
        holder.runsView.setText(String.valueOf(track.countRuns()));

        // VERT
        String vertConverted = TrackActivity.noDiggFormatter.format(Units.convertDistanceMetersFeet(track.getVertical(), units));
        String vertUnits = Units.getMeterFeetDistanceValueSuffix(units, false);
        // Imperial joins the value and its suffix in one text view and hides the separate units
        // view, while metric shows them apart; each branch sets visibility, so a recycled row from
        // the other case is corrected.
        if (units == UnitsType.IMPERIAL) {
            holder.verticalView.setText(vertConverted + vertUnits);
            holder.verticalUnitsView.setText(null);
            holder.verticalUnitsView.setVisibility(View.GONE);
        } else {
            holder.verticalView.setText(vertConverted);
            holder.verticalUnitsView.setText(vertUnits);
            holder.verticalUnitsView.setVisibility(View.VISIBLE);
        }

        // DISTANCE
        String sessionDistanceString = TrackActivity.noDiggFormatter.format(Units.convertDistanceKilometersMiles(track.getDistance(), units));
        holder.distanceView.setText(sessionDistanceString);
        holder.distanceUnitsView.setText(Units.getKilometerMileDistanceValueSufix(units));

        //DURATION
        holder.timeView.setText(track.getSessionTimeFormatted());

        // DATE
        if(currDate.getTime() == track.getDate().getTime()) {
            holder.dateView.setText(convertView.getContext().getString(R.string.Today));
        } else {
            holder.dateView.setText(track.getFormattedDate());
        }

        View overlay = holder.overlay;
        // A recycled row may still show the overlay of the track it showed before.
        overlay.setVisibility(View.GONE);
        // The overlay stays hidden unless the trail trace feature is enabled and the track has
        // recorded locations.
        if(profileProxy.getFeatures().getTrailTrace().isEnabled()) {
            if (track.hasLocations()) {
                overlay.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Holds a row's child views so they are found once per inflated row and reused on every
     * rebind.
     */
    private static final class ViewHolder {
        TextView speedView;
        TextView speedUnitsView;
        TextView runsView;
        TextView txtCalories;
        TextView verticalView;
        TextView verticalUnitsView;
        TextView distanceView;
        TextView distanceUnitsView;
        TextView timeView;
        TextView dateView;
        ImageView weatherView;
        View overlay;

    }
}
