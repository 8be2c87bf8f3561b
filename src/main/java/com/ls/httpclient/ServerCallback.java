package com.ls.httpclient;

/**
 * Called by RemoteCommand on the executing thread once a response is parsed.
 */
public interface ServerCallback {

    void onComplete(int commandId, ServerResponse response);
}
