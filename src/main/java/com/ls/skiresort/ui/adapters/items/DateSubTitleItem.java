package com.ls.skiresort.ui.adapters.items;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A sub title with the time its data was updated, e.g. "Dec 17, 2026 9:30 AM". A missing date or
 * one at 0 ms (what the database stores for none) gives an empty string.
 */
public class DateSubTitleItem extends TitleItem {

    public static final int TYPE = 2;

    private Date mDate;

    public void setDate(Date date) {
        mDate = date;
    }

    public String getFormattedDate() {
        if (mDate == null || mDate.getTime() == 0) {
            return "";
        }
        return new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.US).format(mDate);
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
