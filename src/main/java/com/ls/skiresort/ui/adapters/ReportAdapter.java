/*
 * Turns a list of typed report rows (titles, road notes, current weather, forecasts, snow, long
 * report text, base depths and winds, and views supplied ready-made) into list rows for an Android
 * list. getView reads each item's type, casts the item to the matching class and sends it to one
 * init method per type, which inflates a layout once per recycled row and keeps its views in a
 * holder set as the row's tag. Nearly all text passes through setHtmlText, so it is parsed as
 * HTML, auto-linked and clickable. Temperatures, depths and wind speeds are converted from the
 * server's unit type to the user's, both read once in the constructor. The long report text row
 * collapses to a preview and toggles on a button tap.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.report.mammoth.BaseLocation;
import com.ls.skiresort.domain.report.mammoth.ForecastMammoth;
import com.ls.skiresort.domain.report.mammoth.Road;
import com.ls.skiresort.domain.report.mammoth.Wind;
import com.ls.skiresort.domain.settings.TrackSettingsProxy;
import com.ls.skiresort.ui.adapters.items.BaseLocationItem;
import com.ls.skiresort.ui.adapters.items.CurrentWeatherItem;
import com.ls.skiresort.ui.adapters.items.DateSubTitleItem;
import com.ls.skiresort.ui.adapters.items.InjectViewItem;
import com.ls.skiresort.ui.adapters.items.ReportItem;
import com.ls.skiresort.ui.adapters.items.ReportTextItem;
import com.ls.skiresort.ui.adapters.items.SnowReportItem;
import com.ls.skiresort.ui.adapters.items.SubTitleItem;
import com.ls.skiresort.ui.adapters.items.TitleGreyItem;
import com.ls.skiresort.ui.adapters.items.TitleItem;
import com.ls.skiresort.utils.Units;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class ReportAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list, kept by reference: add, clear and setData change it in place, so the
     * caller sees the same changes.
     */
    private final List<ReportItem> mItemList;
    private final LayoutInflater mInflater;

    /**
     * One flag serves the whole adapter. It is reloaded from the tapped row before each toggle, so
     * every report-text row keeps its own state.
     */
    private boolean isTodayReportExpanded = false;

    /**
     * The user's chosen unit type, read once here, so a later change in settings reaches only an
     * adapter built after it.
     */
    private Profile.UnitsType currentUnitsType;
    /**
     * The unit type the server's numbers arrive in; Units converts from this to currentUnitsType.
     */
    private Profile.UnitsType serverUnitsType;

    public ReportAdapter(Context context, List<ReportItem> items) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mItemList = items;

        final TrackSettingsProxy trackSettingsProxy = Model.INSTANCE.getTrackSettingsProxy();
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        currentUnitsType = trackSettingsProxy.getSettings().getUserSelectedMetricSystem();
        serverUnitsType = profileProxy.getProfile().getServerUnitsType();
    }

    @Override
    public int getViewTypeCount() {
        // Must match the view types 0 to 10 handled in getView, so that the list recycles rows
        // only between items of the same type.
        return 11;
    }

    @Override
    public int getItemViewType(int position) {

        ReportItem item = getItem(position);

        // The item chooses its own layout; the value picks the branch in getView and the recycling
        // pool the ListView uses.
        return item.getType();
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids change when items are added or removed
        // before it.
        return i;
    }

    @Override
    public ReportItem getItem(int i) {
        return mItemList.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convert = null;

        // A recycled convertView always comes from the pool of the same type, so each init method
        // can cast its tag to its own holder.
        switch (getItemViewType(position)) {
            case 0: {

                convert = initTitleView(position, convertView, parent);
            }
            break;
            case 1: {

                convert = initSubTitleView(position, convertView, parent);
            }
            break;
            case 2: {

                convert = initDateSubTitleView(position, convertView, parent);
            }
            break;

            case 3: {

                convert = initRoadReportView(position, convertView, parent);
            }
            break;
            case 4: {

                convert = initCurrentWeatherView(position, convertView, parent);
            }
            break;
            case 5: {

                convert = initForecastView(position, convertView, parent);
            }
            break;
            case 6: {

                convert = initSnowReportView(position, convertView, parent);
            }
            break;

            case 7: {

                convert = initReportTextView(position, convertView, parent);
            }
            break;
            case 8: {

                convert = initBaseLcationView(position, convertView, parent);
            }
            break;

            case 9: {

                convert = initGrayTitleView(position, convertView, parent);
            }
            break;

            case 10: {

                convert = initInjectView(position, convertView, parent);
            }
            break;
        }

        return convert;
    }

    private void setHtmlText(String string, TextView textView) {
        // Linkify.ALL also makes web addresses, email addresses, phone numbers and map addresses
        // in the text into links.
        textView.setText(linkifyHtml(string, Linkify.ALL));
        // Without LinkMovementMethod the URLSpans would be drawn but would not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Parses the HTML into spans, adds links for plain-text addresses found by the mask, and keeps
     * the anchor links the HTML already had.
     */
    public static Spannable linkifyHtml(String html, int linkifyMask) {
        Spanned text = Html.fromHtml(html);
        // The HTML links are collected from the parsed text before Linkify runs on the copy.
        URLSpan[] currentSpans = text.getSpans(0, text.length(), URLSpan.class);

        SpannableString buffer = new SpannableString(text);
        Linkify.addLinks(buffer, linkifyMask);

        // Restore the links from the HTML that addLinks dropped
        for (URLSpan span : currentSpans) {
            // Offsets are read from the parsed text; the copy has the same characters, so they fit
            // the buffer unchanged.
            int end = text.getSpanEnd(span);
            int start = text.getSpanStart(span);
            buffer.setSpan(span, start, end, 0);
        }

        return buffer;
    }

    private View initInjectView(int position, View convertView, ViewGroup parent) {
        InjectViewItem item = (InjectViewItem) getItem(position);

        // The item owns its view, so convertView is ignored and this row is never recycled into
        // another.
        return item.getViewToInject();
    }

    private View initTitleView(int position, View convertView, ViewGroup parent) {

        View convert = convertView;
        TitleViewHolder holder;

        if (convert == null) {
            // Inflated only when there is no recycled row; its TextView is found once and stored
            // in the holder, so rebinding skips the lookup.
            convert = mInflater.inflate(R.layout.list_item_title, null);
            holder = new TitleViewHolder();

            holder.txtTitle = (TextView) convert.findViewById(R.id.txtTitle);
            convert.setTag(holder);
        } else {
            holder = (TitleViewHolder) convert.getTag();
        }

        TitleItem item = (TitleItem) getItem(position);
        setHtmlText(item.getTitle(), holder.txtTitle);

        return convert;
    }

    private View initGrayTitleView(int position, View convertView, ViewGroup parent) {
        View convert = convertView;
        TitleViewHolder holder;

        if (convert == null) {
            // Same holder class as the plain title, but a different layout; view type 9 keeps
            // these rows out of the type 0 pool.
            convert = mInflater.inflate(R.layout.list_item_gray_title, null);
            holder = new TitleViewHolder();

            holder.txtTitle = (TextView) convert.findViewById(R.id.txtTitle);
            convert.setTag(holder);
        } else {
            holder = (TitleViewHolder) convert.getTag();
        }

        TitleGreyItem item = (TitleGreyItem) getItem(position);
        setHtmlText(item.getTitle(), holder.txtTitle);

        return convert;
    }

    private View initSubTitleView(int position, View convertView, ViewGroup parent) {

        View convert = convertView;
        SubTitleViewHolder holder;

        if (convert == null) {
            convert = mInflater.inflate(R.layout.list_item_sub_title, null);
            holder = new SubTitleViewHolder();

            holder.txtTitle = (TextView) convert.findViewById(R.id.txtTitle);
            convert.setTag(holder);
        } else {
            holder = (SubTitleViewHolder) convert.getTag();
        }

        SubTitleItem item = (SubTitleItem) getItem(position);
        setHtmlText(item.getTitle(), holder.txtTitle);

        return convert;
    }

    private View initDateSubTitleView(int position, View convertView, ViewGroup parent) {
        View convert = convertView;
        DateSubTitleViewHolder holder;

        if (convert == null) {
            convert = mInflater.inflate(R.layout.list_item_data_sub_title, null);
            holder = new DateSubTitleViewHolder();

            holder.txtTitle = (TextView) convert.findViewById(R.id.txtTitle);
            holder.txtDate = (TextView) convert.findViewById(R.id.txtDate);

            convert.setTag(holder);
        } else {
            holder = (DateSubTitleViewHolder) convert.getTag();
        }

        DateSubTitleItem item = (DateSubTitleItem) getItem(position);
        setHtmlText(item.getTitle(), holder.txtTitle);
        // The date goes through the HTML path as well, so any markup in the formatted date is
        // parsed.
        setHtmlText(item.getFormattedDate(), holder.txtDate);

        return convert;
    }

    private View initRoadReportView(int position, View convertView, ViewGroup parent) {

        View convert = convertView;
        RoadReportViewHolder holder;

        if (convert == null) {
            convert = mInflater.inflate(R.layout.list_item_road, null);

            final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

            holder = new RoadReportViewHolder();
            holder.txtTitle = (TextView) convert.findViewById(R.id.txtTitle);
            holder.txtDescription = (TextView) convert.findViewById(R.id.txtDescription);
            convert.setTag(holder);
        } else {
            holder = (RoadReportViewHolder) convert.getTag();
        }

        // Road is itself a ReportItem; its name fills the title and its description may carry HTML
        // links.
        Road item = (Road) getItem(position);

        setHtmlText(item.getName(), holder.txtTitle);
        setHtmlText(item.getDescription(), holder.txtDescription);

        return convert;
    }

    private View initCurrentWeatherView(int position, View convertView, ViewGroup parent) {
        View convert = convertView;
        CurrentWeatherViewHolder holder;

        if (convert == null) {
            convert = mInflater.inflate(R.layout.list_item_weather_condition, null);
            final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            int ascentColor = profileProxy.getAscentColor();

            holder = new CurrentWeatherViewHolder();
            holder.txtTemp = (TextView) convert.findViewById(R.id.txtTemp);
            holder.txtWind = (TextView) convert.findViewById(R.id.txtWind);
            holder.imgIcon = (VolleyImageView) convert.findViewById(R.id.imgIcon);

            convert.setTag(holder);
        } else {
            holder = (CurrentWeatherViewHolder) convert.getTag();
        }

        CurrentWeatherItem item = (CurrentWeatherItem) getItem(position);

        // The Fahrenheit string is parsed as a float and rounded to an int before conversion, so
        // "27.6" becomes "28"; a non-numeric string makes Float.valueOf throw
        // NumberFormatException.
        final String tempurature = Units.getTemperatureValueString("" + Math.round(Float.valueOf(item.getTempuratureF())), serverUnitsType, currentUnitsType);
        setHtmlText("" + tempurature, holder.txtTemp);
        setHtmlText(item.getWindDescription(), holder.txtWind);

        // Absolute icon URLs are used as they are, otherwise the full icon path
        String iconUrl;
        if (item.getCurrentConditionIcon().contains("http://") | item.getCurrentConditionIcon().contains("https://")) {
            iconUrl = item.getCurrentConditionIcon();
        } else {
            iconUrl = item.getIconFull();
        }
        // The image view is reloaded on every bind, so a recycled row shows this item's icon and
        // not the last one's.
        VolleyLoader.load(holder.imgIcon, iconUrl, false);

        return convert;
    }

    private View initForecastView(int position, View convertView, ViewGroup parent) {
        final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        // Read on every bind and applied to the temperature below, so the accent color follows the
        // profile each time a row is shown.
        int ascentColor = profileProxy.getAscentColor();

        View convert = convertView;
        ForecastViewHolder holder;

        if (convert == null) {
            convert = mInflater.inflate(R.layout.list_item_forecast_mammoth_feed, null);
            holder = new ForecastViewHolder();

            holder.txtTitle = (TextView) convert.findViewById(R.id.txtTitle);
            holder.txtDescription = (TextView) convert.findViewById(R.id.txtDescription);

            holder.txtTemp = (TextView) convert.findViewById(R.id.txtTemp);

            holder.imgIcon = (VolleyImageView) convert.findViewById(R.id.imgIcon);

            convert.setTag(holder);
        } else {
            holder = (ForecastViewHolder) convert.getTag();
        }

        ForecastMammoth item = (ForecastMammoth) getItem(position);

        setHtmlText(item.getName(), holder.txtTitle);
        setHtmlText(item.getDescription(), holder.txtDescription);

        // The forecast temperature string goes to Units unrounded, unlike the current-weather row.
        final String tempurature = Units.getTemperatureValueString(item.getTempF(), serverUnitsType, currentUnitsType);
        // Html.fromHtml turns &#160; into a non-breaking space, which is kept in front of the
        // temperature.
        setHtmlText("&#160;" + tempurature, holder.txtTemp);
        holder.txtTemp.setTextColor(ascentColor);

        // Absolute icon URLs are used as they are, otherwise the full icon path
        String iconUrl;
        if (item.getIcon().contains("http://") | item.getIcon().contains("https://")) {
            iconUrl = item.getIcon();
        } else {
            iconUrl = item.getIconFull();
        }
        VolleyLoader.load(holder.imgIcon, iconUrl, false);

        return convert;
    }

    private View initSnowReportView(int position, View convertView, ViewGroup parent) {
        View convert = convertView;
        SnowReportViewHolder holder;

        if (convert == null) {
            convert = mInflater.inflate(R.layout.list_item_snow_report, null);

            final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            int ascentColor = profileProxy.getAscentColor();

            holder = new SnowReportViewHolder();
            holder.txtNewSnowfall = (TextView) convert.findViewById(R.id.txtNewSnowfall);
            // The accent color is set only when the row is created; recycled rows keep it because
            // nothing else changes the color of these views.
            holder.txtNewSnowfall.setTextColor(ascentColor);
            holder.txtNewSnowfallMessage = (TextView) convert.findViewById(R.id.txtNewSnowfallMessage);
            holder.txtConditions = (TextView) convert.findViewById(R.id.txtConditions);
            holder.txtConditions.setTextColor(ascentColor);
            convert.setTag(holder);
        } else {
            holder = (SnowReportViewHolder) convert.getTag();
        }

        SnowReportItem item = (SnowReportItem) getItem(position);

        setHtmlText(item.getSnow(), holder.txtNewSnowfall);
        setHtmlText(item.getSnowMessage(), holder.txtNewSnowfallMessage);
        setHtmlText(item.getConditions(), holder.txtConditions);

        return convert;
    }

    private View initReportTextView(int position, View convertView, ViewGroup parent) {
        View convert = convertView;
        ReportViewHolder holder;

        if (convert == null) {

            convert = mInflater.inflate(R.layout.list_item_report_text, null);

            holder = new ReportViewHolder();
            // The layout's root is the RelativeLayout itself, so the holder keeps the root and
            // fillReportText looks up the children on each bind.
            holder.viewTodaysReport = (RelativeLayout) convert;
            convert.setTag(holder);
        } else {
            holder = (ReportViewHolder) convert.getTag();
        }

        ReportTextItem item = (ReportTextItem) getItem(position);

        // Each bind resets the row to its collapsed state, so a row scrolled away and back shows
        // the preview again.
        fillReportText(item.getReport(), holder.viewTodaysReport);

        return convert;
    }

    /**
     * Shows the full text when it is 300 characters or fewer and hides the button; longer text
     * shows a preview with a down arrow and a FALSE tag that marks it collapsed.
     */
    private void fillReportText(final String input, RelativeLayout todaysReport) {
        final TextView report = (TextView) todaysReport.findViewById(R.id.txtTodaysReport);
        final ImageView expandCollapseButton = (ImageView) todaysReport.findViewById(R.id.expandCollapseButton);

        if(input.length() > 300) {
            // A 450-character report shows characters 0 to 298 followed by "...", that is 302
            // characters in all.
            setHtmlText(input.substring(0, 299) + "...", report);
            expandCollapseButton.setImageResource(R.drawable.ic_report_arrow_down);
            expandCollapseButton.setTag(R.id.expandCollapseButton, Boolean.FALSE);
            expandCollapseButton.setVisibility(View.VISIBLE);
        } else {
            setHtmlText(input, report);
            expandCollapseButton.setVisibility(View.GONE);
        }

        // A new listener is set on every bind and captures this row's input, so a recycled button
        // toggles the text now bound to it and not an earlier one.
        expandCollapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpandButton(input, report, expandCollapseButton);
            }
        });
    }

    /**
     * The button's tag holds the row's state: TRUE means expanded, FALSE or no tag means
     * collapsed. Tapping a collapsed row shows the full text with an up arrow; tapping an expanded
     * one goes back to the 299-character preview.
     */
    private void toggleExpandButton(String input, TextView report, ImageView expandCollapseButton) {
        isTodayReportExpanded = Boolean.TRUE.equals(expandCollapseButton.getTag(R.id.expandCollapseButton));
        if (!isTodayReportExpanded) {
            setHtmlText(input, report);
            expandCollapseButton.setImageResource(R.drawable.ic_report_arrow_up);
            expandCollapseButton.setTag(R.id.expandCollapseButton, Boolean.TRUE);
            isTodayReportExpanded = true;
        } else {
            setHtmlText(input.substring(0, 299) + "...", report);
            expandCollapseButton.setImageResource(R.drawable.ic_report_arrow_down);
            expandCollapseButton.setTag(R.id.expandCollapseButton, Boolean.FALSE);
            isTodayReportExpanded = false;
        }
    }

    /**
     * Fills up to three base columns, each with a depth, a name, a wind speed and a wind
     * direction; base and wind lists are indexed separately, so column n pairs the nth base with
     * the nth wind.
     */
    private View initBaseLcationView(int position, View convertView, ViewGroup parent) {
        View convert = convertView;
        BaseLocationViewHolder holder;

        if (convert == null) {
            convert = mInflater.inflate(R.layout.list_item_base_location, null);

            final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            int ascentColor = profileProxy.getAscentColor();

            holder = new BaseLocationViewHolder();
            holder.txtBase1Title = (TextView) convert.findViewById(R.id.txtBase1Title);
            // Titles, wind speeds and wind directions take the accent color once at creation; the
            // three description views keep the layout's color.
            holder.txtBase1Title.setTextColor(ascentColor);

            holder.txtBase1WindSpeed = (TextView) convert.findViewById(R.id.txtBase1WindSpeed);
            holder.txtBase1WindSpeed.setTextColor(ascentColor);
            holder.txtBase1WindDirection = (TextView) convert.findViewById(R.id.txtBase1WindDirection);
            holder.txtBase1WindDirection.setTextColor(ascentColor);

            holder.txtBase2Title = (TextView) convert.findViewById(R.id.txtBase2Title);
            holder.txtBase2Title.setTextColor(ascentColor);

            holder.txtBase2WindSpeed = (TextView) convert.findViewById(R.id.txtBase2WindSpeed);
            holder.txtBase2WindSpeed.setTextColor(ascentColor);
            holder.txtBase2WindDirection = (TextView) convert.findViewById(R.id.txtBase2WindDirection);
            holder.txtBase2WindDirection.setTextColor(ascentColor);

            holder.txtBase3Title = (TextView) convert.findViewById(R.id.txtBase3Title);
            holder.txtBase3Title.setTextColor(ascentColor);

            holder.txtBase3WindSpeed = (TextView) convert.findViewById(R.id.txtBase3WindSpeed);
            holder.txtBase3WindSpeed.setTextColor(ascentColor);
            holder.txtBase3WindDirection = (TextView) convert.findViewById(R.id.txtBase3WindDirection);
            holder.txtBase3WindDirection.setTextColor(ascentColor);

            holder.txtBase1Desc = (TextView) convert.findViewById(R.id.txtBase1Desc);
            holder.txtBase2Desc = (TextView) convert.findViewById(R.id.txtBase2Desc);
            holder.txtBase3Desc = (TextView) convert.findViewById(R.id.txtBase3Desc);

            convert.setTag(holder);
        } else {
            holder = (BaseLocationViewHolder) convert.getTag();
        }

        BaseLocationItem item = (BaseLocationItem) getItem(position);

        List<BaseLocation> baseDepths = item.getBaseDepths();
        // At most three bases are shown. Missing entries become null, and initBase clears their views.
        BaseLocation base1 = baseDepths.size() > 0 ? baseDepths.get(0) : null;
        BaseLocation base2 = baseDepths.size() > 1 ? baseDepths.get(1) : null;
        BaseLocation base3 = baseDepths.size() > 2 ? baseDepths.get(2) : null;

        initBase(base1, holder.txtBase1Title, holder.txtBase1Desc);
        initBase(base2, holder.txtBase2Title, holder.txtBase2Desc);
        initBase(base3, holder.txtBase3Title, holder.txtBase3Desc);

        List<Wind> winds = item.getWinds();
        // Winds are padded to three in the same way; a null wind clears its speed and direction.
        Wind wind1 = winds.size() > 0 ? winds.get(0) : null;
        Wind wind2 = winds.size() > 1 ? winds.get(1) : null;
        Wind wind3 = winds.size() > 2 ? winds.get(2) : null;

        // initWind runs after initBase and writes the wind's name into the same description view,
        // so where a wind exists its name replaces the base name.
        initWind(wind1, holder.txtBase1WindSpeed, holder.txtBase1WindDirection, holder.txtBase1Desc);
        initWind(wind2, holder.txtBase2WindSpeed, holder.txtBase2WindDirection, holder.txtBase2Desc);
        initWind(wind3, holder.txtBase3WindSpeed, holder.txtBase3WindDirection, holder.txtBase3Desc);

        return convert;
    }

    private void initBase(BaseLocation baseDepths, TextView textViewTemp, TextView textViewDescription) {
        if (baseDepths != null) {
            // Double-quote characters are removed before conversion, so a depth of 48" reaches
            // Units as "48".
            final String depth = Units.getDistanceValueString(baseDepths.getDepth().replace("\"", ""), serverUnitsType, currentUnitsType);

            setHtmlText(depth, textViewTemp);
            setHtmlText(baseDepths.getName(), textViewDescription);
        } else {
            // Empty strings clear the text a recycled row may still hold from another item.
            textViewTemp.setText("");
            textViewDescription.setText("");
        }
    }

    private void initWind(Wind winds, TextView speed, TextView direction, TextView description) {
        if (winds != null) {
            // The speed is turned into a string before Units converts it between the two unit
            // types.
            final String windSpeedString = Units.getWindSpeedValueString("" + winds.getSpeed(), serverUnitsType, currentUnitsType);
            setHtmlText(windSpeedString, speed);

            setHtmlText(winds.getDirection(), direction);
            setHtmlText(winds.getName(), description);
        } else {
            // The description is left as initBase set it, so with no wind the column shows the
            // base name, or nothing if there is no base either.
            speed.setText("");
            direction.setText("");
        }
    }

    /**
     * None of the four list methods calls notifyDataSetChanged, so the caller must call it for the
     * list to redraw; a null argument adds nothing.
     */
    public void add(List<ReportItem> listItems) {
        if (listItems != null) {
            mItemList.addAll(listItems);
        }
    }

    public void add(ReportItem item) {
        if (item != null) {
            mItemList.add(item);
        }
    }

    public void clear() {
        if (mItemList != null) {
            mItemList.clear();
        }
    }

    /**
     * Clears first and then copies, so a null list leaves the adapter empty.
     */
    public void setData(List<ReportItem> listItems) {
        mItemList.clear();
        if (listItems != null) {
            mItemList.addAll(listItems);
        }
    }

    /**
     * Shared by the title and grey title rows; both layouts give their text view the id txtTitle.
     */
    private final class TitleViewHolder {
        TextView txtTitle;
    }

    private final class SubTitleViewHolder {
        TextView txtTitle;
    }

    private final class DateSubTitleViewHolder {
        TextView txtTitle;
        TextView txtDate;
    }

    private final class RoadReportViewHolder {
        TextView txtTitle;
        TextView txtDescription;
    }

    private final class CurrentWeatherViewHolder {
        TextView txtTemp;
        TextView txtWind;

        VolleyImageView imgIcon;
    }

    private final class ForecastViewHolder {
        TextView txtTitle;
        TextView txtDescription;

        TextView txtTemp;

        VolleyImageView imgIcon;
    }

    private final class SnowReportViewHolder {
        TextView txtNewSnowfall;
        TextView txtNewSnowfallMessage;
        TextView txtConditions;
    }

    private final class ReportViewHolder {
        RelativeLayout viewTodaysReport;
    }

    /**
     * Three columns of four views each; initBaseLcationView fills column n from the nth base and
     * the nth wind.
     */
    private final class BaseLocationViewHolder {
        TextView txtBase1Title;
        TextView txtBase1Desc;
        TextView txtBase1WindSpeed;
        TextView txtBase1WindDirection;

        TextView txtBase2Title;
        TextView txtBase2Desc;
        TextView txtBase2WindSpeed;
        TextView txtBase2WindDirection;

        TextView txtBase3Title;
        TextView txtBase3Desc;
        TextView txtBase3WindSpeed;
        TextView txtBase3WindDirection;
    }

}
