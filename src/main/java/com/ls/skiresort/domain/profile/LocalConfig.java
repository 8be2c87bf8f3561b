/*
 * Supplies resort settings read from Android string resources. An instance caches three URLs and
 * an uphill-tracking flag in init, which must run before the getters or they return null and
 * false. The static getResortType maps the resort_type resource onto the ResortType enum through
 * the matching ResortTypes string, and isExtendedDashboard turns that enum into a yes or no.
 */
package com.ls.skiresort.domain.profile;

import android.content.Context;

import com.ls.skiresort.App;
import com.ls.skiresort.R;

public class LocalConfig {
    /**
     * Json Profile
     */
    public static String DIRECTORY_PATH = "profile/directory.xml";
    /**
     * Unlike the other settings these paths are static and not final, so any code can reassign
     * them at run time.
     */
    public static String PROFILE_PATH = "profile/profile.json";

    private String mReportScreenSnowConditionUrl;
    private String mReportScreenWeatherConditionUrl;
    private String mDealsWebviewUrl;
    private boolean mTrackUphillState;

    public void init(Context context) {
        mReportScreenSnowConditionUrl = context.getString(R.string.report_screen_snow_condition_url);
        mReportScreenWeatherConditionUrl = context.getString(R.string.report_screen_weather_condition_url);

        mDealsWebviewUrl = context.getString(R.string.deals_webview_url);

        // Boolean.parseBoolean yields true only for "true" in any letter case; any other resource
        // text, such as "yes" or "1", gives false.
        mTrackUphillState = Boolean.parseBoolean(context.getString(R.string.track_downhill_and_uphill));
    }

    /**
     * Each string here equals the name of the ResortType constant it maps to; adding a resort
     * needs an entry here, one in the enum and one in the getResortType chain.
     */
    public interface ResortTypes {
        String MAMMOTH = "MAMMOTH";
        String MAMMOTH_SUMMER = "MAMMOTH_SUMMER";

        String SNOW_SUMMIT = "SNOW_SUMMIT";
        String SNOW_SUMMIT_SUMMER = "SNOW_SUMMIT_SUMMER";

        String BIG_BEAR = "BIG_BEAR";
        String BIG_BEAR_SUMMER = "BIG_BEAR_SUMMER";

        String MTHIGH = "MTHIGH";

        String LAKE_LOUISE = "LAKE_LOUISE";

        String HOMEWOOD = "HOMEWOOD";

        String BBMR = "BBMR";
        String BBMR_SUMMER = "BBMR_SUMMER";

        String TAOS = "TAOS";
    }

    public enum ResortType {
        /**
         * DEFAULT has no matching string and is what getResortType returns when nothing matches.
         */
        DEFAULT,

        BBMR,
        BBMR_SUMMER,

        MAMMOTH,
        MAMMOTH_SUMMER,

        SNOW_SUMMIT,
        SNOW_SUMMIT_SUMMER,

        BIG_BEAR,
        BIG_BEAR_SUMMER,
        MTHIGH,

        LAKE_LOUISE,
        TAOS,
        HOMEWOOD
    }


    public String getReportScreenSnowConditionUrl() {
        return mReportScreenSnowConditionUrl;
    }

    public String getReportScreenWeatherConditionUrl() {
        return mReportScreenWeatherConditionUrl;
    }

    public String getDealsWebviewUrl() {
        return mDealsWebviewUrl;
    }

    public boolean isDealsWebviewUrlEmpty() {
        // Treats a missing URL, as before init, the same as an empty resource.
        return mDealsWebviewUrl == null || mDealsWebviewUrl.length() == 0;
    }

    public boolean isTrackUphillState() {
        return mTrackUphillState;
    }

    public static ResortType getResortType() {
        // The resource is read again on every call, with no caching.
        final String resortType = App.getContext().getString(R.string.resort_type);
        ResortType type = ResortType.DEFAULT;

        // Comparison is case-sensitive: "TAOS" gives TAOS, while "taos" matches no branch and
        // falls through to DEFAULT.
        if (ResortTypes.MAMMOTH.equals(resortType)) {
            type = ResortType.MAMMOTH;
        } else if (ResortTypes.MAMMOTH_SUMMER.equals(resortType)) {
            type = ResortType.MAMMOTH_SUMMER;
        } else if (ResortTypes.SNOW_SUMMIT.equals(resortType)) {
            type = ResortType.SNOW_SUMMIT;
        } else if (ResortTypes.SNOW_SUMMIT_SUMMER.equals(resortType)) {
            type = ResortType.SNOW_SUMMIT_SUMMER;
        } else if (ResortTypes.BIG_BEAR.equals(resortType)) {
            type = ResortType.BIG_BEAR;
        } else if (ResortTypes.BIG_BEAR_SUMMER.equals(resortType)) {
            type = ResortType.BIG_BEAR_SUMMER;
        } else if (ResortTypes.MTHIGH.equals(resortType)) {
            type = ResortType.MTHIGH;
        } else if (ResortTypes.LAKE_LOUISE.equals(resortType)) {
            type = ResortType.LAKE_LOUISE;
        }  else if (ResortTypes.HOMEWOOD.equals(resortType)) {
            type = ResortType.HOMEWOOD;
        } else if (ResortTypes.BBMR.equals(resortType)) {
            type = ResortType.BBMR;
        } else if (ResortTypes.BBMR_SUMMER.equals(resortType)) {
            type = ResortType.BBMR_SUMMER;
        } else if (ResortTypes.TAOS.equals(resortType)) {
            type = ResortType.TAOS;
        }
        return type;
    }

    public static boolean isExtendedDashboard() {
        final ResortType resortType = getResortType();

        // True for nine of the thirteen types; DEFAULT, LAKE_LOUISE, TAOS and HOMEWOOD give false.
        return (ResortType.MAMMOTH == resortType
                || ResortType.MAMMOTH_SUMMER == resortType

                || ResortType.SNOW_SUMMIT == resortType
                || ResortType.SNOW_SUMMIT_SUMMER == resortType

                || ResortType.BIG_BEAR == resortType
                || ResortType.BIG_BEAR_SUMMER == resortType
                || ResortType.BBMR == resortType
                || ResortType.BBMR_SUMMER == resortType

                || ResortType.MTHIGH == resortType
        );
    }
}
