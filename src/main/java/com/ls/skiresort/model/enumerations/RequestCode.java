/*
 * Typed request codes, each pairing an integer from Constants with a name that toString returns;
 * equals compares only the integer.
 */
package com.ls.skiresort.model.enumerations;

public class RequestCode {

    public static final RequestCode WS_METHOD_TEST = new RequestCode(Constants.WS_METHOD_TEST, "ws.method.test");
    public static final RequestCode LOAD_MORE = new RequestCode(Constants.LOAD_MORE, "load more");

    private final int value;
    private final String name;

    private RequestCode(int intRequestCode, String methodName) {
        this.value = intRequestCode;
        this.name = methodName;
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
        if (!(o instanceof RequestCode))
            return false;
        return ((RequestCode) o).intValue() == this.value;
    }

    /**
     * Raw integers behind the constants; because they are compile-time constants, they can serve
     * as switch case labels.
     */
    public interface Constants {
        int WS_METHOD_TEST = 1;
        int LOAD_MORE = 2;
    }
}
