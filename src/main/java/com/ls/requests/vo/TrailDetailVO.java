/*
 * Holds one trail's detail. It turns a text difficulty from data into a TrailsDifficulty value,
 * sorts trails by that value and picks the matching icon. setDifficulty(String) maps several
 * spellings onto one level, compare orders trails by the level's position in the enum, and
 * getImage returns one of seven icons loaded when the object is built. The icons are read through
 * App.getContext(), so App.onCreate must have run before any instance is created.
 */
package com.ls.requests.vo;

import android.graphics.drawable.Drawable;

import com.ls.skiresort.App;
import com.ls.skiresort.R;

public class TrailDetailVO extends DetailVO {

    /**
     * Level names matched exactly and case-sensitively by setDifficulty(String); the second group
     * of constants further down adds alternative spellings for the same levels.
     */
    public static final String DIF_ADVANCED_INTERMEDIATE = "advancedIntermediate";
    public static final String DIF_INTERMEDIATE = "intermediate";
    public static final String DIF_ADVANCED_NOVICE = "advancedNovice";
    public static final String DIF_ADVANCED = "advanced";
    public static final String DIF_PRO = "pro";
    public static final String DIF_EXPERT = "expert";
    public static final String DIF_NOVICE = "novice";

    /**
     * Each instance loads its own seven icons at construction, and getImage only returns one of
     * these fields.
     */
    private final Drawable difficultyNovice = App.getContext().getResources().getDrawable(R.drawable.trail_difficulty_green_circle_2x);
    private final Drawable difficultyAdvancedNovice = App.getContext().getResources().getDrawable(R.drawable.trails_popup_adv_novice_icon_2x);
    private final Drawable difficultyIntermediate = App.getContext().getResources().getDrawable(R.drawable.trail_difficulty_blue_rect_2x);
    private final Drawable difficultyAdvanced = App.getContext().getResources().getDrawable(R.drawable.trail_difficulty_black_dimond_2x);
    private final Drawable difficultyAdvancedIntermediate = App.getContext().getResources().getDrawable(R.drawable.trails_popup_adv_intermediate_icon_2x);
    private final Drawable difficultyExpert = App.getContext().getResources().getDrawable(R.drawable.trails_popup_more_extreme_icon_2x);
    private final Drawable difficultyPro = App.getContext().getResources().getDrawable(R.drawable.trail_difficulty_pro_icon);


    public static final String DIF_EASIEST = "Easiest";
    public static final String DIF_DOUBLE = "double";
    public static final String DIF_GREEN = "green ";
    public static final String DIF_BLUE = "blue";
    public static final String DIF_MORE_DIFFICULT = "More Difficult";
    public static final String DIF_MOST_DIFFICULT = "Most Difficult";
    public static final String DIF_BLACK = "black";
    public static final String DIF_EXPERT_ONLY = "Expert Only";

    /**
     * Declaration order is the sort order, because compareByDifficulty compares ordinals. NOVICE
     * sorts first and PRO last, and ADVANCED_INTERMEDIATE comes before ADVANCED. Reordering the
     * constants changes how trails sort.
     */
    public enum TrailsDifficulty {
        NOVICE, ADVANCED_NOVICE, INTERMEDIATE, ADVANCED_INTERMEDIATE, ADVANCED, EXPERT, PRO
    }
    private TrailsDifficulty difficulty;
    private boolean compareByName;

    public TrailDetailVO() {
    }

    public TrailsDifficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(TrailsDifficulty difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * Checks the groups in order and keeps the first match; any text that matches no group,
     * including DIF_EASIEST and DIF_GREEN, becomes NOVICE. For example "black" and "Most
     * Difficult" give ADVANCED, "More Difficult" gives INTERMEDIATE and "double" gives EXPERT. A
     * null argument throws NullPointerException from contentEquals.
     */
    public void setDifficulty(String difficultyToParse) {

        if (DIF_ADVANCED.contentEquals(difficultyToParse) || DIF_BLACK.contentEquals(difficultyToParse) || DIF_MOST_DIFFICULT.contentEquals(difficultyToParse)) {
            this.difficulty = TrailsDifficulty.ADVANCED;
        } else if (DIF_ADVANCED_NOVICE.contentEquals(difficultyToParse)) {
            this.difficulty = TrailsDifficulty.ADVANCED_NOVICE;
        } else if (DIF_INTERMEDIATE.contentEquals(difficultyToParse) || DIF_BLUE.contentEquals(difficultyToParse) || DIF_MORE_DIFFICULT.contentEquals(difficultyToParse)) {
            this.difficulty = TrailsDifficulty.INTERMEDIATE;
        } else if (DIF_ADVANCED_INTERMEDIATE.contentEquals(difficultyToParse)) {
            this.difficulty = TrailsDifficulty.ADVANCED_INTERMEDIATE;
        } else if (DIF_EXPERT.contentEquals(difficultyToParse) || DIF_DOUBLE.contentEquals(difficultyToParse) || DIF_EXPERT_ONLY.contentEquals(difficultyToParse)) {
            this.difficulty = TrailsDifficulty.EXPERT;
        } else if (DIF_PRO.contentEquals(difficultyToParse)) {
            this.difficulty = TrailsDifficulty.PRO;
        } else {
            this.difficulty = TrailsDifficulty.NOVICE;
        }

    }

    @Override
    protected int compare(DetailVO o) {
        // Throws ClassCastException if the other detail is not a TrailDetailVO.
        return compareByDifficulty((TrailDetailVO) o);

    }

    /**
     * Returns -1, 0 or 1 by ordinal; for example INTERMEDIATE (2) against ADVANCED (4) gives -1.
     * Both difficulties must be set, or reading the ordinal throws NullPointerException.
     */
    private int compareByDifficulty(TrailDetailVO otherTrailDetail) {
        if (this.difficulty.ordinal() > otherTrailDetail.difficulty.ordinal()) {
            return 1;
        } else if (this.difficulty.ordinal() < otherTrailDetail.difficulty.ordinal()) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public Drawable getImage() {
        Drawable image = null;
        // Switching on a null difficulty throws NullPointerException, so setDifficulty must be
        // called first. Every enum constant has a case, so a set difficulty always yields an icon.
        switch (getDifficulty()) {
            case NOVICE:
                image = difficultyNovice;
                break;
            case ADVANCED_NOVICE:
                image = difficultyAdvancedNovice;
                break;
            case INTERMEDIATE:
                image = difficultyIntermediate;
                break;
            case ADVANCED:
                image = difficultyAdvanced;
                break;
            case ADVANCED_INTERMEDIATE:
                image = difficultyAdvancedIntermediate;
                break;
            case EXPERT:
                image = difficultyExpert;
                break;
            case PRO:
                image = difficultyPro;
                break;
        }
        return image;
     }

    public boolean isCompareByName() {
        return compareByName;
    }

    public void setCompareByName(boolean compareByName) {
        this.compareByName = compareByName;
    }
}
