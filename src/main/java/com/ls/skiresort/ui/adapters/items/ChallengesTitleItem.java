package com.ls.skiresort.ui.adapters.items;

/**
 * A section title of the challenges list, such as "CHALLENGES" over "3 UNCOMPLETED".
 */
public class ChallengesTitleItem implements ChallengesItem {

    public static final int TYPE = 0;

    private final String mTitle;
    private final String mSubTitle;

    public ChallengesTitleItem(String title, String subTitle) {
        mTitle = title;
        mSubTitle = subTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
