package com.ls.skiresort.model.http.okwrapper;

import java.util.Arrays;
import java.util.List;

/**
 * Request tag made of names. Two tags are equal when they share a name, so cancelling by
 * new Tag("Cameras") reaches a request tagged Tag("ALL", "Cameras").
 */
public class Tag {

    private List<String> mNames;

    public Tag(String... names) {
        mNames = Arrays.asList(names);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Tag)) {
            return false;
        }
        for (String name : ((Tag) o).mNames) {
            if (mNames.contains(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return mNames.toString();
    }
}
