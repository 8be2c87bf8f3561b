package com.ls.skiresort.model.http.okwrapper;

import com.squareup.okhttp.Headers;

/**
 * Status, headers and converted body of one response. A fresh instance, a failed call, a status
 * outside 2xx (such as 304 Not Modified) and a body that could not be converted all read as
 * unsuccessful.
 */
public class ServerResponse<T> {

    private int mCode;
    private Headers mHeaders = new Headers.Builder().build();
    private boolean mSuccessful;
    private T mSuccessResult;

    public ServerResponse() {
    }

    ServerResponse(int code, Headers headers) {
        mCode = code;
        mHeaders = headers;
    }

    public boolean isSuccessufl() {
        return mSuccessful;
    }

    void setSuccessful(boolean successful) {
        mSuccessful = successful;
    }

    public T getSuccessResult() {
        return mSuccessResult;
    }

    public void setSuccessResult(T successResult) {
        mSuccessResult = successResult;
    }

    public int getCode() {
        return mCode;
    }

    public Headers getHeaders() {
        return mHeaders;
    }
}
