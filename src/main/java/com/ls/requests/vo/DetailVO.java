/*
 * Base type for named map details with a state, such as lifts and parks. Subclasses supply the
 * status image, while ordering, equality, state defaulting and status color live here. Equality
 * follows compareTo, which by default compares names only. hashCode uses just the class, so equal
 * objects always share a hash.
 */
package com.ls.requests.vo;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ls.skiresort.App;
import com.ls.skiresort.R;

public abstract class DetailVO implements Comparable<DetailVO> {

    /** The name. */
    private String name;

    /** Current status, e.g. "OPEN" or "CLOSED" */
    private String state;

    private String color;

    private boolean isAeria;

    private boolean isGroomed;

    public abstract Drawable getImage();


    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && compareTo((DetailVO)obj) == 0;
    }

    @Override
    public int hashCode() {
        // A subclass may override compare, so only the class is certain to match between equal
        // instances.
        return getClass().hashCode();
    }

    @Override
    public int compareTo(DetailVO another) {
        return compare(another);
    }

    protected int compare(DetailVO another) {
        return compareByName(another);
    }

    /**
     * Reverses natural string order. For example, this "A" against another "B" gives
     * "B".compareTo("A") > 0, so sorting lists names in descending order. A null name sorts before
     * any non-null name.
     */
    protected int compareByName(DetailVO another) {
        if (another.getName() == null && this.getName() == null) {
            return 0;
        } else if (another.getName() == null) {
            return 1;
        } else {
            return this.getName() == null ? -1 : another.getName().compareTo(this.getName());
        }
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        // Null or empty input is stored as the localized N/A string, so getState returns null only
        // before any setState call.
        this.state = TextUtils.isEmpty(state) ? App.getContext().getString(R.string.N_A) : state;
    }


    /**
     * Matches the state case-insensitively: CLOSED and OPEN each get their own fixed color string,
     * and any other state gets a third.
     */
    public String getColor() {
        if (state.equalsIgnoreCase("CLOSED")) {
            return "#BD4040";
        } else if (state.equalsIgnoreCase("OPEN")) {
            return "#63BB51";
        }

        return "#5B6F7D";
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAeria() {
        return isAeria;
    }

    public void setAeria(boolean isAeria) {
        this.isAeria = isAeria;
    }

    public boolean isGroomed() {
        return isGroomed;
    }

    public void setGroomed(boolean isGroomed) {
        this.isGroomed = isGroomed;
    }

}
