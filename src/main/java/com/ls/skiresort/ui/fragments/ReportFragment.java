/*
 * Report tab built as a ListView: a header holds the status bar, operations and weather-conditions
 * views, and adapter rows hold a forecast view plus report sections. onActivityCreated installs an
 * empty adapter and runs InitTask. That task loads stored data off the main thread, renders it,
 * reveals the list and calls onTabOpen, which may start a network refresh. On success, callRefresh
 * downloads and saves reports and map details, then runs UpdateTask to reread and re-render
 * everything. mDataLoader holds the single in-flight download, which is cancelled when a new one
 * starts or the fragment is destroyed.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.report.mammoth.BaseLocation;
import com.ls.skiresort.domain.report.mammoth.Conditions;
import com.ls.skiresort.domain.report.mammoth.ForecastMammoth;
import com.ls.skiresort.domain.report.mammoth.Road;
import com.ls.skiresort.domain.report.mammoth.SnowReport;
import com.ls.skiresort.domain.report.mammoth.WeatherMammoth;
import com.ls.skiresort.domain.report.mammoth.WeatherTaos;
import com.ls.skiresort.domain.report.mammoth.Wind;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.ui.BrowserActivity;
import com.ls.skiresort.ui.adapters.ReportAdapter;
import com.ls.skiresort.ui.adapters.items.BaseLocationItem;
import com.ls.skiresort.ui.adapters.items.CurrentWeatherItem;
import com.ls.skiresort.ui.adapters.items.DateSubTitleItem;
import com.ls.skiresort.ui.adapters.items.InjectViewItem;
import com.ls.skiresort.ui.adapters.items.ReportItem;
import com.ls.skiresort.ui.adapters.items.ReportTextItem;
import com.ls.skiresort.ui.adapters.items.SnowReportItem;
import com.ls.skiresort.ui.adapters.items.TitleGreyItem;
import com.ls.skiresort.ui.adapters.items.TitleItem;
import com.ls.skiresort.ui.utils.SwipeRefresher;
import com.ls.skiresort.ui.view.OperationsView;
import com.ls.skiresort.ui.view.StatusBarView;
import com.ls.skiresort.ui.view.WeatherConditionsView;
import com.ls.skiresort.ui.view.WeatherForecastView;
import com.ls.skiresort.ui.weather.WeatherExtraSections;

import java.util.ArrayList;
import java.util.List;

public class ReportFragment extends ReportBaseFragment {

    private ListView mListReport;
    private ReportAdapter mAdapter;
    private View mReportHeader;
    /**
     * Read once when the fragment instance is created; a null type counts as extended and
     * non-summer in the helpers below.
     */
    private LocalConfig.ResortType resortType = LocalConfig.getResortType();

    /**
     * The in-flight network load, or null when none is running; only callRefresh and
     * cancelDataLoading change it.
     */
    private AsyncTask<Void, Void, Void> mDataLoader;
    protected WeatherForecastView mWeatherForecastView;
    protected WeatherConditionsView mWeatherConditionsView;
    protected StatusBarView mStatusBar;
    protected OperationsView mOperationsView;

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No separate swiping view is supplied; the swipe container is part of the root layout and
        // is looked up in onCreateSwipeRefresher.
        return null;
    }

    @Override
    public View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_view_report, container, false);

        // Inflated without a parent because it becomes a list header in onActivityCreated rather
        // than part of this layout.
        mReportHeader = inflater.inflate(R.layout.view_report_header, null);

        mStatusBar = (StatusBarView) mReportHeader.findViewById(R.id.statusBar);
        mOperationsView = (OperationsView) mReportHeader.findViewById(R.id.operations);

        mWeatherConditionsView = (WeatherConditionsView) mReportHeader.findViewById(R.id.weather_conditions_layout);
        mWeatherForecastView = new WeatherForecastView(inflater.getContext());
        // Opaque light grey, because this view is shown inside list rows rather than in the
        // header.
        mWeatherForecastView.setBackgroundColor(Color.argb(255, 246, 247, 250));
        mListReport = (ListView) view.findViewById(R.id.listReport);

        if (isSummerResort()) {
            // Summer resorts hide the park widgets in the operations panel.
            mOperationsView.hideParks();
        }

        // "Status Bar" & HoursOfOperation button
        boolean isHoursOfOperationEnabled = !Model.INSTANCE.getProfileProxy().getFeatures().getHoursOfOperation().isEnabled();
        // The flag is true when the hours-of-operation feature reports isEnabled() false. In that
        // case the status bar is shown and the button hidden; when the feature is enabled, the
        // button replaces the status bar.
        mStatusBar.setVisibility(isHoursOfOperationEnabled ? View.VISIBLE : View.GONE);
        View hoursOfOperationButton = mReportHeader.findViewById(R.id.hoursOfOperationButton);
        // The button uses the app-wide button selector drawable from the profile.
        hoursOfOperationButton.setBackground(Model.INSTANCE.getProfileProxy().getAppBtnSelector());
        hoursOfOperationButton.setVisibility(isHoursOfOperationEnabled ? View.GONE : View.VISIBLE);
        hoursOfOperationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presentHoursOfOperation();
            }
        });

        return view;
    }

    @Override
    public SwipeRefresher onCreateSwipeRefresher(View view) {
        // The swipe container from the root layout is wired to this fragment, and the swipe
        // options are set before the refresher is returned.
        SwipeRefresher refresher = new SwipeRefresher((SwipeRefreshLayout) view.findViewById(R.id.swipeContainer), this);
        refresher.initSwipeOptions();
        return refresher;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        long start = System.currentTimeMillis();

        // The accent colour is applied to the widgets before any data arrives, so the first render
        // already uses it.
        int color = Model.INSTANCE.getProfileProxy().getAscentColor();
        mOperationsView.initWidgets(color);
        mWeatherForecastView.initWidgets(color);

        // Starts empty so the list has an adapter until the first task renders data.
        mAdapter = new ReportAdapter(getActivity(), new ArrayList<>());
        // The header is added before setAdapter, which older ListView implementations require.
        mListReport.addHeaderView(mReportHeader);
        mListReport.setAdapter(mAdapter);

        initReportViews();

        L.i("Initialization time = " + (System.currentTimeMillis() - start));
    }

    protected void initReportViews() {
        // A new task object each time, because an AsyncTask instance can execute only once.
        new InitTask().execute();
    }

    protected void updateReportViews() {
        new UpdateTask().execute();
    }

    @Override
    void onRefreshSuccess() {
        // The superclass clears the shared refresh flag (unless manual), then the network download
        // starts; the swipe spinner stays visible until it finishes.
        super.onRefreshSuccess();
        callRefresh();
    }

    @Override
    public String onCreateTabTitle(Context context) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending download so its completion does not try to refresh views of a
        // destroyed fragment.
        cancelDataLoading();
    }

    private void callRefresh() {
        // Cancels any previous load first so at most one download runs.
        cancelDataLoading();
        mDataLoader = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Both downloads save their results before returning, so the UpdateTask started
                // afterwards reads fresh data through the Model proxies.
                TTApi.loadAndSaveReports();
                TTApi.loadAndSaveMapDetails();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A null activity means the fragment is detached, so spinner and view updates are
                // skipped.
                if (getActivity() != null) {
                    hideSwipeProgress();
                    updateReportViews();
                }
            }
        };
        mDataLoader.execute();
    }

    private void cancelDataLoading() {
        if (mDataLoader != null) {
            // Cancels HTTP calls tagged "REPORT" on the shared client, then cancels the task with
            // interruption. A cancelled AsyncTask does not run onPostExecute, and clearing the
            // field lets the next call skip this block.
            RequestManager.client().cancel("REPORT");
            mDataLoader.cancel(true);
            mDataLoader = null;
        }
    }

    protected class InitTask extends UpdateTask {

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The order matters: data is rendered first, then the list is revealed and onTabOpen
            // decides on a network refresh, so cached data appears before any reload starts.
            onInitializeExecuted(InitTask.this);
        }
    }

    /**
     * Adds the extended weather objects to the base fetch. As a non-static inner class it can call
     * this fragment's render methods; the two extra fields stay null when the report is not
     * extended.
     */
    protected class UpdateTask extends FetchReportDataTask {

        WeatherMammoth weatherMammoth;
        WeatherTaos weatherTaos;

        @Override
        protected Void doInBackground(Void... params) {

            // The base fetch fills the shared fields first; its return value is ignored.
            super.doInBackground(params);

            if (isExtendedReport()) {
                weatherMammoth = Model.INSTANCE.getWeatherMammothProxy().getWeatherMammoth();
                weatherTaos = Model.INSTANCE.getWeatherTaosProxy().getWeatherTaos();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread and hands this task's getters, plus the extra weather
            // objects, to the renderer.
            onUpdateExecuted(UpdateTask.this, weatherMammoth, weatherTaos);
        }
    }

    protected void onInitializeExecuted(InitTask task) {
        // check view
        if (getView() == null)
            return;

        // Swaps the initial loading indicator for the swipe container holding the list.
        getView().findViewById(R.id.pbLoading).setVisibility(View.GONE);
        getView().findViewById(R.id.swipeContainer).setVisibility(View.VISIBLE);
        onTabOpen();
    }

    protected void onUpdateExecuted(UpdateTask task, WeatherMammoth weatherMammoth, WeatherTaos weatherTaos) {
        // check view is still alive
        if (getView() == null)
            return;

        if (isExtendedReport()) {
            // The status bar is filled only when the hours-of-operation feature is disabled, which
            // is when it is visible. Summer resorts and TAOS use the status string; other resorts
            // use the full Report object.
            if (!Model.INSTANCE.getProfileProxy().getFeatures().getHoursOfOperation().isEnabled()) {
                if (isSummerResort() || LocalConfig.ResortType.TAOS == resortType) {
                    mStatusBar.fillWidgets(task.getResortStatus());
                } else {
                    mStatusBar.fillWidgets(task.getReport());
                }
            }

            // The list is detached and a fresh adapter is built on every update, then reattached
            // once its data is set.
            mListReport.setAdapter(null);
            mAdapter = new ReportAdapter(getActivity(), new ArrayList<>());

            // A boolean resource chooses between the two section orders built by the methods
            // below.
            if (getResources().getBoolean(R.bool.reports_list_rearranged_to_new)) {
                mAdapter.setData(getRearrangedItemList(weatherMammoth, weatherTaos, task.getServerUnits(), task.getUnitsToConvert()));
            } else {
                mAdapter.setData(getItemList(weatherMammoth, weatherTaos, task.getServerUnits(), task.getUnitsToConvert()));
            }


            mListReport.setAdapter(mAdapter);

        } else {

            mStatusBar.fillWidgets(task.getResortStatus());

            List<ReportItem> itemList = new ArrayList<>();
            itemList.add(new InjectViewItem(mWeatherForecastView));
            mAdapter.setData(itemList);
        }

        // These three updates run in both branches; they fill the header and the forecast view
        // after the list rows are set.
        mOperationsView.fillWidgets(task.getOperationsData());
        mWeatherForecastView.fillWidgets(task.getForecastList(), task.getServerUnits(), task.getUnitsToConvert());
        mWeatherConditionsView.fillWidgets(task.getWeatherData());
    }

    /**
     * Every path returns true, including a null type and any unlisted type.
     */
    private boolean isExtendedReport() {
        if (resortType == null) {
            return true;
        }
        switch (resortType) {
            case MAMMOTH:
            case MAMMOTH_SUMMER:
            case SNOW_SUMMIT:
            case SNOW_SUMMIT_SUMMER:
            case BIG_BEAR:
            case BIG_BEAR_SUMMER:
            case BBMR:
            case BBMR_SUMMER:
            case MTHIGH:
                return true;
            case TAOS:
                return true;
            default:
                return true;
        }
    }

    /**
     * Only the three listed summer types return true; null and every other type return false.
     */
    private boolean isSummerResort() {
        if (resortType == null) {
            return false;
        }

        switch (resortType) {
            case MAMMOTH_SUMMER:
            case SNOW_SUMMIT_SUMMER:
            case BBMR_SUMMER:
                return true;
            default:
                return false;
        }
    }

    /**
     * Builds rows in this order: forecast view, extras, a "What's Happening" title, snowfall,
     * current base, today's report, weather, forecasts, roads. weatherMammoth must be non-null.
     * When conditions exist, the snow report and its base-depth, wind, forecast and road lists are
     * dereferenced without null checks.
     */
    private List<ReportItem> getItemList(WeatherMammoth weatherMammoth, WeatherTaos weatherTaos, Profile.UnitsType serverUnitsType, Profile.UnitsType unitsToConvert) {

        List<ReportItem> itemList = new ArrayList<>();
        String snow;
        String snowMessage;
        String conditions;
        List<BaseLocation> baseDepths;
        List<Wind> winds;
        String report;
        int baseDepthsCount;
        int windsCount;

        SnowReport snowReport = weatherMammoth.getSnowReport();
        Conditions conditionsObject = weatherMammoth.getConditions();

        // Add forecast view
        itemList.add(new InjectViewItem(mWeatherForecastView));

        // Extras (if any)
        List<ReportItem> extraList = WeatherExtraSections.getExtraItemList(
                getContext(),
                weatherMammoth, weatherTaos,
                serverUnitsType,
                unitsToConvert);
        itemList.addAll(extraList);

        // Without conditions, only the forecast view and extras are returned.
        if (conditionsObject != null) {

            // A missing daily snowfall is shown as 0", and a missing message falls back to the
            // NEW_SNOWFALL string.
            snow = TextUtils.isEmpty(snowReport.getSnowfallDaily()) ?
                    "0\"" : snowReport.getSnowfallDaily();
            snowMessage = TextUtils.isEmpty(snowReport.getSnowfallDailyMessage()) ?
                    getString(R.string.NEW_SNOWFALL) : snowReport.getSnowfallDailyMessage();

            conditions = snowReport.getSurface();
            baseDepths = snowReport.getBaseDepths();
            winds = snowReport.getWinds();
            baseDepthsCount = baseDepths.size();
            windsCount = winds.size();
            report = snowReport.getReportText();

            // Title: "What's Happening"
            if (((baseDepthsCount > 1 || windsCount > 1) && !isSummerResort())
                    || !TextUtils.isEmpty(report)) {
                // Reached when a winter resort has more than one base depth or wind entry, or
                // whenever report text exists. For example, one base depth, one wind and no text
                // at a winter resort adds no title.
                TitleItem titleItem = new TitleItem();
                titleItem.setTitle(getResources().getString(R.string.WHATS_HAPPENING));
                itemList.add(titleItem);
            }
            // New Snowfall
            if (!isSummerResort()) {
                SnowReportItem snowReportItem = new SnowReportItem();
                snowReportItem.setSnow(snow);
                snowReportItem.setSnowMessage(snowMessage);
                snowReportItem.setConditions(conditions);
                itemList.add(snowReportItem);
            }
            // Current Base
            if (((baseDepthsCount > 1 || windsCount > 1)) && !isSummerResort()) {
                // A single base-depth and single wind entry are not enough; more than one of
                // either is required.
                TitleGreyItem titleItem = new TitleGreyItem();
                titleItem.setTitle(getResources().getString(R.string.CURRENT_BASE));
                itemList.add(titleItem);
                BaseLocationItem baseLocationItem = new BaseLocationItem();
                baseLocationItem.setBaseDepths(baseDepths);
                baseLocationItem.setWinds(winds);
                itemList.add(baseLocationItem);
            }

            // Todays Report
            if (!TextUtils.isEmpty(report)) {
                TitleGreyItem titleItem = new TitleGreyItem();
                titleItem.setTitle(getResources().getString(R.string.TODAYS_REPORT));
                itemList.add(titleItem);
                ReportTextItem reportTextItem = new ReportTextItem();
                reportTextItem.setReport(report);
                itemList.add(reportTextItem);
            }

            // Title: "Weather"
            String tempuratureF = conditionsObject.getTempuratureF();

            // The weather title and current conditions appear only when the Fahrenheit temperature
            // string is non-empty.
            if (!TextUtils.isEmpty(tempuratureF)) {
                TitleItem conditionsTitleItem = new TitleItem();
                conditionsTitleItem.setTitle(getResources().getString(R.string.WEATHER_REPORT));
                itemList.add(conditionsTitleItem);

                // Current Conditions
                CurrentWeatherItem currentWeatherItem = new CurrentWeatherItem();
                currentWeatherItem.setTempuratureF(tempuratureF);
                currentWeatherItem.setWindDescription(conditionsObject.getWindDescription());
                currentWeatherItem.setCurrentConditionIcon(conditionsObject.getCurrentConditionIcon());
                itemList.add(currentWeatherItem);
            }

            // Forecasts
            List<ForecastMammoth> forecasts = conditionsObject.getForecasts();
            if (forecasts.size() > 0) {
                TitleGreyItem conditionsTitleItem = new TitleGreyItem();
                conditionsTitleItem.setTitle(getResources().getString(R.string.FORECAST));
                itemList.add(conditionsTitleItem);
                // Forecast and road objects are ReportItem subtypes, so they are added to the list
                // directly as rows.
                itemList.addAll(forecasts);
            }

            // Roads
            List<Road> roads = conditionsObject.getRoads();
            if (roads.size() > 0) {
                DateSubTitleItem conditionsTitle = new DateSubTitleItem();
                conditionsTitle.setTitle(getResources().getString(R.string.road_report));
                // The subtitle shows when the road data was last updated.
                conditionsTitle.setDate(conditionsObject.getRoadsUpdate());
                itemList.add(conditionsTitle);
                itemList.addAll(roads);
            }
        }

        return itemList;
    }

    /**
     * Same data as getItemList in a different order: extras, today's report, a title, snowfall,
     * current base, forecasts, roads. No row for current temperature and wind is added. The
     * forecast view is not placed first; it appears only inside a non-empty forecast section.
     */
    private List<ReportItem> getRearrangedItemList(WeatherMammoth weatherMammoth, WeatherTaos weatherTaos, Profile.UnitsType serverUnitsType, Profile.UnitsType unitsToConvert) {

        List<ReportItem> itemList = new ArrayList<>();
        String snow;
        String snowMessage;
        String conditions;
        List<BaseLocation> baseDepths;
        List<Wind> winds;
        String report;
        int baseDepthsCount;
        int windsCount;

        SnowReport snowReport = weatherMammoth.getSnowReport();
        Conditions conditionsObject = weatherMammoth.getConditions();

        // Extras (if any)
        List<ReportItem> extraList = WeatherExtraSections.getExtraItemList(
                getContext(),
                weatherMammoth, weatherTaos,
                serverUnitsType,
                unitsToConvert);
        itemList.addAll(extraList);

        if (conditionsObject != null) {

            snow = TextUtils.isEmpty(snowReport.getSnowfallDaily()) ?
                    "0\"" : snowReport.getSnowfallDaily();
            snowMessage = TextUtils.isEmpty(snowReport.getSnowfallDailyMessage()) ?
                    getString(R.string.NEW_SNOWFALL) : snowReport.getSnowfallDailyMessage();

            conditions = snowReport.getSurface();
            baseDepths = snowReport.getBaseDepths();
            winds = snowReport.getWinds();
            baseDepthsCount = baseDepths.size();
            windsCount = winds.size();
            report = snowReport.getReportText();

            // Todays Report
            if (!TextUtils.isEmpty(report)) {
                TitleGreyItem titleItem = new TitleGreyItem();
                titleItem.setTitle(getResources().getString(R.string.TODAYS_REPORT));
                itemList.add(titleItem);
                ReportTextItem reportTextItem = new ReportTextItem();
                reportTextItem.setReport(report);
                itemList.add(reportTextItem);
            }

            // Title: "Weather Report"
            if (((baseDepthsCount > 1 || windsCount > 1) && !isSummerResort())
                    || !TextUtils.isEmpty(report)) {
                // The condition matches the "What's Happening" title in getItemList, but the text
                // shown is WEATHER_REPORT.
                TitleItem todaysReportItem = new TitleItem();
                todaysReportItem.setTitle(getResources().getString(R.string.WEATHER_REPORT));
                itemList.add(todaysReportItem);
            }

            // New Snowfall
            if (!isSummerResort()) {
                SnowReportItem snowReportItem = new SnowReportItem();
                snowReportItem.setSnow(snow);
                snowReportItem.setSnowMessage(snowMessage);
                snowReportItem.setConditions(conditions);
                itemList.add(snowReportItem);
            }
            // Current Base
            if (((baseDepthsCount > 1 || windsCount > 1)) && !isSummerResort()) {
                TitleGreyItem titleItem = new TitleGreyItem();
                titleItem.setTitle(getResources().getString(R.string.CURRENT_BASE));
                itemList.add(titleItem);
                BaseLocationItem baseLocationItem = new BaseLocationItem();
                baseLocationItem.setBaseDepths(baseDepths);
                baseLocationItem.setWinds(winds);
                itemList.add(baseLocationItem);
            }

            // Forecasts
            List<ForecastMammoth> forecasts = conditionsObject.getForecasts();
            if (forecasts.size() > 0) {
                TitleGreyItem conditionsTitleItem = new TitleGreyItem();
                conditionsTitleItem.setTitle(getResources().getString(R.string.FORECAST));
                itemList.add(conditionsTitleItem);

                // Add forecast view
                itemList.add(new InjectViewItem(mWeatherForecastView));
                // If the forecast list is empty, the forecast view is not added to the list at
                // all.
                itemList.addAll(forecasts);
            }

            // Roads
            List<Road> roads = conditionsObject.getRoads();
            if (roads.size() > 0) {
                DateSubTitleItem conditionsTitle = new DateSubTitleItem();
                conditionsTitle.setTitle(getResources().getString(R.string.road_report));
                conditionsTitle.setDate(conditionsObject.getRoadsUpdate());
                itemList.add(conditionsTitle);
                itemList.addAll(roads);
            }
        }

        return itemList;
    }

    protected void presentHoursOfOperation() {
        // The URL from the feature configuration and a localized title are passed to
        // BrowserActivity under the "extra.url" and "extra.title" keys.
        String url = Model.INSTANCE.getProfileProxy().getFeatures().getHoursOfOperation().getUrl();
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("extra.url", url);
        intent.putExtra("extra.title", getString(R.string.hours_of_operation));
        startActivity(intent);
    }
}
