package com.ls.skiresort.model.http.okwrapper;

/**
 * Called on a background thread once the response is in and its command has handled it.
 */
public interface RequestCallback<T> {

    void onResponse(ServerResponse<T> response);
}
