/*
 * A coloured status strip that stays invisible until one of its two fillWidgets methods is called.
 * One shows an open or closed status and tints the whole bar green or red. The other writes a
 * one-line surface-conditions summary from a Report.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.report.Report;

public class StatusBarView extends LinearLayout {
    private static final String STATUS_OPEN = "OPEN";
    private static final String STATUS_OPENED = "OPENED";
    private View layoutStatus;
    private TextView textSetView;
    private TextView txtStatus;

    public StatusBarView(Context context) {
        super(context);
        initView(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.merge_status_bar, this);
        this.layoutStatus = findViewById(R.id.layoutStatus);
        // Both the status row and the bar start hidden, so an empty bar never appears before data
        // arrives.
        this.layoutStatus.setVisibility(GONE);
        this.txtStatus = (TextView) findViewById(R.id.txtStatus);
        this.textSetView = (TextView) findViewById(R.id.textSetView);
        setVisibility(INVISIBLE);
    }

    public void fillWidgets(String status) {
        this.txtStatus.setText(status);
        this.layoutStatus.setVisibility(VISIBLE);
        // The match is exact and case-sensitive: only "OPEN" and "OPENED" give green, and any
        // other string, including "Open", gives red.
        if (STATUS_OPEN.equals(status) || STATUS_OPENED.equals(status)) {
            setBackgroundColor(Color.parseColor("#6cdf94"));
        } else {
            setBackgroundColor(Color.RED);
        }
        setVisibility(VISIBLE);
    }

    public void fillWidgets(final Report report) {
        if (report != null) {
            // Example: labels "Packed" and "Groomed" give the surface-conditions prefix followed
            // by " Packed; Groomed". A secondary label alone gives just "Groomed" with no prefix,
            // and neither label gives the not-available message. A null report changes nothing.
            String result = "";
            final String surface_conditions = this.getContext().getString(R.string.surface_conditions);
            final String label1 = report.getSurfaceConditions();
            final String label2 = report.getSecondarySurfaceConditions();
            if (!TextUtils.isEmpty(label1))
                result = surface_conditions + " " + label1;
            if (!TextUtils.isEmpty(label2)) {
                if (!TextUtils.isEmpty(result))
                    result += "; ";
                result += label2;
            }
            if (TextUtils.isEmpty(result))
                result = getContext().getString(R.string.Surface_conditions_are_not_available);
            textSetView.setText(result);
            textSetView.setVisibility(View.VISIBLE);
            textSetView.setSelected(true);
            setVisibility(View.VISIBLE);
        }
    }
}
