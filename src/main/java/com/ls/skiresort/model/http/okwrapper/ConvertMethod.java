package com.ls.skiresort.model.http.okwrapper;

import com.squareup.okhttp.ResponseBody;

/**
 * Turns the body of a successful response into the result.
 */
public interface ConvertMethod<T> {

    T convert(ResponseBody body) throws Exception;
}
