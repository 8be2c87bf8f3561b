package com.ls.skiresort.model.http.okwrapper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * One request with its client, its converter and what is done with the result. AbsApi hands the
 * response to onResponse before any RequestCallback sees it.
 */
public interface AbsCommand<S> {

    OkHttpClient createClient();

    Request createRequest();

    ConvertMethod<S> createConvertMethod();

    void onResponse(ServerResponse<S> response);
}
