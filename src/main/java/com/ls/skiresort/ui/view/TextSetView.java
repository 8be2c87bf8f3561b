/*
 * A label carousel: setLabels copies a list of strings, and the arrow buttons or a swipe step
 * through it, wrapping at both ends, while the TextSwitcher animates each change. Clicks arrive
 * through onClick and swipes through the SwipeDetector, which calls back onSwipe. Both paths end
 * in setCurrentItemId.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;

import com.ls.skiresort.R;
import com.ls.skiresort.ui.view.swipe.SwipeDetector;
import com.ls.skiresort.ui.view.swipe.SwipeDetectorListener;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

/**
 * Text view which switches on arrow or swipe
 */
public class TextSetView extends FrameLayout implements View.OnClickListener, SwipeDetectorListener {
    private TextSwitcher textSwitcher;
    private int currentItemId;

    private List<String> labels = new ArrayList<String>();

    private SwipeDetector detector;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_arrow_left:
                doSwitchLeft();
                break;
            case R.id.btn_arrow_right:
                doSwitchRight();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps this view receiving the rest of the gesture, so the detector sees
        // the whole swipe.
        detector.onTouchEvent(event);
        return true;
    }


    public TextSetView(Context context) {
        super(context);
        initView(context);
    }

    public TextSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_text_set, this);
        View prev = this.findViewById(R.id.btn_arrow_left);
        prev.setOnClickListener(this);

        View next = findViewById(R.id.btn_arrow_right);
        next.setOnClickListener(this);

        textSwitcher = (TextSwitcher) findViewById(R.id.textSwitcher);
        // Fails fast if the inflated layout has no TextSwitcher with this id.
        Assert.assertNotNull(textSwitcher);

        textSwitcher.setInAnimation(context, android.R.anim.slide_in_left);
        textSwitcher.setOutAnimation(context, android.R.anim.slide_out_right);

        detector = new SwipeDetector(context, this);
    }

    /**
     * The list is copied, so later changes to the caller's list do not show. An empty list leaves
     * the current text and index unchanged.
     */
    public void setLabels(final List<String> labels) {
        this.labels = new ArrayList<String>(labels);
        if (!this.labels.isEmpty()) {
            setCurrentItemId(0);
        }
    }

    private void doSwitchLeft() {
        setCurrentItemId(currentItemId - 1);
    }

    private void doSwitchRight() {
        setCurrentItemId(currentItemId + 1);
    }

    private void setCurrentItemId(final int currentItemId) {
        if (!labels.isEmpty()) {
            // wrap around in both directions
            this.currentItemId = ((currentItemId % labels.size()) + labels.size()) % labels.size();
            String cur = labels.get(this.currentItemId);
            textSwitcher.setText(cur);
        }
    }

    @Override
    public void onSwipe(int swipeDirection) {
        // A direction value of 3 moves back one label; any other value moves forward.
        if (swipeDirection == 3) {
            doSwitchLeft();
        } else {
            doSwitchRight();
        }
    }
}
