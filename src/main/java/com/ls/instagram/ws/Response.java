/*
 * Models an API result as an enum with two constants, UNKNOWN and Code200. Each constant carries
 * an HTTP-style code plus mutable fields for server error type and message, parsed data, a client
 * error type and pagination. Because enum constants are single instances, every task that gets
 * Code200 receives the same object, and setting data or an error on it replaces what any earlier
 * holder sees. getResponseByCode maps a numeric code to one of the two constants.
 */
package com.ls.instagram.ws;

import com.ls.httpclient.ErrorType;

public enum Response {

    UNKNOWN(Code.UNKNOWN),
    Code200(Code.Code200);

    ////////////////////////////////////////////////////////////////////////////
    //
    // Constants
    //
    ////////////////////////////////////////////////////////////////////////////
    public static class Code {
        public static final int UNKNOWN = -1;
        public static final int Code200 = 200;
    }

    public static Response getResponseByCode(int code) {
        Response response = Response.UNKNOWN;

        // Any code other than 200 falls through to UNKNOWN; for example, both 404 and 500 return
        // UNKNOWN.
        switch (code) {
            case Code.Code200:
                response = Code200;
                break;
        }

        return response;
    }


    ////////////////////////////////////////////////////////////////////////////
    //
    // Fields
    //
    ////////////////////////////////////////////////////////////////////////////
    private int code;
    private String serverErrorType;
    private String serverErrorMessage;

    private Object data;

    private ErrorType errorType;

    private Pagination pagination;

    Response(int code) {
        // Set once per constant when the enum is loaded, but setCode below can overwrite it, which
        // changes getCode for every user of that constant.
        this.code = code;
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Getters / Setter
    //
    ////////////////////////////////////////////////////////////////////////////
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getServerErrorType() {
        return serverErrorType;
    }

    public void setServerErrorType(String serverErrorType) {
        this.serverErrorType = serverErrorType;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }

    public void setServerErrorMessage(String serverErrorMessage) {
        this.serverErrorMessage = serverErrorMessage;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    /**
     * True once setPagination has stored a non-null value; only setPagination(null) makes it false
     * again.
     */
    public boolean hasPagination() {
        return pagination != null;
    }
}
