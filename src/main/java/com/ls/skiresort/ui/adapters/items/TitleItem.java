package com.ls.skiresort.ui.adapters.items;

/**
 * A section title of the report list. The title never reads as null, because the adapter passes
 * it to Html.fromHtml.
 */
public class TitleItem implements ReportItem {

    public static final int TYPE = 0;

    private String mTitle;

    public String getTitle() {
        return mTitle != null ? mTitle : "";
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
