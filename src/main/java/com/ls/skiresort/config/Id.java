/*
 * Wraps an int identifier and builds its decimal string once in the constructor, so getIdAsString
 * and toString reuse it.
 */
package com.ls.skiresort.config;

public class Id {
    private int id;
    private String strId;

    public Id(int id) {
        this.id = id;
        strId = Integer.toString(id);
    }

    public int getId() {
        return id;
    }

    public String getIdAsString() {
        return strId;
    }

    @Override
    public String toString() {
        return strId;
    }

}
