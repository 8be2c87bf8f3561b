package com.ls.skiresort.ui.adapters.items;

/**
 * A row of a social picker. The id is the choice handed back to the host (SocialDialog.MENU_* or
 * a dialog's own constant), the title a string resource and the drawable, when above 0, an icon
 * left of the title.
 */
public class SocialItem {

    private final int mId;
    private final int mTitleId;
    private final int mDrawableId;

    public SocialItem(int id, int titleId) {
        this(id, titleId, 0);
    }

    public SocialItem(int id, int titleId, int drawableId) {
        mId = id;
        mTitleId = titleId;
        mDrawableId = drawableId;
    }

    public int getId() {
        return mId;
    }

    public int getTitleId() {
        return mTitleId;
    }

    public int getDrawableId() {
        return mDrawableId;
    }
}
