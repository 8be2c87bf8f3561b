package com.ls.requests.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the profile screens show: the current user and the people checked in at the resort today.
 */
public class ProfileDataVO {

    private PeopleVO currentUser = new PeopleVO();
    private final List<PeopleVO> resortAllList = new ArrayList<>();
    private final List<PeopleVO> resortFriendList = new ArrayList<>();
    private final List<PeopleVO> resortProList = new ArrayList<>();

    public PeopleVO getCurrentUser() {
        return currentUser;
    }

    public List<PeopleVO> getResortAllList() {
        return resortAllList;
    }

    public List<PeopleVO> getResortFriendList() {
        return resortFriendList;
    }

    public List<PeopleVO> getResortProList() {
        return resortProList;
    }

    /**
     * Forgets the user and empties the lists in place.
     */
    public void clear() {
        currentUser = new PeopleVO();
        resortAllList.clear();
        resortFriendList.clear();
        resortProList.clear();
    }
}
