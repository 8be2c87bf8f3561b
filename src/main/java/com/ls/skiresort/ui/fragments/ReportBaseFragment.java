/*
 * Base report tab that decides, on tab open and on resume, whether to reload report data, using a
 * shared PullSettings flag and the network state; it clears that flag after an automatic refresh
 * succeeds. The nested FetchReportDataTask reads units, operations data, resort status, the report
 * and forecasts from the Model proxies on a background thread. It stores them in fields that
 * subclasses read through getters once the task finishes. Until doInBackground has run, every
 * getter returns null.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.report.Forecast;
import com.ls.skiresort.domain.report.Report;
import com.ls.skiresort.domain.report.ReportsProxy;
import com.ls.skiresort.domain.report.XForecastProxy;
import com.ls.skiresort.ui.view.OperationsView;
import com.ls.skiresort.ui.view.WeatherConditionsView;
import com.ls.utils.NetworkHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class ReportBaseFragment extends TabFragment {

    @Override
    public void onTabOpen() {
        // Opening the tab refreshes only when this tab's own check and the shared report flag both
        // agree. When offline, a message is shown and the flag stays set, so a later open or
        // resume tries again.
        if (needToRefresh()) {
            // need to refresh data right now
            if (PullSettings.needRefreshReportScreen()) {
                if (!NetworkHelper.isOnline(getActivity())) {
                    showNoInternetMessage();
                } else {
                    showSwipeProgress();
                    onRefresh();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike onTabOpen, this skips needToRefresh(), so a resume can start a refresh whenever
        // the shared flag is set.
        if (PullSettings.needRefreshReportScreen()) {
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    @Override
    void onRefreshSuccess() {
        // Only automatic refreshes clear the shared flag; after a manual swipe it stays set, so
        // the next open or resume refreshes again.
        if (!isManualRefresh()) {
            PullSettings.setRefreshReportScreen(false);
        }
    }

    @Override
    public String onCreateTabTitle(Context context) {
        return null;
    }

    public static class FetchReportDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * Set when the task is constructed, not when it starts, so the logged load time also
         * includes any time spent waiting in the executor queue.
         */
        final long start = System.currentTimeMillis();

        private Profile.UnitsType serverUnits;
        private Profile.UnitsType unitsToConvert;
        private OperationsView.DataObject operationsData;
        private Report report;
        private String resortStatus;
        private WeatherConditionsView.DataObject weatherData;
        private List<Forecast> forecastList;

        @Override
        protected Void doInBackground(Void... params) {

            ResortMapProxy resortMapProxy = Model.INSTANCE.getResortMapProxy();
            ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            ReportsProxy reportsProxy = Model.INSTANCE.getReportsProxy();
            XForecastProxy xForecastProxy = Model.INSTANCE.getXForecastProxy();

            serverUnits = profileProxy.getProfile().getServerUnitsType();
            unitsToConvert = profileProxy.getProfile().getUnitsType();

            operationsData = resortMapProxy.getOperationsViewData();
            resortStatus = reportsProxy.getResortStatus().toUpperCase();
            report = reportsProxy.getReport();
            // getForecast is called twice. This first result is kept unfiltered for the
            // current-day lookup below, while the second is passed to generateForecastList, which
            // may remove its first element in place.
            List<Forecast> rawForecastList = xForecastProxy.getForecast();
            forecastList = generateForecastList(xForecastProxy.getForecast());

            weatherData = new WeatherConditionsView.DataObject();
            weatherData.serverUnits = serverUnits;
            weatherData.unitsToConvert = unitsToConvert;
            weatherData.report = report;
            // find forecast for current day
            Date now = new Date(System.currentTimeMillis());
            // Locale.US gives a fixed English weekday abbreviation such as "Mon", so device
            // language does not affect the case-insensitive match against forecast day names.
            String currentDate = new SimpleDateFormat("EEE", Locale.US).format(now);
            // An empty Forecast is the fallback, so curDay is never null even when no entry
            // matches today.
            weatherData.curDay = new Forecast();
            // The loop has no break, so if several entries match today, the last one wins.
            for (Forecast forecast : rawForecastList) {
                if (currentDate.equalsIgnoreCase(forecast.getDay())) {
                    weatherData.curDay = forecast;
                }
            }

            L.i("Load time = " + (System.currentTimeMillis() - start));

            return null;
        }

        public Profile.UnitsType getServerUnits() {
            return serverUnits;
        }

        public Profile.UnitsType getUnitsToConvert() {
            return unitsToConvert;
        }

        public OperationsView.DataObject getOperationsData() {
            return operationsData;
        }

        public String getResortStatus() {
            return resortStatus;
        }

        public Report getReport() {
            return report;
        }

        public List<Forecast> getForecastList() {
            return forecastList;
        }

        public WeatherConditionsView.DataObject getWeatherData() {
            return weatherData;
        }

        // The forecast list may start with the current day; remove it from the results
        private List<Forecast> generateForecastList(List<Forecast> forecastList) {

            // Null or empty input yields a fresh empty list, so callers never receive null.
            if (forecastList == null || forecastList.size() == 0) {
                return new ArrayList<>();
            }

            Date now = new Date(System.currentTimeMillis());
            // remove first day if it is today date
            String currentDate = new SimpleDateFormat("EEE", Locale.US).format(now);
            // Only index 0 is checked. On a Monday, [Mon, Tue, Wed] becomes [Tue, Wed], while
            // [Tue, Wed] is returned unchanged; the passed list itself is modified and returned.
            if (currentDate.equalsIgnoreCase(forecastList.get(0).getDay())) {
                forecastList.remove(0);
            }
            return forecastList;
        }

    }
}
