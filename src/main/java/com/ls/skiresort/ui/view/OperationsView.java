/*
 * Dashboard block showing open and total counts for lifts, trails and parks, each in a tappable
 * tile. initView inflates the merged layout and caches its text views. Callers then colour the
 * tile titles with initWidgets, push values with fillWidgets, and may drop the parks tile with
 * hideParks. A tap on a tile launches TabsActivity with a JSON list of map-detail fragment class
 * names and the index of the tab to open, so the tapped category is selected first.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.domain.profile.LocalConfig.ResortType;
import com.ls.skiresort.ui.TabsActivity;
import com.ls.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class OperationsView extends LinearLayout implements View.OnClickListener {
    /**
     * Tab indexes into the fragment list built by openMapDetailsTab. onClick passes the same
     * numbers as literals, so changing either side means changing both.
     */
    public static final int LIFTS_POSITION = 0;
    public static final int PARKS_POSITION = 2;
    public static final int TRAILS_POSITION = 1;
    private RelativeLayout layoutParks;
    /**
     * Captured once when the view is built and read only by isSummerResort.
     */
    private ResortType resortType;
    private TextView txtLifts;
    private TextView txtLiftsTitle;
    private TextView txtLiftsTotal;
    private TextView txtParks;
    private TextView txtParksTitle;
    private TextView txtParksTotal;
    private TextView txtTrails;
    private TextView txtTrailsTitle;
    private TextView txtTrailsTotal;

    /**
     * Maps the three tile ids to tab indexes; clicks from any other view are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutLifts:
                openMapDetailsTab(0);
                return;
            case R.id.layoutTrails:
                openMapDetailsTab(1);
                return;
            case R.id.layoutParks:
                openMapDetailsTab(2);
                return;
            default:
                return;
        }
    }

    public OperationsView(Context context) {
        super(context);
        this.resortType = LocalConfig.getResortType();
        initView(context);
    }

    public OperationsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.resortType = LocalConfig.getResortType();
        initView(context);
    }

    /**
     * The inflated layout must supply every id looked up here, since each result is used without a
     * null check.
     */
    private void initView(Context context) {
        inflate(context, R.layout.merge_operations, this);
        RelativeLayout button = (RelativeLayout) findViewById(R.id.layoutLifts);
        button.setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.layoutTrails)).setOnClickListener(this);
        this.layoutParks = (RelativeLayout) findViewById(R.id.layoutParks);
        this.layoutParks.setOnClickListener(this);
        this.txtLifts = (TextView) findViewById(R.id.txtLifts);
        this.txtTrails = (TextView) findViewById(R.id.txtTrails);
        this.txtParks = (TextView) findViewById(R.id.txtParks);
        this.txtLiftsTotal = (TextView) findViewById(R.id.txtLiftsTotal);
        this.txtTrailsTotal = (TextView) findViewById(R.id.txtTrailsTotal);
        this.txtParksTotal = (TextView) findViewById(R.id.txtParksTotal);
        this.txtLiftsTitle = (TextView) findViewById(R.id.txtLiftTitle);
        this.txtTrailsTitle = (TextView) findViewById(R.id.txtTrailsTitle);
        this.txtParksTitle = (TextView) findViewById(R.id.txtParksTitle);
    }

    public void hideParks() {
        this.layoutParks.setVisibility(GONE);
    }

    public void initWidgets(int color) {
        this.txtLiftsTitle.setBackgroundColor(color);
        this.txtTrailsTitle.setBackgroundColor(color);
        this.txtParksTitle.setBackgroundColor(color);
    }

    /**
     * Values are shown exactly as given, because DataObject holds pre-formatted strings; any
     * number formatting happens before this call.
     */
    public void fillWidgets(DataObject data) {
        this.txtLifts.setText(data.lifts);
        this.txtLiftsTotal.setText(data.liftsTotal);
        this.txtTrails.setText(data.trails);
        this.txtTrailsTotal.setText(data.trailsTotal);
        this.txtParks.setText(data.parks);
        this.txtParksTotal.setText(data.parksTotal);
    }

    /**
     * The list is built in tab order lifts, trails, parks. The parks entry depends on the resort
     * type read now from LocalConfig, not on the value cached at construction.
     */
    private void openMapDetailsTab(int openPos) {
        Context context = getContext();
        Intent intent = new Intent(context, TabsActivity.class);
        List<String> fragments = new ArrayList<>();
        fragments.add("com.ls.skiresort.ui.fragments.LiftsFragment");
        fragments.add("com.ls.skiresort.ui.fragments.TrailsFragment");
        if (ResortType.MTHIGH.equals(LocalConfig.getResortType())) {
            fragments.add("com.ls.skiresort.ui.fragments.ParksMtHighFragment");
        } else {
            fragments.add("com.ls.skiresort.ui.fragments.ParksFragment");
        }
        // For summer resorts the last entry, the parks fragment, is removed, leaving two tabs.
        if (isSummerResort()) {
            fragments.remove(fragments.size() - 1);
        }
        intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(), context.getString(R.string.User_is_on_map_details_screen));
        intent.putExtra(Extras.TABS_SCREEN_HEADER.value(), context.getString(R.string.Map_Details));
        // Fragments are passed as class-name strings serialised to JSON, so renaming or moving
        // those fragment classes requires updating these strings.
        intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson(fragments));
        intent.putExtra(Extras.TABS_SCREEN_OPEN_POSITION.value(), openPos);
        context.startActivity(intent);
    }

    /**
     * True only for the three summer resort types; every other type, MTHIGH included, counts as
     * not summer.
     */
    private boolean isSummerResort() {
        return ResortType.MAMMOTH_SUMMER == this.resortType || ResortType.SNOW_SUMMIT_SUMMER == this.resortType || ResortType.BBMR_SUMMER == this.resortType;
    }

    /**
     * Plain holder for the six strings that fillWidgets shows; toString prints each open and total
     * pair on its own line.
     */
    public static class DataObject {
        public String lifts;
        public String liftsTotal;
        public String parks;
        public String parksTotal;
        public String trails;
        public String trailsTotal;

        public String toString() {
            return "\n" +
                    "open trails = " + this.trails + ", trails total = " + this.trailsTotal + "\n" +
                    "open parks = " + this.parks + ", parks total = " + this.parksTotal + "\n" +
                    "open lifts = " + this.lifts + ", lifts total = " + this.liftsTotal;
        }
    }
}
