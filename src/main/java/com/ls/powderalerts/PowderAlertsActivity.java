/*
 * Lets the user edit one powder-alert setting: whether to be alerted, a minimum snow depth and an
 * hour of day. The setting lives in a Powder object taken from the model's powder proxy. onCreate
 * reads the settings, the profile's units and the device's 12/24-hour preference. initWidgets then
 * loads them into two seek bars, a checkbox and an AM/PM radio group. Each widget listener updates
 * its label and rebuilds the summary message through updateUserMessage. Nothing is written back
 * until finish, where fillData turns the on-screen labels into the stored time and depth, and the
 * settings are saved and uploaded when a Facebook user is present.
 */
package com.ls.powderalerts;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ls.checkin.AppPref;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Powder;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.ui.ParentActivity;
import com.ls.skiresort.ui.view.TypefaceContainer;
import com.ls.skiresort.utils.Units;
import com.ls.social.facebook.FacebookProxy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PowderAlertsActivity extends ParentActivity implements View.OnClickListener {

    /**
     * Replaced in onCreate by the model's stored settings; the listeners, fillData and
     * uploadPowderSettings all work on that same instance.
     */
    private Powder              powder = new Powder();

    private TextView            userMessage;
    private SeekBar             snowBar;
    private TextView            timeTxt;
    private TextView            timeSuffix;
    private TextView            snowTxt;
    /**
     * Lowest value the snow slider may hold: 3 for metric units and 1 otherwise, set in
     * initWidgets and enforced by snowBarListener.
     */
    private int                 minSnowValue;
    private int                 minTimeValue;
    private Profile.UnitsType   unitsType;
    /**
     * Current half of day, "AM" or "PM". It matters only when is24hourFormat is false, where it
     * goes into the summary text and into the string passed to amPmTo24.
     */
    private String              amPM = "AM";
    private ProfileProxy        profileProxy;


    /**
     * Read from the device setting in onCreate. It decides the time bar range, how its progress
     * maps to an hour, and whether the AM/PM selector is shown.
     */
    private boolean             is24hourFormat;

    private final CompoundButton.OnCheckedChangeListener alertMeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The checkbox state goes straight into powder, because updateUserMessage picks its
            // message from powder.isAlertMe().
            powder.setAlertMe(isChecked);
            updateUserMessage();
        }
    };

    private final SeekBar.OnSeekBarChangeListener snowBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Clamps the value into minSnowValue..max and pushes the clamped value back with
            // setProgress, so the thumb snaps back. For example, in metric mode dragging to 1
            // returns the thumb to 3, and the label shows 3.
            if(progress > seekBar.getMax()) progress = seekBar.getMax();
            if(progress < minSnowValue) progress = minSnowValue;
            seekBar.setProgress(progress);
            snowTxt.setText(String.valueOf(progress));
            updateUserMessage();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private final SeekBar.OnSeekBarChangeListener timeBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // In 12-hour mode progress 0..11 stands for hours 1..12, so 1 is added. In 24-hour
            // mode progress 0..23 is the hour itself. fillData later reads this label, not the
            // bar.
            int time = progress;
            if(!is24hourFormat) time += 1;
            timeTxt.setText(String.valueOf(time));
            updateUserMessage();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private final RadioGroup.OnCheckedChangeListener timeSelector = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int id) {
            Log.d("onCheckedChanged", "" + id);
            // Only the two known button ids change amPM; any other id leaves it unchanged, though
            // the message is still rebuilt.
            switch (id) {
                case R.id.time_am:
                    amPM = "AM";
                    break;
                case R.id.time_pm:
                    amPM = "PM";
                    break;
            }
            updateUserMessage();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_powder_alerts);

        // Must run before initWidgets, which reads the settings, units and time format set here.
        powder = Model.INSTANCE.getPowderProxy().getSettings();
        profileProxy = Model.INSTANCE.getProfileProxy();
        unitsType = profileProxy.getProfile().getUnitsType();
        is24hourFormat = DateFormat.is24HourFormat(this);
        initToolbar();
        initWidgets();

    }

    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setBackgroundColor(profileProxy.getAscentColor());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
        Spannable spannablePowderAlert = new SpannableString(getString(R.string.Powder_Alerts));
        // Spans the whole title from 0 to its length so all of it is drawn white.
        spannablePowderAlert.setSpan(foregroundColorSpan, 0, spannablePowderAlert.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannablePowderAlert);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void finish() {
        // Copies the widget state into powder first, so both the local save and the upload carry
        // the user's latest choice.
        fillData();
        // With no Facebook user the edits are neither saved nor uploaded; they remain only in the
        // in-memory powder object.
        if(!Model.INSTANCE.getFacebookProxy().isUserEmpty()) uploadPowderSettings();
        super.finish();
    }

    private void uploadPowderSettings() {

        // Saves locally on the calling thread before the background upload starts, so the stored
        // settings do not depend on the server's answer.
        Model.INSTANCE.getPowderProxy().save(powder);

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
                // Any response code other than 200 marks the powder upload as pending in AppPref.
                if (TTApi.uploadPowder(powder, facebookProxy.getFacebookUser().getId()).getCode() != 200) {
                    AppPref.setPendingPowder(PowderAlertsActivity.this, true);
                }

                return null;
            }

        }.execute();

    }

    private void fillData() {
        if (is24hourFormat) {
            // A 24-hour label of "7" is stored as "7:00"; minutes are always zero.
            powder.setTime(timeTxt.getText().toString() + ":00");
        } else {
            // For example, label "12" with PM becomes "12:00 PM", which amPmTo24 turns into
            // "12:00", while "12" with AM gives "00:00". If parsing fails, the stored time is the
            // empty string.
            String time = amPmTo24(timeTxt.getText().toString() + ":00 " + amPM);
            powder.setTime(time);
        }

        double depth;
        // In imperial mode the slider value goes through Units.convertDistanceCmInchSimple before
        // it is stored; in metric mode the slider value is stored unchanged.
        if (unitsType == Profile.UnitsType.IMPERIAL)
            depth = Units.convertDistanceCmInchSimple((double) snowBar.getProgress());
        else
            depth = snowBar.getProgress();
        powder.setDepth(depth);
    }

    private void initWidgets() {

        // Lower bounds for the time label and the snow slider; only the snow bound is enforced, by
        // snowBarListener.
        minTimeValue = is24hourFormat ? 0 : 1;
        minSnowValue = unitsType == Profile.UnitsType.METRIC ? 3 : 1;

        snowBar = findViewById(R.id.bar_snow);
        SeekBar timeBar = findViewById(R.id.bar_time);
        TextView distanceSufix = findViewById(R.id.distance_suffix);
        distanceSufix.setTextColor(profileProxy.getAscentColor());

        // The snow bar's maximum is 50 inches run through Units.convertDistanceInchCm for the
        // profile's units and rounded, so the range follows the display unit.
        double maxValueInches = 50; //INCHES
        maxValueInches = Units.convertDistanceInchCm(maxValueInches, unitsType);
        snowBar.setMax((int) Math.round(maxValueInches));
        // Gives 24 steps for hours 0..23, or 12 steps for hours 1..12 paired with an AM/PM choice.
        timeBar.setMax(is24hourFormat? 23 : 11);

        CheckBox alertMe = findViewById(R.id.chb_alert_me);
        alertMe.setChecked(powder.isAlertMe());
        alertMe.setTypeface(TypefaceContainer.getTypeface(this, R.string.Roboto_Medium));
        userMessage = findViewById(R.id.user_message);

        // The stored time is parsed as "HH:mm". On failure parseTime returns the current moment,
        // so the bar then shows the present hour.
        Calendar calendar = parseTime(powder.getTime());
        // The stored depth is converted to the display unit and rounded before it becomes the
        // slider position.
        double snowValue = Units.convertDistanceCmInch(powder.getDepth(), unitsType);
        snowBar.setProgress((int) Math.round(snowValue));
        distanceSufix.setText(Units.getDistanceValueSuffix(unitsType));
        int timeRaw;
        if(is24hourFormat) {
            timeRaw = calendar.get(Calendar.HOUR_OF_DAY);
        } else {
            // Calendar.HOUR runs 0..11, so noon and midnight come back as 0 and are shown as 12;
            // progress is then hour minus 1. For example, stored "15:00" gives HOUR 3, progress 2,
            // label "3", and PM from AM_PM below.
            timeRaw = calendar.get(Calendar.HOUR);
        }
        if(!is24hourFormat && timeRaw == 0) timeRaw = 12;
        timeBar.setProgress(is24hourFormat? timeRaw : timeRaw - 1);

        // Listeners are attached only after the initial setProgress calls, so those calls cannot
        // reach listeners whose label views are still unassigned.
        snowBar.setOnSeekBarChangeListener(snowBarListener);
        timeBar.setOnSeekBarChangeListener(timeBarListener);
        alertMe.setOnCheckedChangeListener(alertMeListener);

        snowTxt = findViewById(R.id.txt_snow);
        snowTxt.setText(String.valueOf(snowBar.getProgress()));
        snowTxt.setTextColor(profileProxy.getAscentColor());

        timeTxt = findViewById(R.id.txt_time);
        timeTxt.setText(String.valueOf(timeRaw));
        timeTxt.setTextColor(profileProxy.getAscentColor());

        timeSuffix = findViewById(R.id.txt_time_suffix);
        timeSuffix.setTextColor(profileProxy.getAscentColor());

        RadioGroup radioGroup = findViewById(R.id.time_selector);
        // The listener is set before check() below, so the initial check already runs
        // updateUserMessage; every view that method touches is assigned by this point.
        radioGroup.setOnCheckedChangeListener(timeSelector);

        if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
            radioGroup.check(R.id.time_am);
            amPM = "AM";
        } else {
            radioGroup.check(R.id.time_pm);
            amPM = "PM";
        }

        // In 24-hour mode the selector is hidden and amPM is ignored.
        radioGroup.setVisibility(is24hourFormat ? View.GONE : View.VISIBLE);

        updateUserMessage();
    }

    /**
     * Parse time
     * @param time time string
     * @return returns parsed time result
     */
    private Calendar parseTime(String time) {
        try {
            // Only hour and minute are parsed, so the date fields come from the parser's epoch
            // default. Callers read only HOUR, HOUR_OF_DAY and AM_PM.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            Date date = dateFormat.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;


        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a parse failure; the current moment is returned instead of the stored
        // time.
        return Calendar.getInstance();
    }

    private String amPmTo24(String time) {
        try {
            // Locale.US makes the "AM"/"PM" markers built in fillData parse whatever the device
            // language is. The output is 24-hour "HH:mm".
            SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
            SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
            Date date = parseFormat.parse(time);
            return displayFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void updateUserMessage() {
        // Builds the time shown in the message, e.g. "7:00PM" (no space) in 12-hour mode or
        // "19:00" in 24-hour mode.
        String time = timeTxt.getText().toString() + ":00";
        if(!is24hourFormat) time += amPM;
        String snow = snowTxt.getText().toString() + Units.getDistanceValueSuffix(unitsType);
        // The chosen string resource receives the time and then the snow text as its two format
        // arguments.
        String message = String.format(getString(powder.isAlertMe() ? R.string.notify_me_at : R.string.do_not_notify_me), time, snow);
        Spannable spannableMessage = new SpannableString(message);

        if(powder.isAlertMe()) {
            ForegroundColorSpan colorSpanTime = new ForegroundColorSpan(profileProxy.getAscentColor());
            // Colours the first occurrence of the time and of the snow text within the formatted
            // message. These spans are added only for the alert-on message.
            spannableMessage.setSpan(colorSpanTime, message.indexOf(time), message.indexOf(time) + time.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpanSnow = new ForegroundColorSpan(profileProxy.getAscentColor());
            spannableMessage.setSpan(colorSpanSnow, message.indexOf(snow), message.indexOf(snow) + snow.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if(!is24hourFormat) {
            timeSuffix.setText(amPM);
        } else {
            // In 24-hour mode the suffix is the fixed "h" instead of the AM/PM marker.
            timeSuffix.setText("h");
        }
        userMessage.setText(spannableMessage);
    }

}
