/*
 * Fills its parent with the incl_no_data layout inside a scroll container, and both constructors
 * build it the same way.
 */
package com.ls.skiresort.ui.view.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ls.skiresort.R;

public class DefaultEmptyView extends ScrollView {

    public DefaultEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public DefaultEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Sets MATCH_PARENT on the view itself and inflates the layout with no parent, so the inflated
     * root's own layout_ attributes are not applied. ScrollView accepts a single child, so this
     * must run only once per instance.
     */
    private void initView(Context context){
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.addView(inflater.inflate(R.layout.incl_no_data, null));
    }

}
