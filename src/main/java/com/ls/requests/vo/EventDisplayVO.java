/*
 * Each field is final and set once by the constructor, with getters only; the Date is stored as
 * passed in, so a caller that later changes that Date object also changes this event's start.
 */
package com.ls.requests.vo;

import java.util.Date;

/**
 * An event as the events list shows it, with its start date and the texts already formatted.
 */
public class EventDisplayVO {

    /**
     * Keeps the start as a Date, next to its formatted day, date and month texts; nothing checks
     * that the texts match it.
     */
    private final Date dateB;
    private final String day;
    private final String date;
    private final String month;
    private final String event;
    private final String eventTime;
    private final String description;
    private final String url;

    /**
     * Arguments are stored as given with no null checks, so any getter may return null.
     */
    public EventDisplayVO(Date dateB, String day, String date, String month, String event, String eventTime,
                          String description, String url) {
        this.dateB = dateB;
        this.day = day;
        this.date = date;
        this.month = month;
        this.event = event;
        this.eventTime = eventTime;
        this.description = description;
        this.url = url;
    }

    public Date getDateB() {
        return dateB;
    }

    public String getDay() {
        return day;
    }

    public String getDate() {
        return date;
    }

    public String getMonth() {
        return month;
    }

    public String getEvent() {
        return event;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
