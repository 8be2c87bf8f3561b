/*
 * Fixed set of two result states, SUCCESS and FAILURE; the private constructor keeps callers from
 * making others, and equality compares the integer code.
 */
package com.ls.skiresort.model.wscommands;

public class ResultStatus {

    public static final ResultStatus SUCCESS = new ResultStatus(Constants.SUCCESS, "success");

    public static final ResultStatus FAILURE = new ResultStatus(Constants.FAILURE, "failure");

    private final int    value;
    private final String name;

    private ResultStatus(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int intValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ResultStatus))
            return false;

        return ((ResultStatus) o).intValue() == this.value;
    }

    /**
     * Plain int copies of the codes, usable as switch case labels.
     */
    public interface Constants {
        int SUCCESS = 1;
        int FAILURE = 2;
    }
}
