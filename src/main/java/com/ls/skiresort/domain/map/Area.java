/*
 * A named, generic group of DetailVO items kept in a public, mutable linked list.
 */
package com.ls.skiresort.domain.map;

import com.ls.requests.vo.DetailVO;

import java.util.LinkedList;

public class Area<Item extends DetailVO> {
    public String name = "";

    public LinkedList<Item> items = new LinkedList<Item>();

    public Area (String name) {
        this.name = name;
    }
}
