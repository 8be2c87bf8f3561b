package com.ls.requests.vo;

import com.ls.requests.challenge.UserStatVO;

import java.util.Comparator;

public class PeopleVO {

    /** user's facebook id */
    private long facebookId;

    /** user name. */
    private String name;

    private String lastName;

    /** URL of avatar */
    private String avatarUrl;

    private UserStatVO userStat;

    private boolean isFirend;

    private int checkins;

    private String imageUrl;

    public boolean isFirend() {
        return isFirend;
    }

    public void setFirend(boolean isFirend) {
        this.isFirend = isFirend;
    }

    /**
     * @return the comparator for sorting by number of check-ins
     */
    public static SortByDays getSortByDaysComparator() {
        return new SortByDays();
    }

    /**
     * @return the comparator for sorting by user's name
     */
    public static SortByName getSortByNameComparator() {
        return new SortByName();
    }

    /**
     * @return the facebookId
     */
    public long getFacebookId() {
        return facebookId;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * creating url from facebookId
     * @return url for Friends Avatar
     */
    public String createPhotoUrl() {
        // Only a positive id gives a URL. For example, id 42 gives ".../42/picture?type=large". An
        // id of 0, whether unset or cleared, gives null.
        return facebookId > 0 ? "http://graph.facebook.com/" + facebookId + "/picture?type=large" : null;

    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * @param facebookId the facebookId to set
     */
    public void setFacebookId(long facebookId) {
        this.facebookId = facebookId;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the userStat
     */
    public UserStatVO getUserStat() {
        // Never returns null. When no stats are set, each call returns a fresh object, so changes
        // made to it are not kept.
        return userStat == null ? new UserStatVO() : userStat;
    }

    /**
     * @param userStat the userStat to set
     */
    public void setUserStat(UserStatVO userStat) {
        this.userStat = userStat;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getCheckins() {
        return checkins;
    }

    public void setCheckins(int checkins) {
        this.checkins = checkins;
    }

    /**
     * @return the collated name of the person
     */
    public String getFullUserName() {
        // Null parts count as empty. "Ann" and "Lee" give "Ann Lee", a last name alone gives
        // "Lee", and no names give "".
        String name = this.name == null ? "" : this.name;
        String lastName = this.lastName == null ? "" : this.lastName;
        if (name.equals("") && lastName.equals("")) {
            return "";
        } else if (name.equals("")) {
            return lastName;
        } else if (lastName.equals("")) {
            return name;
        } else {
            return name + " " + lastName;
        }
    }

    /**
     * clears the user's id, names, image url, check-ins and stats.
     */
    public void clear() {
        // avatarUrl and the friend flag are not reset.
        this.facebookId = 0;
        this.name = null;
        this.lastName = null;
        this.imageUrl = null;
        this.checkins = 0;
        this.userStat = null;
    }

    public static class SortByName implements Comparator<PeopleVO> {

        /**
         * Private constructor, so instances come only from getSortByNameComparator.
         */
        private SortByName() {
        }

        public int compare(PeopleVO lhs, PeopleVO rhs) {
            // A null person compares equal to anything. Null names sort after named people.
            if (lhs == null || rhs == null || (lhs.getName() == null && rhs.getName() == null)) {
                return 0;
            }
            if (lhs.getName() == null) {
                return 1;
            }
            if (rhs.getName() == null) {
                return -1;

            }

            // The comparison is case-sensitive, so "Zed" sorts before "amy".
            return lhs.getName().compareTo(rhs.getName());
        }
    }

    public static class SortByDays implements Comparator<PeopleVO> {
        /**
         * Private constructor, so instances come only from getSortByDaysComparator.
         */
        private SortByDays() {
        }

        public int compare(PeopleVO lhs, PeopleVO rhs) {
            int lhsRes = lhs == null ? 0 : lhs.getCheckins();
            int rhsRes = rhs == null ? 0 : rhs.getCheckins();
            // Highest count first: 10 against 3 gives -7, so the 10 sorts first. A null person
            // counts as 0.
            return rhsRes - lhsRes;
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
