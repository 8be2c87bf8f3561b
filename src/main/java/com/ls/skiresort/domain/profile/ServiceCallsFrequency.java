/*
 * Plain holder of the call intervals read from the profile. ProfileProxy multiplies the first two
 * values by 1000 to get milliseconds but returns the two location intervals in seconds as they
 * are.
 */
package com.ls.skiresort.domain.profile;

/**
 * How often, in seconds, the app calls the check-ins API.
 */
public class ServiceCallsFrequency {

    /**
     * An int that is never set stays 0, and the millisecond getter in ProfileProxy then also gives
     * 0.
     */
    private int updateUserStats;
    private int returnFriendsLocations;
    /**
     * Null until set; ProfileProxy's getNLFUInForeground and getNLFUInBackground read through it
     * without a null check.
     */
    private NewLocationForUser newLocationForUser;

    public int getUpdateUserStats() {
        return updateUserStats;
    }

    public void setUpdateUserStats(int updateUserStats) {
        this.updateUserStats = updateUserStats;
    }

    public int getReturnFriendsLocations() {
        return returnFriendsLocations;
    }

    public void setReturnFriendsLocations(int returnFriendsLocations) {
        this.returnFriendsLocations = returnFriendsLocations;
    }

    public NewLocationForUser getNewLocationForUser() {
        return newLocationForUser;
    }

    public void setNewLocationForUser(NewLocationForUser newLocationForUser) {
        this.newLocationForUser = newLocationForUser;
    }

    /**
     * Intervals for posting the user's location while the app is in front or behind.
     */
    public static class NewLocationForUser {
        /**
         * Read by ProfileProxy as seconds between location posts, and used as the default for
         * getCurrentPostTime.
         */
        private int inForeground;
        private int inBackground;

        public int getInForeground() {
            return inForeground;
        }

        public void setInForeground(int inForeground) {
            this.inForeground = inForeground;
        }

        public int getInBackground() {
            return inBackground;
        }

        public void setInBackground(int inBackground) {
            this.inBackground = inBackground;
        }
    }
}
