/*
 * A report list sub title, reusing TitleItem's text and null handling.
 */
package com.ls.skiresort.ui.adapters.items;

public class SubTitleItem extends TitleItem {

    public static final int TYPE = 1;

    @Override
    public int getType() {
        return TYPE;
    }
}
