/*
 * Scrollable empty-state view that stacks a TimeHeaderView above a body inside a vertical
 * LinearLayout. Both parts come from overridable factory methods called during construction, and
 * subclasses replace the body by overriding createBody. Callers fill in the header afterwards
 * through initHeader, which works only because createHeader stored the header in mHeader.
 */
package com.ls.skiresort.ui.view.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ls.skiresort.R;
import com.ls.skiresort.ui.view.TimeHeaderView;

public class LastUpdateEmptyView extends ScrollView {

    private TimeHeaderView mHeader;

    public LastUpdateEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public LastUpdateEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The header is added before the body so it sits on top. Both factories run from the
     * constructor, so an override runs before any subclass fields are initialized.
     */
    private void initView(Context context){
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(createHeader(context));
        container.addView(createBody(context));
        this.addView(container);
    }

    protected View createBody(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.incl_no_data, null);
    }

    protected TimeHeaderView createHeader(Context context){
        mHeader = new TimeHeaderView(context);
        // The dimension resource is cast to int, which truncates fractional pixels, and the same
        // padding is applied to all four sides.
        int padding = (int)getResources().getDimension(R.dimen.padding10);
        mHeader.setPadding(padding, padding, padding, padding);
        return mHeader;
    }

    /**
     * mHeader is assigned only inside createHeader, so an override of createHeader that does not
     * store its result leaves nothing here to update.
     */
    public void initHeader(int title, long time){
        mHeader.setTitle(title);
        mHeader.setTime(time);
    }

}
