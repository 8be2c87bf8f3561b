/*
 * Groups static helpers and constants used across the app: colour string conversion, a feedback
 * message with device details, the app version label, weather icons tinted with the profile accent
 * colour, and map alert texts. The helpers read shared state through Model.INSTANCE and
 * App.getContext(), so they need the application to be initialised.
 */
package com.ls.skiresort;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.provider.Settings;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.ui.view.colored.DrawableUtil;
import com.ls.social.facebook.FacebookProxy;

public final class AppConstants {

    public static final int FIRST = 0;
    public static final int ZERO_INIT = 0;


    /**
     * Null becomes white; otherwise every "0x" is replaced, so "0xFF3366" becomes "#FF3366" for
     * parsers that expect a leading #.
     */
    public static final String changeColorString(String color) {
        return color == null ? "#FFFFFF" : color.replace("0x", "#");
    }

    /**
     * Builds a plain-text body with the phone model, OS release and API level, the getAppVersion
     * label and the Android ID. The Facebook ID is added only when a Facebook user is present. The
     * Android ID is read through the application context, not the passed one.
     */
    public static String getFeedbackBody(Context context) {
        String feedbackBody = " Feedback: ()\n\n";
        //build the other part of the info needed
        feedbackBody += " Phone- (Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + "), Device: " + Build.DEVICE + ")";
        feedbackBody += "\n OS- (Version: " + Build.VERSION.RELEASE + "(" + Build.VERSION.INCREMENTAL + "), API Level: " + Build.VERSION.SDK + ")";
        feedbackBody += "\n App version- (" + getAppVersion(context) + ")";
        feedbackBody += "\n Device ID- (" + Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID) + ")";
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        if (!facebookProxy.isUserEmpty()) {
            feedbackBody += "\n Facebook ID- (" + facebookProxy.getFacebookUser().getId() + ")";
        }
        return feedbackBody;
    }

    /**
     * Returns the app name, " Android " and the version name, for example "<name> Android 2.0". If
     * the package lookup fails, the error is logged and an empty string is returned.
     */
    public static String getAppVersion(Context context) {
        String appVersion = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = context.getString(R.string.app_name) + " Android " + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            L.e(e.getMessage());
        }
        return appVersion;
    }

    public static final class Intent {

        public static final String ID_DATA = "id data";
    }

    public static final class Weather {

        private static final String WEATHER_FORECAST_PREFIX = "forecast_icon_";

        /**
         * Looks up a drawable named forecast_icon_ plus the code, so code 12 gives
         * forecast_icon_12. A null code or a missing resource (identifier 0) returns null.
         * mutate() lets the accent colour filter apply without changing other users of the same
         * icon.
         */
        public static final Drawable getWeatherIconByCode(Integer code, Context context) {
            if (code == null) {
                return null;
            }
            int resourceId = context.getResources().getIdentifier(WEATHER_FORECAST_PREFIX + code, "drawable", context.getPackageName());
            Drawable result = null;
            if (resourceId != 0) {
                result = context.getResources().getDrawable(resourceId).mutate();
                result.setColorFilter(DrawableUtil.getDirectColorFilter(Model.INSTANCE.getProfileProxy().getAscentColor()));
            }
            return result;
        }

        /**
         * Alpha 110 of 255 makes the top of the gradient about 43% opaque, fading to the full
         * accent colour at the bottom. The passed drawable gets a white XOR filter in place and is
         * layered above the gradient.
         */
        public static LayerDrawable createGradientImage(Drawable drawable) {
            int color = Model.INSTANCE.getProfileProxy().getAscentColor();
            int startColor = Color.argb(110, Color.red(color), Color.green(color), Color.blue(color));

            GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, color});
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.XOR);
            Drawable[] layers = {grad, drawable};
            return new LayerDrawable(layers);
        }
    }

    public static final class URLS {

        public static final String VIDEO_ULL_KEY = "video URL";

    }

    public static final class MapMessages {
        public static final String GPS_WILL_SHOW_YOUR_LOC_TITLE = "GPS";
        public static final String GPS_WILL_SHOW_YOUR_LOC_MESSAGE = "GPS will show your approximate location on the map." + " Double Tap the GPS button to report an inaccurate location.";

        public static final String UNABLE_TO_LOCATE_TITLE = "GPS";
        public static final String UNABLE_TO_LOCATE_MESSAGE = "Unable to locate your position within the resort";

        public static final String LOW_GPS_SIGNAL_TITLE = "GPS";
        public static final String LOW_GPS_SIGNAL_MESSAGE = "Low GPS Signal";

        public static final String LOOPTABLE_TITLE = "\"loouptable.plist\" error";
        public static final String LOOPTABLE_MESSAGE = "\"loouptable.plist\" file is not downloaded. Wait for few moments and try again";

        public static final String SERVICE_NOT_AVALIABLE_TITLE = "GPS Fails";
        public static final String SERVICE_NOT_AVALIABLE_MESSAGE = "Location Services are not avaliable";

        public static final String TIMEOUT_TITLE = "GPS Fails";
        public static final String TIMEOUT_MESSAGE = "GPS Timeout";

        public static final String MAP_DOULE_TAP_MESSAGE_DISPALYED = "map double tap displayed";

        /**
         * In milliseconds, that is 60 seconds.
         */
        public static final long POSITIONING_TIMEOUT = 60000L;

        public static final Float MAXIMUM_ACCURACY = 70f;
    }
}
