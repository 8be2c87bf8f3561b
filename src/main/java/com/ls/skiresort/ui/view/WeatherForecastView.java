/*
 * Builds a row of daily forecast items from a list of Forecast entries and rebuilds it from
 * scratch on each fillWidgets call. Each item shows the day name, the snowfall, and the high and
 * low temperatures converted through Units. Its icon comes from a remote URL when one is present,
 * or from a local icon code otherwise.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.report.Forecast;
import com.ls.skiresort.utils.Units;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class WeatherForecastView extends LinearLayout {

    private int mAscentColor;

    public WeatherForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeatherForecastView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

    }

    public void initWidgets(int ascentColor) {
        mAscentColor = ascentColor;
    }

    public void fillWidgets(List<Forecast> list, Profile.UnitsType serverUnits, Profile.UnitsType unitsToConvert) {
        // Clearing first makes repeated calls replace the items instead of appending to them.
        removeAllViews();
        int index = 0;
        for (Forecast forecast : list) {
            // Stops after four items (indexes 0 to 3), so longer lists are cut short; the
            // visibility check below still uses the full list size.
            if (index > 3) break;
            // Inflated with attachToRoot false so the layout params come from this parent, then
            // attached explicitly by addView.
            View inflated = LayoutInflater.from(getContext()).inflate(R.layout.weather_forecast_item, this, false);

            TextView txtDate = (TextView) inflated.findViewById(R.id.txtDate);
            TextView txtTemp = (TextView) inflated.findViewById(R.id.txtTemp);
            VolleyImageView imgDay = (VolleyImageView) inflated.findViewById(R.id.imgDay);

            String tempHigh = Units.getTemperatureValueString(forecast.getHigh(), serverUnits, unitsToConvert);
            String tempLow = Units.getTemperatureValueString(forecast.getLow(), serverUnits, unitsToConvert);

            String day = forecast.getDay();
            // Text is the snowfall, a newline, then high/low joined by "/"; with no snowfall,
            // getSnowfall returns "" and the text starts with a bare newline.
            String dateInfo = getSnowfall(forecast, serverUnits, unitsToConvert) + "\n" + tempHigh + "/" + tempLow;

            txtDate.setText(day);
            txtTemp.setText(dateInfo);
            // Without an icon URL, the local drawable for the icon code is used and network
            // loading is switched off for that image view.
            if (TextUtils.isEmpty(forecast.getIconUrl())) {
                imgDay.setImageDrawable(AppConstants.Weather.getWeatherIconByCode(forecast.getIcon(), getContext()));
                imgDay.setShouldLoadImage(false);
            }
            else VolleyLoader.load(imgDay, forecast.getIconUrl(), false);

            addView(inflated);
            index++;
        }
        // An empty list hides the row.
        if (list.size() > 0) {
            setVisibility(VISIBLE);
        }
        else {
            setVisibility(GONE);
        }
    }

    private String getSnowfall(Forecast forecast, Profile.UnitsType serverUnits, Profile.UnitsType unitsToConvert){
        String snowfall = forecast.getSnowfall();
        String txt;
        if (!TextUtils.isEmpty(snowfall)) {
            txt = Units.getDistanceValueString(snowfall, serverUnits, unitsToConvert);
        }
        else {
            txt = "";
        }
        return txt;
    }
}
