package com.ls.requests.vo;

import com.ls.skiresort.App;
import com.ls.skiresort.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Enum prof type for pros and users.
 */
public enum SportType {

    /**
     * Each constant's pos equals its TypePosition value and its ordinal. getType and getPos rely
     * on the mapping 0, 1, 2.
     */
    FIRST_POSITION(TypePosition.FIRST_POSITION, TypeName.FIRST_NAME), SECOND_POSITION(TypePosition.SECOND_POSITION, TypeName.SECOND_NAME), THIRD_POSITION(TypePosition.THIRD_POSITION,
            TypeName.THIRD_NAME);

    /**
     * List of type name.
     */
    public static class TypeName {
        /**
         * Resolved from app resources when TypeName is first loaded, which needs the App context.
         * The localized text fixed then is what getPos matches against.
         */
        public static final String FIRST_NAME = App.getContext().getString(R.string.btn_first_position);
        public static final String SECOND_NAME = App.getContext().getString(R.string.btn_second_position);
        public static final String THIRD_NAME = App.getContext().getString(R.string.btn_third_position);
    };

    /**
     * List of type position.
     */
    public static class TypePosition {
        public static final int FIRST_POSITION = 0;
        public static final int SECOND_POSITION = 1;
        public static final int THIRD_POSITION = 2;
    };


    /** The name. */
    private String name;

    /** the pos. */
    private int pos;

    /**
     * Instantiates a new Prof type.
     * 
     * @param pos the pos
     * @param name the name
     */
    private SportType(int pos, String name) {
        this.pos = pos;
        this.name = name;
    }

    /**
     * Gets the type profile by number.
     * 
     * @param position the prof number
     * @return the type extrapolated by number
     */
    public static SportType getType(int position) {
        // Any value other than 1 or 2, negatives included, falls back to FIRST_POSITION.
        switch (position) {
        case 1:
            return SECOND_POSITION;
        case 2:
            return THIRD_POSITION;
        default:
            return FIRST_POSITION;

        }
    }

    /**
     * Get the list of type prof.
     * 
     * @return the PROF type list
     */
    public static List<String> getTypeList() {
        // The list index of each name equals its position, 0 to 2.
        List<String> list = new ArrayList<String>();
        list.add(FIRST_POSITION.getName());
        list.add(SECOND_POSITION.getName());
        list.add(THIRD_POSITION.getName());
        return list;
    }

    /**
     * Exact, case-sensitive match against the localized names. The first name and unknown names
     * return 0. A null argument throws.
     */
    public static int getPos(String streetSportProfile) {
        if (streetSportProfile.equals(TypeName.SECOND_NAME)) {
            return 1;
        } else if (streetSportProfile.equals(TypeName.THIRD_NAME)) {
            return 2;
        }
        return 0;
    }

    /**
     * Sets the pos.
     * 
     * @param pos the new pos
     */
    public void setPos(int pos) {
        // Enum constants are shared, so this changes the value for every user of the constant.
        this.pos = pos;
    }

    /**
     * Gets the name.
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     * 
     * @param name the new name
     */
    public void setName(String name) {
        // Enum constants are shared, so this changes the value for every user of the constant.
        this.name = name;
    }



}
