package com.ls.skiresort.ui.adapters.items;

import com.ls.skiresort.domain.report.mammoth.BaseLocation;
import com.ls.skiresort.domain.report.mammoth.Wind;

import java.util.ArrayList;
import java.util.List;

/**
 * The base depths and the winds shown side by side in one row; the adapter shows the first three
 * of each.
 */
public class BaseLocationItem implements ReportItem {

    public static final int TYPE = 8;

    private List<BaseLocation> mBaseDepths = new ArrayList<>();
    private List<Wind> mWinds = new ArrayList<>();

    public List<BaseLocation> getBaseDepths() {
        return mBaseDepths;
    }

    public void setBaseDepths(List<BaseLocation> baseDepths) {
        mBaseDepths = baseDepths != null ? baseDepths : new ArrayList<BaseLocation>();
    }

    public List<Wind> getWinds() {
        return mWinds;
    }

    public void setWinds(List<Wind> winds) {
        mWinds = winds != null ? winds : new ArrayList<Wind>();
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
