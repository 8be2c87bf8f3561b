/*
 * Drives the tracking screen of an activity: the constructor installs the layout, styles the
 * toolbar and caches the readout views, then initView wires the session, lock and record buttons.
 * Only after initView may updateView run, since it touches those buttons. updateView converts each
 * SpeedometerInfo reading into the profile's current units on every call and fills the text fields
 * and the circular gauge. showLocker and hideLocker swap between the lock overlay and the normal
 * controls and keep isLockerOn in step, while initLocker hooks the overlay's slide control to
 * hideLocker.
 */
package com.ls.speedometer;

import android.content.Context;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.view.SlideButton;
import com.ls.skiresort.utils.Units;
import com.ls.utils.GPSUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TrackView {

    public static final int VALUE_TEXT_SIZE = 15;
    public static final NumberFormat twoDiggFormatter = new DecimalFormat("0.00");
    public static final NumberFormat oneDiggFormatter = new DecimalFormat("0.0");
    private static final double MAX_TOP_SPEED = 27.7778; // 100 km/h

    private final AppCompatActivity activity;

    private int prevProgress = 0;

    /**
     * Mirrors whether the lock overlay is showing; it is set only by showLocker and hideLocker.
     */
    private boolean isLockerOn = false;
    /**
     * Null until initView runs; stopTracking checks it to tell whether the buttons have been wired
     * yet.
     */
    private CheckBox btnRecord;

    private TextView latTxt;
    private TextView lonTxt;
    private TextView topSpeedTxt;
    private TextView topSpeedUnits;
    private TextView altTxt;
    private TextView verticalTxt;
    private TextView distanceTxt;
    private TextView runsTxt;
    private TextView txtCalories;
    private Button btnLock;

    private CircleProgressView topSpeedView;
    private CompassView compassView;

    public TrackView(AppCompatActivity activity) {
        super();
        this.activity = activity;

        // The layout must be set first, because initToolbar and initViews look up their views in
        // it.
        activity.setContentView(R.layout.view_tracking);

        initToolbar();
        initViews();
    }
    public void initToolbar() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Toolbar toolbar = activity.findViewById(R.id.toolBar);
        toolbar.setBackgroundColor(profileProxy.getAscentColor());
        // setSupportActionBar must come before the getSupportActionBar calls below, which act on
        // the bar it installs from this toolbar.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        activity.getSupportActionBar().setTitle(activity.getString(R.string.Tracking));


    }

    private void initViews() {
        latTxt = activity.findViewById(R.id.txt_lat);
        lonTxt = activity.findViewById(R.id.txt_lon);

        topSpeedTxt = activity.findViewById(R.id.txt_top_speed);
        topSpeedUnits = activity.findViewById(R.id.txt_top_speed_units);
        altTxt = activity.findViewById(R.id.txt_altitude);
        verticalTxt = activity.findViewById(R.id.txt_vertical);
        distanceTxt = activity.findViewById(R.id.txt_distance);
        runsTxt = activity.findViewById(R.id.txt_runs);
        txtCalories = activity.findViewById(R.id.txt_calories);
        compassView = activity.findViewById(R.id.view_compass);
        topSpeedView = activity.findViewById(R.id.circleView);
        // The gauge starts at zero with empty text, and TextMode.TEXT makes it show that set text,
        // so the number itself appears only in topSpeedTxt.
        topSpeedView.setText("");
        topSpeedView.setValue(0);
        // Three colors give the gauge bar its gradient.
        topSpeedView.setBarColor(0xFFC3BAD9, 0xFF8F47D4, 0xFFD24459);
        topSpeedView.setTextMode(TextMode.TEXT);

    }

    /**
     * Unchecks record, stops the compass and shows the disabled lock only once initView has wired
     * the buttons; the overlay is hidden either way.
     */
    public void stopTracking() {
        if (btnRecord != null) {
            btnRecord.setChecked(false);

            compassView.stopCompass();
            btnLock.setBackgroundResource(R.drawable.btn_lock_disabled);
        }

        hideLocker();
    }

    /**
     * Vibrates for 500 milliseconds as feedback when the locker is slid open.
     */
    public void vibrate() {
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);
    }

    /**
     * INVISIBLE rather than GONE keeps the coordinate fields' space in the layout, so hiding them
     * does not shift the other readouts.
     */
    public void changeLatLonVisibility(boolean visible) {
        TextView latTxt = (TextView) activity.findViewById(R.id.txt_lat);
        TextView lonTxt = (TextView) activity.findViewById(R.id.txt_lon);

        if (visible) {
            latTxt.setVisibility(View.VISIBLE);
            lonTxt.setVisibility(View.VISIBLE);
        } else {
            latTxt.setVisibility(View.INVISIBLE);
            lonTxt.setVisibility(View.INVISIBLE);
        }
    }

    public void updateView(SpeedometerInfo info, boolean recording) {
        // The GPSUtils output is parsed as HTML, so any markup in it is rendered rather than shown
        // as text.
        latTxt.setText(Html.fromHtml(GPSUtils.coordToDMS(info.getLat(), 1)));
        lonTxt.setText(Html.fromHtml(GPSUtils.coordToDMS(info.getLon(), 2)));
        // Units are read from the profile on every update, so a unit change shows up with the next
        // reading without rebuilding the view.
        Profile.UnitsType unitsType = Model.INSTANCE.getProfileProxy().getProfile().getUnitsType();
        // The gauge maximum is MAX_TOP_SPEED converted to the chosen units and rounded, and it is
        // set again on each call so it follows the unit type.
        long maxSpeed = Math.round(Units.convertSpeedKilometersMilesFromMeters(MAX_TOP_SPEED, unitsType));
        topSpeedView.setMaxValue(maxSpeed);
        String speedValueSuffix = Units.getSpeedValueSuffix(unitsType);
        // Top speed is rounded to a whole number before it fills both the text and the animated
        // gauge, so both show the same value.
        long topSpeed = Math.round(Units.convertSpeedKilometersMilesFromMeters(info.getTopSpeed(), unitsType));
        topSpeedTxt.setText(String.valueOf(topSpeed));
        topSpeedUnits.setText(speedValueSuffix);
        topSpeedView.setValueAnimated(topSpeed);
        String altValueSuffix = Units.getMeterFeetDistanceValueSuffix(unitsType, true);
        // getAlt is cast to float for the converter, and the converted altitude is rounded and
        // joined to its suffix with a space.
        String altValue = String.valueOf(Math.round(Units.convertDistanceMetersFeet((float)info.getAlt(), unitsType))) + " " + altValueSuffix;
        altTxt.setText(altValue);
        String vertValueSuffix = Units.getMeterFeetDistanceValueSuffix(unitsType, true);
        String vertValue = String.valueOf(Math.round(Units.convertDistanceMetersFeet(info.getVert(), unitsType))) + " " + vertValueSuffix;
        verticalTxt.setText(vertValue);
        String distanceSuffix = Units.getKilometerMileDistanceValueSufix(unitsType);
        // Distance keeps one decimal through oneDiggFormatter; for example, a converted 3.46
        // becomes "3.5" followed by the suffix.
        String distance = oneDiggFormatter.format(Units.convertDistanceKilometersMiles(info.getDistance(), unitsType))
                + " " + distanceSuffix;
        distanceTxt.setText(distance);
        runsTxt.setText(String.valueOf(info.getRuns()));
        txtCalories.setText(Long.toString(Math.round(info.getCalories())));

        // While recording, the lock button gets its active selector; otherwise the compass is
        // stopped and the button shows the disabled drawable.
        if(recording) {
            btnLock.setBackgroundResource(R.drawable.selector_btn_lock);
        } else {
            compassView.stopCompass();
            btnLock.setBackgroundResource(R.drawable.btn_lock_disabled);
        }

        // The record checkbox follows the flag passed in, so it matches the session state after
        // every update.
        btnRecord.setChecked(recording);
    }

    public boolean isLockerOn() {
        return isLockerOn;
    }

    /**
     * Undoes showLocker: it hides the overlay, the recording holder and the slider, clears the
     * spinner animation, and brings back the action bar and button bar.
     */
    public void hideLocker() {
        isLockerOn = false;

        View lockerView = activity.findViewById(R.id.lockOverlay);
        lockerView.setVisibility(View.GONE);
        ImageView loadIcon = lockerView.findViewById(R.id.loadIcon);
        // Clearing the animation ends the endless rotation that showLocker started.
        loadIcon.setAnimation(null);
        LinearLayout holder = activity.findViewById(R.id.recording_holder);
        holder.setVisibility(View.GONE);
        activity.findViewById(R.id.ref_locker).setVisibility(View.GONE);
        activity.getSupportActionBar().show();
        LinearLayout buttonBar = activity.findViewById(R.id.button_bar);
        buttonBar.setVisibility(View.VISIBLE);
    }

    public void showLocker(boolean recording) {
        isLockerOn = true;

        View lockerView = activity.findViewById(R.id.lockOverlay);
        lockerView.setVisibility(View.VISIBLE);

        ImageView loadIcon = lockerView.findViewById(R.id.loadIcon);
        // Spins the load icon about its center from 0 to -350 degrees every 1000 ms at constant
        // speed, and repeats until hideLocker clears it.
        RotateAnimation an = new RotateAnimation(0, -350, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        an.setInterpolator(new LinearInterpolator());
        an.setRepeatCount(Animation.INFINITE);
        an.setDuration(1000);
        loadIcon.startAnimation(an);

        LinearLayout holder = activity.findViewById(R.id.recording_holder);
        // The holder ends INVISIBLE, keeping its space, unless recording makes it VISIBLE;
        // hideLocker later uses GONE instead.
        holder.setVisibility(View.INVISIBLE);

        if(recording) {
            holder.setVisibility(View.VISIBLE);
        }

        activity.findViewById(R.id.ref_locker).setVisibility(View.VISIBLE);
        // Hiding the action bar and making the button bar INVISIBLE leaves the overlay as the
        // visible control set while locked.
        activity.getSupportActionBar().hide();

        LinearLayout buttonBar = activity.findViewById(R.id.button_bar);
        buttonBar.setVisibility(View.INVISIBLE);
    }

    public void updateCompassView(float motionAngle) {
        compassView.updateDirection(motionAngle);
    }

    /**
     * Must run before updateView, which uses btnLock and btnRecord; the same sessions listener
     * handles both the session button and the record checkbox.
     */
    public void initView(View.OnClickListener _sessionsButtonListener,
                         View.OnClickListener _lockButtonListener, boolean recording) {
        Button btnSession = (Button) activity.findViewById(R.id.btn_session);
        btnSession.setOnClickListener(_sessionsButtonListener);
        btnLock = (Button) activity.findViewById(R.id.btn_lock);
        // When not recording, the lock starts with the disabled drawable; otherwise the layout's
        // own background is kept.
        if(!recording) {
            btnLock.setBackgroundResource(R.drawable.btn_lock_disabled);
        }
        btnLock.setOnClickListener(_lockButtonListener);
        btnRecord = (CheckBox)activity.findViewById(R.id.btn_record);
        btnRecord.setChecked(recording);
        btnRecord.setOnClickListener(_sessionsButtonListener);
    }

    public void initLocker() {
        View serekLocker = activity.findViewById(R.id.ref_locker);
        SlideButton btn = serekLocker.findViewById(R.id.seekBar);
        // Sliding the control vibrates first and then hides the locker.
        btn.setSlideListener(new SlideButton.SlideListener() {
            public void handleSlide() {
                vibrate();
                hideLocker();
            }
        });
    }

}
