package com.ls.skiresort.ui.adapters.items;

/**
 * A title drawn on the grey background.
 */
public class TitleGreyItem extends TitleItem {

    public static final int TYPE = 9;

    @Override
    public int getType() {
        return TYPE;
    }
}
