/*
 * Groups PeopleVO entries under a people type label. The list is created once in the constructor
 * and getAllPeople returns that same list, so changes made through it alter this object's
 * contents.
 */
package com.ls.requests.vo;

import java.util.ArrayList;
import java.util.List;

public class PeopleTypeVO {

    private final List<PeopleVO> peopleList;

    /** The people type. */
    private String peopleType;

    public PeopleTypeVO() {
        peopleList = new ArrayList<PeopleVO>();
    }

    /**
     * People that checked in
     */
    public void addPeople(PeopleVO people) {
        peopleList.add(people);
    }

    /**
     * Get all checked in people
     */
    public List<PeopleVO> getAllPeople() {
        return peopleList;
    }

    public String getPeopleType() {
        return peopleType;
    }

    public void setPeopleType(String peopleType) {
        this.peopleType = peopleType;
    }

}
