package com.ls.httpclient;

/**
 * The parsed body of a RemoteCommand response.
 */
public class ServerResponse {

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
