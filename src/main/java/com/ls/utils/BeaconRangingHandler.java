/*
 * Turns beacon ranging results into local notifications for configured beacons. Each sighted
 * beacon is matched by minor value against the beacon list read from the beacon proxy at
 * construction. A match must be active, within its radius by an RSSI-based distance estimate, and
 * inside its date, weekday, time-of-day and repeat-timeout windows. A passing beacon is written
 * back through the beacon proxy and stored as a notification in the events proxy, with a broadcast
 * to refresh counts. It is then posted through NotificationManager, with a tap target chosen from
 * its landing page URL, the notifications feature and the last open activity.
 */
package com.ls.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.flurry.android.FlurryAgent;
import com.ls.model.TTNotificationsAssistant;
import com.ls.skiresort.App;
import com.ls.skiresort.Extras;
import com.ls.skiresort.Launcher;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.debug.DebugActivity;
import com.ls.skiresort.domain.events.BeaconClass;
import com.ls.skiresort.domain.events.BeaconProxy;
import com.ls.skiresort.domain.events.EventsProxy;
import com.ls.skiresort.domain.events.Notification;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.parser.Utils;
import com.ls.skiresort.ui.BrowserActivity;
import com.ls.skiresort.ui.IntroActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BeaconRangingHandler implements BeaconManager.RangingListener {

  private static final String FLURRY_TAG = "Beacon message received";
  private List<BeaconClass> mBeacons = new ArrayList<>();
  private Context mContext;
  private ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
  private BeaconProxy beaconProxy = Model.INSTANCE.getBeaconProxy();

  public BeaconRangingHandler(Context context)
  {
    // Read once here; the handler does not reload the configured beacons later, and timeout state
    // is written into these same objects.
    mBeacons = beaconProxy.getBeacons();
    mContext = context;
  }

  @Override
  public void onBeaconsDiscovered(Region region, List<Beacon> list) {
    // An empty scan ends early, so nothing is matched, saved or shown.
    if (list.isEmpty()) return;
    // Matching finishes for the whole scan before any notification is posted, so saving and
    // timeout updates for every match happen first.
    List<BeaconClass> beaconMatchedList = new ArrayList<>();
    for (Beacon beacon : list) {
      BeaconClass beaconCheckedClass = checkBeacon(beacon);
      if (beaconCheckedClass!=null) beaconMatchedList.add(beaconCheckedClass);

    }

    for (BeaconClass beaconClass : beaconMatchedList) {
      showNotification(beaconClass);
    }
  }

  private BeaconClass checkBeacon(Beacon dbeacon)
  {
    // Only the minor value is compared, and the first configured beacon with that minor that
    // passes every check is returned.
    for (BeaconClass beaconClass:mBeacons) {
      if (beaconClass.getMinor() == dbeacon.getMinor()) {
        double calculateD = calculateDistance(dbeacon.getMeasuredPower(),
            dbeacon.getRssi());
        // The && chain short-circuits, so isTimeoutPassed, which changes the beacon's show-once
        // and elapsed-time state, runs only after every other check has passed.
        if (beaconClass.isActive() && isFitsDistance(beaconClass, calculateD)
            && isFitsDate(beaconClass) && isDayMatch(beaconClass) && isFitsTime(beaconClass)
            && isTimeoutPassed(beaconClass)) {
          // Persists the timeout state just changed by isTimeoutPassed.
          beaconProxy.updateBeacons(beaconClass);
          saveToNotifications(beaconClass);
          return beaconClass;
        }
      }
    }
    return null;
  }

  private boolean isFitsDistance(BeaconClass beaconClass, double calculateDistace)
  {
    if (calculateDistace <= beaconClass.getRadius()) return true;
    else return false;
  }

  /**
   * Log-distance estimate 10^((measuredPower - rssi) / (10n)), with n from getN; for example,
   * measuredPower -59 and rssi -75 give n 0.99657845, exponent about 1.6055 and a distance of
   * about 40.3, in the same units as the beacon radius.
   */
  public static float calculateDistance(float measuredPower, float rssi)
  {
    return (float) Math.pow(10.0, (measuredPower - rssi) / (getN(rssi) * 10));
  }

  private void saveToNotifications(BeaconClass beaconClass)
  {
    Notification notification = new Notification();
    EventsProxy eventsProxy = Model.INSTANCE.getEventsProxy();
    notification.setDate(System.currentTimeMillis());
    notification.setIsBeacon(true);
    notification.setServerId(beaconClass.getId());
    notification.setTitle(beaconClass.getTitle());
    notification.setDescription(beaconClass.getMessage());
    notification.setLandingPageUrl(beaconClass.getLandingPageUrl());

    eventsProxy.addNotification(notification);
    // The beacon id is passed as text so the events proxy can count notifications per beacon.
    eventsProxy.setBeaconsNotificationsCount(mContext, beaconClass.getId().toString());
    // Receivers of this action can refresh the displayed notification count.
    Intent intent = new Intent(Extras.ACTION_UPDATE_NOTIFICATIONS_COUNT.value());
    mContext.sendBroadcast(intent);
  }

  private boolean isFitsDate(BeaconClass beaconClass)
  {
    // A "yyyy-MM-dd" value parses to the start of that day, so before() alone would reject the
    // rest of the end date; the isSameDay checks make both bounds include their whole day.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    Date startBeaconDate;
    Date endBeaconBeaconDate;
    try {
      // With no dates set the beacon is valid on every day; with only one set, only that bound
      // applies.
      if ((beaconClass.getStartDate()==null) && (beaconClass.getEndDate()==null)) return true;

      if (beaconClass.getStartDate()==null) {
        endBeaconBeaconDate = formatter.parse(beaconClass.getEndDate());
        Date currentDate = new Date(System.currentTimeMillis());
        if ((currentDate.before(endBeaconBeaconDate)) || (isSameDay(endBeaconBeaconDate, currentDate)))
            return true;
        else {
            return false;
        }

      }

      if (beaconClass.getEndDate()==null) {
        startBeaconDate = formatter.parse(beaconClass.getStartDate());
        Date currentDate = new Date(System.currentTimeMillis());
        if ((currentDate.after(startBeaconDate)) || (isSameDay(startBeaconDate, currentDate)))
          return true;
        else {
          return false;
        }

      }

      startBeaconDate = formatter.parse(beaconClass.getStartDate());
      endBeaconBeaconDate = formatter.parse(beaconClass.getEndDate());
      Date currentDate = new Date(System.currentTimeMillis());
      if ((currentDate.after(startBeaconDate)) || (isSameDay(startBeaconDate, currentDate))) {
        if ((currentDate.before(endBeaconBeaconDate)) || (isSameDay(endBeaconBeaconDate,
            currentDate))) {
          return true;
        }
        else return false;
      }
      else return false;
    } catch (ParseException e) {
      // A malformed date makes the check fail rather than throw.
      Log.d("error","Date parse error");
    }
    return false;
  }

  /**
   * Compares year and day of year in the default calendar and time zone.
   */
  private boolean isSameDay(Date date1, Date date2)
  {
    Calendar cal1 = Calendar.getInstance();
    Calendar cal2 = Calendar.getInstance();
    cal1.setTime(date1);
    cal2.setTime(date2);
    boolean isSameDay = (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR));
    isSameDay = isSameDay && (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    return isSameDay;
  }

  /**
   * Start and end times must be "H:mm" style with a colon and numeric parts, or split/parseInt
   * throws. The calendars are today's date with the given hour and minute; seconds are kept from
   * the current time.
   */
  private boolean isFitsTime(BeaconClass beacon)
  {
    Calendar startTimeCalendar = Calendar.getInstance();
    String starthour = beacon.getStartTime().split(":")[0];
    String startminute = beacon.getStartTime().split(":")[1];
    startTimeCalendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(starthour));
    startTimeCalendar.set(Calendar.MINUTE,Integer.parseInt(startminute));
    Calendar endTimeCalendar = Calendar.getInstance();
    String endHour = beacon.getEndTime().split(":")[0];
    String endMinute = beacon.getEndTime().split(":")[1];
    endTimeCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endHour));
    endTimeCalendar.set(Calendar.MINUTE, Integer.parseInt(endMinute));
    Calendar currentTimeCalendar = Calendar.getInstance();
    currentTimeCalendar.setTimeInMillis(System.currentTimeMillis());
    // A start later than the end means the window wraps midnight; for 22:00 to 06:00, the check
    // fails only strictly between the two times, so 23:00 and 05:00 pass and 12:00 fails.
    if (startTimeCalendar.getTimeInMillis() > endTimeCalendar.getTimeInMillis()) {
      if (currentTimeCalendar.after(endTimeCalendar)
          && (currentTimeCalendar.before(startTimeCalendar))) {
        return false;
      }
      else return true;

    } else if (beacon.getStartTime().equals(beacon.getEndTime())) {
      return true;
    }
    else if (currentTimeCalendar.after(startTimeCalendar)
               && (currentTimeCalendar.before(endTimeCalendar))) return true;
    else return false;



  }

  /**
   * getDays() must hold lowercase English abbreviations such as "mon" for today's weekday to
   * match.
   */
  private boolean isDayMatch(BeaconClass beacon)
  {
    SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEE",Locale.ENGLISH); // the day of the week abbreviated
    String day = simpleDateformat.format(Calendar.getInstance().getTime()).toLowerCase();
    if (beacon.getDays().contains(day)) return true;
    else return false;
  }

  /**
   * Timeout is in seconds. With timeout 0, the beacon passes once, sets its show-once flag, and
   * fails afterwards. Otherwise it passes when no deadline is pending and pushes the deadline
   * forward; timeout 300 shows the beacon, then suppresses it for five minutes.
   */
  private boolean isTimeoutPassed(BeaconClass beaconClass)
  {
    long currentTime = System.currentTimeMillis();
    long elapsedTime = beaconClass.getElapsedTime();
    if ((beaconClass.getTimeout()==0) && (!beaconClass.isShowOnce())) {
      beaconClass.setShowOnce(true);
      return true;
    }
    else {
      if ((elapsedTime!=0) && (currentTime<elapsedTime)) return false;
      if ((beaconClass.getTimeout()!=0)) {
        beaconClass.setElapsedTime(System.currentTimeMillis()+(beaconClass.getTimeout()*1000));
        return true;
      }
      else return false;
    }
  }

  private void showNotification(BeaconClass beaconClass)
  {
    if (beaconClass==null) return;
    Context context = App.getContext();
    TTNotificationsAssistant.createDefaultNotificationChannel(context);
    NotificationCompat.Builder mBuilder =
        new NotificationCompat.Builder(context, "com.treeline.com.appstem.mammoth");
    mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
    mBuilder.setSmallIcon(Utils.getNotificationIconId());
    mBuilder.setAutoCancel(true);
    mBuilder.setContentTitle(beaconClass.getTitle());
    mBuilder.setContentText(beaconClass.getMessage());

    // The default tap target is the last open activity, or IntroActivity if none is recorded.
    Class launcher = DebugActivity.getLastOpenActivity();
    Intent intent;
    if (launcher == null) {
      intent = new Intent(mContext, IntroActivity.class);
    } else {
      intent = new Intent(mContext, launcher);
    }

    Features features = Model.INSTANCE.getProfileProxy().getFeatures();

    // A landing page URL takes precedence. Otherwise, if notifications are enabled, the events or
    // goods screen opens with the beacon title and message. If neither applies, the default intent
    // is kept.
    if (!TextUtils.isEmpty(beaconClass.getLandingPageUrl())) {
      intent = new Intent(mContext, BrowserActivity.class);
      intent.putExtra("extra.title", beaconClass.getTitle());
      intent.putExtra("extra.url", beaconClass.getLandingPageUrl());
    } else if (TextUtils.isEmpty(beaconClass.getLandingPageUrl())
        && features.getNotifications().isEnabled()) {
      if (LocalConfig.isExtendedDashboard()) intent = Launcher.getEventsDirectIntent(mContext);
      else intent = Launcher.getGoodsDirectIntent(mContext);
      intent.putExtra(Extras.NOTIFICATION_FRAGMENT_OPEN.value(), true);
      intent.putExtra(Extras.BEACON_NOTIFICATION_OPEN_EVENT.value(), true);
      Bundle bundle = new Bundle();
      bundle.putString(Extras.BEACON_TITLE.value(), beaconClass.getTitle());
      bundle.putString(Extras.BEACON_MESSAGE.value(), beaconClass.getMessage());
      intent.putExtra(Extras.BEACON_NOTIFICATION_DATA.value(), bundle);
      PullSettings.setNotificationScreen(true);
    }
    // NEW_TASK is needed to start an activity from a non-activity context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // Using the beacon id as request code and notification id gives each beacon its own
    // PendingIntent and notification. A repeat from the same beacon replaces the earlier one and
    // updates its extras.
    PendingIntent contentIntent = PendingIntent.getActivity(mContext, (beaconClass.getId()).intValue(),
        intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    mBuilder.setContentIntent(contentIntent);
    NotificationManager notificationMgr=(NotificationManager)
        mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    int notificationId = (beaconClass.getId()).intValue();
    Map<String, String> data = new HashMap<>();
    data.put("Title", beaconClass.getTitle());
    data.put("Message",beaconClass.getMessage());
    // A Flurry session is opened around this one event only when an Android key is configured.
    String flurryKey = profileProxy.getFlurry().getAndroidKey();
    if (flurryKey != null) {
      FlurryAgent.onStartSession(mContext, flurryKey);
      FlurryAgent.logEvent(FLURRY_TAG, data);
      FlurryAgent.onEndSession(mContext);
    }
    notificationMgr.notify(notificationId,mBuilder.build());

  }

  /**
   * Picks the path-loss exponent for the band the signal falls in after negation, e.g. -80 becomes
   * 80 and returns 1.8270605. Signals weaker than -100 get 1e-8, which makes the computed distance
   * enormous, so such beacons never fit a radius.
   */
  private static float getN(float rssi)
  {
    rssi=-rssi;
    if (rssi<=75) return (float) 0.99657845;
    if ((rssi<=79)&&(rssi>75)) return (float)1.4671323;
    if ((rssi<=83)&&(rssi>79)) return (float)1.8270605;
    if ((rssi<=88)&&(rssi>83)) return(float)2.2890825;
    if ((rssi<=95)&&(rssi>88)) return (float)2.9557235;
    if ((rssi<=98)&&(rssi>95)) return (float) 3.0765662;
    if ((rssi<=99)&&(rssi>98)) return (float)2.9897354;
    if ((rssi<=100)&&(rssi>99)) return (float)2.9342647;
    return 1e-08F;
  }
}
