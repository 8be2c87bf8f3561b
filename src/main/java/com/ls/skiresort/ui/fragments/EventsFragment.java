/*
 * Shows events in an expandable list grouped by month, with each multi-day event split into one
 * row per calendar day. updateView reads events from Model and splits them in getMultiDaysEvents.
 * It then formats weekday, day, month and time text, groups rows in a TreeMap keyed by each
 * month's first day, and sorts each group with DayComparator. The new adapter is posted to the
 * list with all groups expanded. onResume and onTabOpen start a load when PullSettings marks the
 * events screen stale. onRefreshSuccess saves events via TTApi and clears that flag only on
 * success, while onDestroy cancels the "EVENTS" request and sets the flag again.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ls.requests.vo.EventDisplayVO;
import com.ls.skiresort.R;
import com.ls.skiresort.comparator.DayComparator;
import com.ls.skiresort.comparator.MonthComparator;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.events.EventVO;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.RequestCallback;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.ui.adapters.EventsAdapter;
import com.ls.utils.NetworkHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class EventsFragment extends TabFragment {

    public static final String TAG = EventsFragment.class.getName();

    private ExpandableListView eventsList;

    /**
     * These formatters are shared by all instances, and SimpleDateFormat is not thread-safe, so
     * updateView locks on each one while formatting.
     */
    private static DateFormat nameOfWeekDayFormatter = new SimpleDateFormat("EEE");

    private static DateFormat dayOfMonthFormatter = new SimpleDateFormat("dd");

    private static DateFormat monthFormatter = new SimpleDateFormat("MMMM");

    static {
        // The zone is read once at class load, so later device zone changes don't reach these
        // three formatters.
        nameOfWeekDayFormatter.setTimeZone(TimeZone.getDefault());
        dayOfMonthFormatter.setTimeZone(TimeZone.getDefault());
        monthFormatter.setTimeZone(TimeZone.getDefault());
    }

    @Override
    public String onCreateTabTitle(Context context) {
        return context.getString(R.string.EVENTS);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_view_events, container, false);
        // initView runs on the newly inflated view, so eventsList is set before any refresh
        // callback can use it.
        initView(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        RequestManager.client().cancel("EVENTS");
        PullSettings.setEventsScreen(true);
        super.onDestroy();
    }

    void initView(View view) {
        eventsList = (ExpandableListView) view.findViewById(R.id.pullRefreshExpandableListEvents);
        // An empty adapter goes in first, so the list has one until updateView's posted adapter
        // replaces it.
        EventsAdapter eventsAdapter = new EventsAdapter(new LinkedHashMap<Long, List<EventDisplayVO>>());
        setEmptyView(eventsList);
        eventsList.setAdapter(eventsAdapter);
        updateView(eventsList);
    }

    @Override
    public void onTabOpen() {
        // Same reload logic as onResume, but only when needToRefresh allows it.
        if (!needToRefresh()) return;
        if (PullSettings.needRefreshEventsScreen()) {
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PullSettings.needRefreshEventsScreen()) {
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
        RequestManager.client().cancel("EVENTS");
        TTApi.loadAndSaveEventsAsync(new RequestCallback<List<EventVO>>() {
            @Override
            public void onResponse(final ServerResponse<List<EventVO>> response) {
                if (getActivity() != null && getView() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The activity can detach between posting and running, so it is
                            // checked again here.
                            if (getActivity() == null) return;
                            hideSwipeProgress();
                            if (response.isSuccessufl()) {
                                updateView(eventsList);
                                // The flag is cleared only after a success, so a failed load is
                                // retried on the next resume or tab open.
                                PullSettings.setEventsScreen(false);
                            }
                        }
                    });
                }
            }
        });
    }

    void updateView(final ExpandableListView eventsList) {
        List<EventVO> multiDaysEvents = getMultiDaysEvents();
        List<EventDisplayVO> displayEvents = new ArrayList<EventDisplayVO>(multiDaysEvents.size());
        // Created once and reused, with only day, month and year changed per event. Its time of
        // day is therefore the same for every key, and events in the same month map to equal keys:
        // the 3rd and the 17th of one month both become the 1st.
        Calendar cal = Calendar.getInstance();
        Map<Long, List<EventDisplayVO>> data = new TreeMap<Long, List<EventDisplayVO>>(new MonthComparator());
        for (EventVO event : multiDaysEvents) {
            Date eventStartDate = event.getDtstart2();
            Date eventEndDate = event.getDtend2();
            String nameOfWeekDayOfEvent;
            synchronized (nameOfWeekDayFormatter) {
                nameOfWeekDayOfEvent = nameOfWeekDayFormatter.format(eventStartDate);
            }
            String dayMonth;
            synchronized (dayOfMonthFormatter) {
                dayMonth = dayOfMonthFormatter.format(eventStartDate);
            }
            String monthName;
            synchronized (monthFormatter) {
                monthName = monthFormatter.format(eventStartDate);
            }
            // Group key: first day of the event's month
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(eventStartDate.getTime());
            // Day 1 keeps a current date such as the 31st from rolling a shorter month's key into
            // the next month.
            cal.set(Calendar.DATE, 1);
            cal.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH));
            cal.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR));
            String pattern;
            // Follows the user's clock setting. "H" counts hours 0–23, so midnight shows as 00:00;
            // the other pattern adds AM/PM.
            if (android.text.format.DateFormat.is24HourFormat(getActivity())) {
                pattern = "H:mm";
            } else {
                pattern = "h:mm aa";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            sdf.setTimeZone(TimeZone.getDefault());

            String duration;
            if (eventEndDate != null) {
                duration = sdf.format(eventStartDate) + " - " + sdf.format(eventEndDate);
            } else {
                duration = sdf.format(eventStartDate);
            }
            EventDisplayVO eventDisplayVO = new EventDisplayVO(eventStartDate, nameOfWeekDayOfEvent, dayMonth, monthName, event.getSummary(), duration, event.getDescription(), event.getUrl());

            displayEvents.add(eventDisplayVO);
            // Finds the month's group, creating and storing a new list the first time a month
            // appears.
            List<EventDisplayVO> detailsList = data.get(cal.getTimeInMillis());
            if (detailsList == null) {
                detailsList = new ArrayList<EventDisplayVO>();
                detailsList.add(eventDisplayVO);
                data.put(cal.getTimeInMillis(), detailsList);
            } else {
                detailsList.add(eventDisplayVO);
            }
        }
        for (Long timeInMillis : data.keySet()) {
            Collections.sort(data.get(timeInMillis), new DayComparator());
        }

        final EventsAdapter eventsAdapter = new EventsAdapter(data);
        // Posting runs the adapter swap on the list's UI thread, and expanding after setAdapter
        // makes every new group open.
        eventsList.post(new Runnable() {
            @Override
            public void run() {
                eventsList.setAdapter(eventsAdapter);
                for (int i = 0; i < eventsAdapter.getGroupCount(); i++) {
                    eventsList.expandGroup(i);
                }
            }
        });
    }

    // Splits every event into one entry per day it spans
    private List<EventVO> getMultiDaysEvents() {
        List<EventVO> events = new ArrayList<EventVO>();
        for (EventVO event : Model.INSTANCE.getEventsProxy().getEvents()) {
            Date eventStartTime = event.getDtstart2();
            Date eventEndTime = event.getDtend2();
            // Events missing a start or an end are left out of the result entirely.
            if (eventStartTime != null && eventEndTime != null) {
                Date startTime = eventStartTime;
                Calendar eventTempCalendar = Calendar.getInstance();
                eventTempCalendar.setTimeZone(TimeZone.getDefault());
                eventTempCalendar.setTime(eventStartTime);
                // Hour 24 rolls forward to midnight at the start of the next day, keeping the
                // start's minutes and seconds. Example: an event from 10:00 Friday to 14:00 Sunday
                // yields Fri 10:00–Sat 00:00, Sat 00:00–Sun 00:00 and Sun 00:00–14:00.
                eventTempCalendar.set(Calendar.HOUR_OF_DAY, 24);
                Date endTime = eventTempCalendar.getTime();
                while (true) {
                    // The last slice is clamped to the event's real end.
                    if (endTime.after(eventEndTime)) {
                        endTime = eventEndTime;
                    }
                    event.setDtstart2(startTime);
                    event.setDtend2(endTime);
                    // The copy takes the slice bounds just set on the source event.
                    EventVO newEvent = new EventVO(event);

                    eventTempCalendar.setTime(endTime);
                    // The next slice ends one day after this one.
                    eventTempCalendar.set(Calendar.DAY_OF_MONTH, eventTempCalendar.get(Calendar.DAY_OF_MONTH) + 1);
                    Date nextEndTime = eventTempCalendar.getTime();
                    events.add(newEvent);

                    // The loop stops once a slice reaches the event's end, so an event ending
                    // exactly at midnight adds no empty trailing slice.
                    if (endTime.equals(eventEndTime)) {
                        break;
                    }
                    startTime = endTime;
                    endTime = nextEndTime;
                }
            }
        }
        return events;
    }
}
