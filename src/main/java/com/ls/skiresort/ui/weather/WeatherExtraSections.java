/*
 * Supplies extra weather report rows for a resort. For any arguments it returns an empty list, and
 * it does not read the context, the two weather models or the unit preferences.
 */
package com.ls.skiresort.ui.weather;

import android.content.Context;

import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.report.mammoth.WeatherMammoth;
import com.ls.skiresort.domain.report.mammoth.WeatherTaos;
import com.ls.skiresort.ui.adapters.items.ReportItem;

import java.util.LinkedList;
import java.util.List;

public class WeatherExtraSections {

    /**
     * Each call returns a new mutable list, so a caller can add items without affecting other
     * callers.
     */
    public static List<ReportItem> getExtraItemList(Context context,
                                                    WeatherMammoth weatherModel,
                                                    WeatherTaos weatherTaosModel,
                                                    Profile.UnitsType temperaturePref,
                                                    Profile.UnitsType distancePref) {
        return new LinkedList<ReportItem>();
    }
}
